/*
 * Composes an edit field with a clear button, a validation icon and an alert line, and runs
 * caller-supplied validation shortly after the text changes. Attributes read in the constructors
 * configure the inner EditText in initUI. Once a TextValidationListener is set, each text change
 * updates the clear button and, when shouldValidate is on, schedules a debounced task. That task
 * asks the listener for a message, then shows one of four states chosen by validationType, which
 * the listener can set through setIsValid. ignoreTextWatcher lets setText skip one validation pass
 * triggered by its own change.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.interfaces.TextClearListener;
import com.drameza.quavevan.interfaces.TextValidationListener;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.Utils;

public class CustomEditText extends RelativeLayout implements TextWatcher
{
    private EditText editTxt;
    private ImageView imgValidation;
    private ImageButton btnClearText;
    private TextView txtViewAlert;
    private TextValidationListener textValidationListener;
    private TextClearListener textClearListener;
    /**
     * Read by the validation task after the listener returns; it keeps its last value until
     * setIsValid or the clear button changes it.
     */
    private Enums.TextValidationType validationType = Enums.TextValidationType.INVALID;
    
    /**
     * A no-argument Handler binds to the looper of the thread constructing the view, so the
     * validation task runs on that thread.
     */
    private Handler validationHandler = new Handler();
    private Runnable validationTask = new Runnable()
    {
        public void run()
        {
            // The view itself is passed so the listener can call setIsValid before returning; the
            // branch below reads validationType only after this call. Any type not matched here,
            // including INVALID, shows the full error state.
            String errorMsg = textValidationListener.validateText(editTxt.getText().toString(), CustomEditText.this);
            if (validationType == Enums.TextValidationType.VALID_WITH_MESSAGE)
                onValidWithMessage(errorMsg);
            else if (validationType == Enums.TextValidationType.VALID)
                onValid();
            else if (validationType == Enums.TextValidationType.INVALID_WITHOUT_ICON)
                onInvalidWithoutIcon(errorMsg);
            else
                onInvalid(errorMsg);
        }
    };

    private String editTextHint;
    private int editTextInputType;
    private int maxLength;
    private Drawable backgroundRes;
    private boolean singleLine, focusable, shouldValidate;
    private boolean ignoreTextWatcher;
    
    public CustomEditText(Context context)
    {
        super(context);
        initUI();
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // For input type and max length, -1 means "not set".
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);
        try
        {
            editTextHint = a.getString(R.styleable.CustomEditText_android_hint);
            editTextInputType = a.getInt(R.styleable.CustomEditText_inputType, -1);
            maxLength = a.getInt(R.styleable.CustomEditText_maxLength, -1);
            backgroundRes = a.getDrawable(R.styleable.CustomEditText_android_background);
            singleLine = a.getBoolean(R.styleable.CustomEditText_singleLineInput, false);
            focusable = a.getBoolean(R.styleable.CustomEditText_android_focusable, true);
            shouldValidate = a.getBoolean(R.styleable.CustomEditText_shouldValidate, false);
        }
        finally
        {
            a.recycle();
        }
        initUI();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);
        try
        {
            editTextHint = a.getString(R.styleable.CustomEditText_android_hint);
            editTextInputType = a.getInt(R.styleable.CustomEditText_inputType, -1);
            maxLength = a.getInt(R.styleable.CustomEditText_maxLength, -1);
            backgroundRes = a.getDrawable(R.styleable.CustomEditText_android_background);
            singleLine = a.getBoolean(R.styleable.CustomEditText_singleLineInput, false);
            // When the attribute is absent, focusable defaults to false here, whereas the
            // two-argument constructor defaults it to true.
            focusable = a.getBoolean(R.styleable.CustomEditText_android_focusable, false);
            shouldValidate = a.getBoolean(R.styleable.CustomEditText_shouldValidate, false);
        }
        finally
        {
            a.recycle();
        }
        initUI();
    }

    public void setIsValid(Enums.TextValidationType ok)
    {
        validationType = ok;
    }

    @Override
    public void setFocusable(boolean focusable)
    {
        // Forwards to the inner field only; this layout's own focusability is left unchanged.
        editTxt.setFocusable(focusable);
    }

    public void setFocusableInTouch(boolean focusable)
    {
        editTxt.setFocusableInTouchMode(focusable);
    }

    public void setEnable(boolean enabled)
    {
        editTxt.setEnabled(enabled);
        // The clear button is hidden on both enable and disable; onTextChanged shows it again only
        // while the field is enabled.
        btnClearText.setVisibility(GONE);
    }

    private void initUI()
    {
        View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_edit_text, null);
        editTxt = view.findViewById(R.id.editTxt);
        editTxt.setHint(Utils.validateEmptyString(editTextHint));
        editTxt.setSingleLine(singleLine);
        editTxt.setFocusable(focusable);
        editTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (editTextInputType != -1)
            editTxt.setInputType(editTextInputType);
        if (maxLength != -1)
        {
            // A single LengthFilter replaces any filters the field had, capping input at maxLength
            // characters.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            editTxt.setFilters(filterArray);
        }
        if (backgroundRes != null)
            editTxt.setBackgroundDrawable(backgroundRes);
        imgValidation = view.findViewById(R.id.imgValidation);
        btnClearText = view.findViewById(R.id.btnClearText);
        txtViewAlert = (TextView)view.findViewById(R.id.txtViewAlert);
        btnClearText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (textClearListener != null)
                    textClearListener.textCleared();
                // Clearing defaults to the no-icon state, but the listener's validateText call can
                // still set another type before it is read.
                validationType = Enums.TextValidationType.INVALID_WITHOUT_ICON;
                setText("");
                // When shouldValidate is off, setText leaves ignoreTextWatcher set, so it is reset
                // here to make sure the following call schedules validation.
                ignoreTextWatcher = false;
                runValidationTask();
            }
        });
        addView(view);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener)
    {
        editTxt.setOnFocusChangeListener(listener);
    }

    public void addOnClickListener(OnClickListener listener)
    {
        editTxt.setOnClickListener(listener);
    }

    public void setTextClearListener(TextClearListener listener)
    {
        textClearListener = listener;
    }

    public void setText(String textValue)
    {
        onDefault();
        // Set just before the change so the validation call from onTextChanged is skipped once.
        // With shouldValidate on, the explicit call below then posts the single validation pass.
        // With it off, the flag stays set until the next runValidationTask call consumes it or the
        // clear button resets it.
        ignoreTextWatcher = true;
        editTxt.setText(textValue);
        // This only ever shows the clear button for non-empty text; hiding it is left to
        // onTextChanged.
        if (!Utils.isEmpty(textValue))
            btnClearText.setVisibility(VISIBLE);
        if (shouldValidate)
            runValidationTask();
    }

    public String getText()
    {
        return editTxt.getText().toString();
    }

    public void setTextValidationListener(TextValidationListener listener)
    {
        textValidationListener = listener;
        // Text changes are watched only from this point, so clear-button updates and validation
        // while typing begin once a listener is set.
        editTxt.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0)
    {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Skipped while disabled, so the clear button that setEnable hid stays hidden.
        if (editTxt.isEnabled())
            manageClearTextButtonVisibility(editTxt.getText().toString().length());
        if (shouldValidate)
            runValidationTask();
    }
    
    private void manageClearTextButtonVisibility(int textLength)
    {
        if (textLength > 0)
            btnClearText.setVisibility(VISIBLE);
        else
            btnClearText.setVisibility(GONE);
    }
    
    private void runValidationTask()
    {
        // Without a listener nothing is scheduled, and ignoreTextWatcher is left as it is.
        if (textValidationListener == null)
            return;
        if (ignoreTextWatcher)
        {
            ignoreTextWatcher = false;
            return;
        }
        // Removing the pending task before reposting debounces typing. Typing "abc" within 100 ms
        // posts three times but validates once, 100 ms after the last key.
        if (validationTask != null)
            validationHandler.removeCallbacks(validationTask);
        
        validationHandler.postDelayed(validationTask, 100);
    }
    
    private void onDefault()
    {
        imgValidation.setVisibility(View.GONE);
        txtViewAlert.setVisibility(GONE);
        // Base padding reserves 35 dp on the right; every validation state below widens it to 70
        // dp.
        editTxt.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(35), 0);
    }
    
    private void onValidWithMessage(String message)
    {
        imgValidation.setImageResource(R.drawable.edit_text_ok);
        imgValidation.setVisibility(View.VISIBLE);
        txtViewAlert.setVisibility(View.VISIBLE);
        txtViewAlert.setText(String.format(message));
        editTxt.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(70), 0);
    }
    
    private void onValid()
    {
        imgValidation.setImageResource(R.drawable.edit_text_ok);
        imgValidation.setVisibility(View.VISIBLE);
        txtViewAlert.setVisibility(View.GONE);
        editTxt.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(70), 0);
    }
    
    private void onInvalidWithoutIcon(String message)
    {
        imgValidation.setImageResource(R.drawable.edit_text_error);
        imgValidation.setVisibility(View.GONE);
        editTxt.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(70), 0);
        // An empty message hides the alert; otherwise the alert is shown with an asterisk prefix,
        // so "Required" becomes "*Required".
        if (Utils.isEmpty(message))
            txtViewAlert.setVisibility(GONE);
        else
        {
            txtViewAlert.setVisibility(View.VISIBLE);
            txtViewAlert.setText(String.format("*%s", message));
        }
    }

    private void onInvalid(String message)
    {
        imgValidation.setImageResource(R.drawable.edit_text_error);
        imgValidation.setVisibility(View.VISIBLE);
        editTxt.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(70), 0);
        if (Utils.isEmpty(message))
            txtViewAlert.setVisibility(GONE);
        else
        {
            txtViewAlert.setVisibility(View.VISIBLE);
            txtViewAlert.setText(String.format("*%s", message));
        }
    }

    /**
     * Edits made directly through the returned field bypass setText, so they reach the text
     * watcher without the one-time skip.
     */
    public EditText getEditText()
    {
        return editTxt;
    }
}
