/*
 * Keeps an edit field whose input connection always holds a single placeholder character. Because
 * of this, a soft keyboard that thinks there is text to delete keeps sending backspace even when
 * the visible field is empty. onCreateInputConnection gives the keyboard a BaseInputConnection
 * subclass. Its lazily built editable resets itself on every insert or delete. The key listener
 * set in the constructor swallows the placeholder character and turns each delete key press into a
 * BackKeyListener callback.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class CustomBlockEditText extends AppCompatEditText
{
    /**
     * Receives a callback on each delete key press; while null, those presses are not reported
     * anywhere.
     */
    BackKeyListener backKeyListener;

    public interface BackKeyListener
    {
        public void onBackKeyPressed();
    }

    public CustomBlockEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnKeyListener((view, keyCode, event) -> {
            // Only key-down events are acted on, so each press is reported once rather than once
            // for down and once for up.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            else
            {
                // A key carrying the placeholder character is consumed by returning true, so it
                // never reaches the field as typed text.
                if (event.getUnicodeChar() == ((int)EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER.charAt(0)))
                    return true;
                else if (keyCode == KeyEvent.KEYCODE_DEL)
                {
                    if (backKeyListener != null)
                        backKeyListener.onBackKeyPressed();
                }
            }
            // Returning false lets the normal key handling continue, including after the delete
            // callback.
            return false;
        });

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnectionAccomodatingLatinIMETypeNullIssues
        ic = new InputConnectionAccomodatingLatinIMETypeNullIssues(this, false);
        outAttrs.actionLabel = null;
        // TYPE_NULL with no action label asks the keyboard for plain key-event input rather than
        // rich text editing.
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return ic;
    }

    private static class EditableAccomodatingLatinIMETypeNullIssues extends SpannableStringBuilder
    {

        EditableAccomodatingLatinIMETypeNullIssues(CharSequence source)
        {

            super(source);
        }

        public static final CharSequence ONE_UNPROCESSED_CHARACTER = "/";

        /**
         * Any insertion replaces the whole content with just the inserted text, and any pure
         * deletion refills it with the placeholder. For example, deleting "/" at 0..1 leaves "/"
         * again, so the buffer is never empty. Calls with nothing to insert or delete fall through
         * unchanged.
         */
        public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end)
        {
            if ((end - start) > 0)
            {
                super.replace(0, this.length(), "", 0, 0);
                return super.replace(0, 0, source, start, end);
            }
            else if ((en - st) > 0)
            {
                super.replace(0, this.length(), "", 0, 0);
                return super.replace(0, 0, ONE_UNPROCESSED_CHARACTER, 0, 1);
            }
            return super.replace(st, en, source, start, end);
        }
    }

    class InputConnectionAccomodatingLatinIMETypeNullIssues extends BaseInputConnection
    {
        Editable myEditable = null;

        public InputConnectionAccomodatingLatinIMETypeNullIssues(View targetView, boolean fullEditor)
        {
            super(targetView, fullEditor);
        }

        public Editable getEditable()
        {
            // Created once per connection, with the cursor after the placeholder so a backspace
            // always has one character to delete.
            if (myEditable == null)
            {
                myEditable = new EditableAccomodatingLatinIMETypeNullIssues(
                    EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER);
                Selection.setSelection(myEditable, 1);
            }
            return myEditable;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength)
        {
            // Below KitKat, a one-character backward delete becomes a DEL down/up pair, which
            // reaches the key listener above. The up event is sent only if the down event
            // succeeded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ((beforeLength == 1) && (afterLength == 0)))
            {
                return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
