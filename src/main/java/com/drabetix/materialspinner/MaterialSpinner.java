/*
 * A labeled dropdown field: a value text, a label, an optional animated arrow, an underline and an
 * error text inflated in the constructor, with a PopupWindow holding a RecyclerView list that
 * opens on touch. Single mode keeps one index in selectedIndex (-1 for none), while multi mode
 * keeps a set of indices and shows checkable rows. Every change to items, mode, prompt or
 * selection rebuilds the value text with buildSelectedItemString and then calls updateLabel, which
 * blanks the label while the value equals the prompt. The popup and list are built on the first
 * showDropDown and reused afterwards. A row click goes through ViewHolder.onClick to selectItem,
 * which updates the selection and notifies the matching listener.
 */
package com.drabetix.materialspinner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaterialSpinner extends RelativeLayout implements View.OnFocusChangeListener {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Top of the Drawable level range; animateArrow moves the arrow drawable's level between 0 and
     * this value.
     */
    private static final int MAX_LEVEL = 10000;

    private static final String INSTANCE_STATE = "instance_state";
    private static final String SELECTED_INDEX = "selected_index";
    private static final String IS_POPUP_SHOWING = "is_popup_showing";

    private static final int DEFAULT_ELEVATION = 16;

    private PopupWindow popupWindow;

    private TextView labelView;
    private TextView valueView;
    private ImageView arrowView;
    private View underlineView;
    private TextView errorTextView;

    private OnItemSelectedListener onItemSelectedListener;
    private OnItemCheckedListener onItemCheckedListener;

    private Drawable arrowDrawable;
    private List<String> items;
    /**
     * Used only in MODE_MULTI; selectedIndex is used only in MODE_SINGLE.
     */
    private Set<Integer> selectedIndices = new HashSet<>();
    private int selectedIndex;
    /**
     * Height of one list row in px, -1 until the first row is bound and measured; showDropDown
     * uses it to cut the popup height down to whole rows.
     */
    private int itemViewHeight = -1;
    private int textColor;
    private int backgroundColor;
    private int underlineColor;
    private int backgroundSelector;
    private boolean isArrowHide;
    private RecyclerView recyclerView;
    private String label;
    private String prompt;
    private int mode;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.materialspinner, this, true);

        labelView = (TextView) findViewById(R.id.label);
        valueView = (TextView) findViewById(R.id.value);
        arrowView = (ImageView) findViewById(R.id.arrow);
        underlineView = findViewById(R.id.underline);
        errorTextView = (TextView) findViewById(R.id.error_text);

        Resources res = getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);

        setClickable(true);
        setFocusable(true);
        setOnFocusChangeListener(this);

        // Mode is read before spinner_values so that setItems below resets the selection field of
        // the right mode.
        mode = typedArray.getInt(R.styleable.MaterialSpinner_spinner_mode, MODE_SINGLE);
        prompt = typedArray.getString(R.styleable.MaterialSpinner_spinner_prompt);
        label = typedArray.getString(R.styleable.MaterialSpinner_spinner_label);
        // The arrow is hidden unless spinner_hideArrow is false; while hidden, arrowDrawable stays
        // null and the isArrowHide checks keep animateArrow from running.
        isArrowHide = typedArray.getBoolean(R.styleable.MaterialSpinner_spinner_hideArrow, true);
        backgroundColor = typedArray.getColor(R.styleable.MaterialSpinner_spinner_background, Color.TRANSPARENT);
        underlineColor = typedArray.getColor(R.styleable.MaterialSpinner_spinner_underlineTint, res.getColor(R.color.icon_dark));


        if (!isArrowHide) {
            int arrowColor = ContextUtil.getPrimaryTextColor(getContext());
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow);

            // Without spinner_arrowTint, the arrow takes the theme's primary text color.
            int arrowTint = typedArray.getColor(R.styleable.MaterialSpinner_spinner_arrowTint, arrowColor);
            if (drawable != null) {
                arrowDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(arrowDrawable, arrowTint);
            }
            // If the arrow drawable cannot be loaded, arrowDrawable stays null and the image is
            // cleared.
            arrowView.setImageDrawable(arrowDrawable);
        }

        if (typedArray.hasValue(R.styleable.MaterialSpinner_spinner_values)) {
            CharSequence[] valuesCS = typedArray.getTextArray(R.styleable.MaterialSpinner_spinner_values);
            List<String> values = new ArrayList<>();
            for (CharSequence cs : valuesCS) {
                values.add(cs.toString());
            }
            setItems(values);
        }

        typedArray.recycle();

        // No item is selected yet, so the value shows the prompt and updateLabel then blanks the
        // label.
        valueView.setText(buildSelectedItemString());
        underlineView.setBackgroundColor(underlineColor);
        updateLabel();
    }

    public void setLabel(String label) {
        this.label = label;
        updateLabel();
    }

    private void updateLabel() {
        String currentValue = valueView.getText().toString();
        // The label is blanked whenever the shown text equals the prompt, including when an item's
        // text matches it; a null prompt never matches, so the label stays.
        if (currentValue.equals(prompt)) {
            labelView.setText("");
        } else {
            labelView.setText(label);
        }
    }

    public void setPrompt(String text) {
        prompt = text;
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    public void setErrorText(String text) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(text);
    }

    public void setErrorEnabled(boolean enabled) {
        errorTextView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void clearErrorText() {
        errorTextView.setText(null);
        errorTextView.setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The adapter is replaced because each ViewHolder picks its row layout from mode when it
        // is created. Neither selection field is cleared on a mode switch.
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.setAdapter(new Adapter(items));
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index must be -1 or a valid position in items, or building the value text throws. No
     * listener is notified and open rows are not refreshed.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    public String getSelectedValue() {
        // Returns null when nothing is selected; only reflects single-mode selection.
        return selectedIndex != -1 ? items.get(selectedIndex) : null;
    }

    public void setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public List<Integer> getSelectedIndicies() {
        // Returns a copy in HashSet iteration order, not the order of selection.
        return new ArrayList<>(selectedIndices);
    }

    public void setSelectedIndicies(List<Integer> selectedIndicies) {
        // The caller's list is copied into a new set. recyclerView exists only after the first
        // showDropDown, so before that only the value text is refreshed.
        this.selectedIndices = new HashSet<>(selectedIndicies);
        if (recyclerView != null)
            recyclerView.getAdapter().notifyDataSetChanged();
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    public void setOnItemCheckedListener(MaterialSpinner.OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public void setItems(String[] items) {
        // Only the current mode's selection is reset; the other mode's field keeps its value.
        if (mode == MODE_SINGLE)
            selectedIndex = -1;
        else
            selectedIndices.clear();
        // Arrays.asList gives a fixed-size list backed by the given array.
        this.items = Arrays.asList(items);
        if (recyclerView != null)
            recyclerView.setAdapter(new Adapter(this.items));
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    public void setItems(List<String> items) {
        if (mode == MODE_SINGLE)
            selectedIndex = -1;
        else
            selectedIndices.clear();
        // The list is kept as given, not copied.
        this.items = items;
        if (recyclerView != null)
            recyclerView.setAdapter(new Adapter(items));
        valueView.setText(buildSelectedItemString());
        updateLabel();
    }

    public boolean isSelected(int index) {
        if (mode == MODE_SINGLE)
            return (index == selectedIndex);
        else
            return selectedIndices.contains(index);
    }

    private String buildSelectedItemString() {
        if (mode == MODE_SINGLE) {
            // Falls back to the prompt when nothing is selected or the list is null or empty.
            if (selectedIndex != -1 && items != null && !items.isEmpty())
                return items.get(selectedIndex);
            else
                return prompt;
        } else {
            if (selectedIndices.isEmpty())
                return prompt;
            StringBuilder builder = new StringBuilder();
            // Joins item texts with ", " in set order; for items [A, B, C] and indices {0, 2} the
            // text is "A" and "C" joined, such as "A, C".
            for (int selectedIndex : selectedIndices) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(items.get(selectedIndex));
            }
            return builder.toString();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested in a Bundle along with selectedIndex; selectedIndices and
        // items are not saved.
        Bundle bundle = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        bundle.putParcelable(INSTANCE_STATE, parcelable);
        bundle.putInt(SELECTED_INDEX, selectedIndex);
        // The showing flag is stored before the popup is dismissed, so onRestoreInstanceState can
        // reopen it.
        if (popupWindow != null) {
            bundle.putBoolean(IS_POPUP_SHOWING, popupWindow.isShowing());
            dismissDropDown();
        }
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            selectedIndex = bundle.getInt(SELECTED_INDEX);
            valueView.setText(buildSelectedItemString());
            updateLabel();
            if (bundle.getBoolean(IS_POPUP_SHOWING)) {
                // Reopening is posted so it runs on a later main-thread pass instead of during
                // restore.
                post(this::showDropDown);
            }
            state = bundle.getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (popupWindow != null) {
            // Popup width follows this view's width spec, overriding the narrower width set when
            // the popup was created.
            popupWindow.setWidth(MeasureSpec.getSize(widthMeasureSpec));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Each ACTION_UP toggles the popup; super still gets the event so normal click handling
        // continues.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
        }
        return super.onTouchEvent(event);
    }

    private void animateArrow(boolean shouldRotateUp) {
        int start = shouldRotateUp ? 0 : MAX_LEVEL;
        int end = shouldRotateUp ? MAX_LEVEL : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.start();
    }

    public void dismissDropDown() {
        // The popup's dismiss listener turns the arrow back when an open popup closes.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Taking focus after closing triggers onFocusChange, which restyles the label and
        // underline.
        requestFocusFromTouch();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("Focus Changed: %s", Boolean.toString(hasFocus));
        if (hasFocus) {
            labelView.setTextColor(ContextUtil.getPrimaryColor(getContext()));
            // The underline is 2 dp thick while focused and 1 dp otherwise; requestLayout below
            // applies the changed height.
            underlineView.getLayoutParams().height = (int) ContextUtil.dpToPx(getContext(), 2);
        }
        else {
            labelView.setTextColor(ContextUtil.getSecondaryTextColor(getContext()));
            underlineView.getLayoutParams().height = (int) ContextUtil.dpToPx(getContext(), 1);
        }
        underlineView.requestLayout();
    }

    public void showDropDown() {
        if (!isArrowHide) {
            animateArrow(true);
        }

        if (popupWindow == null) {
            Context context = getContext();

            recyclerView = new RecyclerView(context);
            recyclerView.setId(getId());
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setHorizontalScrollBarEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new Adapter(items));

            // Height is measured UNSPECIFIED so the measured height is the list's full content
            // height, capped later against the screen space.
            int measureWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED);
            int measureHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            recyclerView.measure(measureWidthSpec, measureHeightSpec);

            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(recyclerView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(true);
            // Twice the arrow's intrinsic width is left free; for example, a 400 px view with a 24
            // px arrow and 16 px padding on each side gives 400 - 48 - 32 = 320 px.
            int arrowWidth = arrowDrawable != null ? arrowDrawable.getIntrinsicWidth() * 2 : 0;
            popupWindow.setWidth(getWidth() - arrowWidth - getPaddingEnd() - getPaddingStart());
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            GradientDrawable d = new GradientDrawable();
            d.setColor(ContextUtil.getBackgroundColor(context));
            d.setCornerRadius(ContextUtil.dpToPx(context, 1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(DEFAULT_ELEVATION);
            }
            popupWindow.setBackgroundDrawable(d);
            // Closing the popup by any path runs this listener, which turns the arrow back down.
            popupWindow.setOnDismissListener(() -> {
                if (!isArrowHide) {
                    animateArrow(false);
                }
            });

        } else {
            // When reopened, the list scrolls back to the top and is measured again, since items
            // may have changed.
            recyclerView.getLayoutManager().scrollToPosition(0);
            recyclerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int maxHeight = popupWindow.getMaxAvailableHeight(this);
        if (itemViewHeight > 0) {
            // Rounds the space down to whole rows: 1000 px with 48 px rows gives 1000 - 40 = 960,
            // which is 20 rows.
            maxHeight = maxHeight - (maxHeight % itemViewHeight);
        }
        int height = Math.min(maxHeight, recyclerView.getMeasuredHeight());
        popupWindow.setHeight(height);
        // Anchored below the view and shifted right by the start padding.
        PopupWindowCompat.showAsDropDown(popupWindow, this, getPaddingStart(), 0, Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * Takes a color resource id, not a color value; it has no effect while the arrow is hidden.
     */
    public void setTintColor(int res) {
        if (arrowDrawable != null && !isArrowHide) {
            DrawableCompat.setTint(arrowDrawable, ContextCompat.getColor(getContext(), res));
        }
    }

    /**
     * In single mode the checked flag is ignored: the index is stored, listeners are told and the
     * popup closes. In multi mode the index is added or removed according to checked, and the
     * popup stays open.
     */
    private void selectItem(int index, boolean checked) {
        if (mode == MODE_SINGLE) {
            selectedIndex = index;
            valueView.setText(items.get(index));
            updateLabel();

            if (onItemSelectedListener != null) {
                onItemSelectedListener.onSelectionChanged(this, index);
            }
            dismissDropDown();
        } else {
            if (checked)
                selectedIndices.add(index);
            else
                selectedIndices.remove(index);
            valueView.setText(buildSelectedItemString());
            updateLabel();

            if (onItemCheckedListener != null)
                onItemCheckedListener.onCheckChanged(this, index, checked);
        }
    }

    /**
     * Each adapter keeps the list reference it was given; setItems installs a new adapter rather
     * than changing this one.
     */
    protected class Adapter extends RecyclerView.Adapter<ViewHolder> {
        List<String> items;

        Adapter(List<String> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(position, items.get(position));
        }

        @Override
        public int getItemCount() {
            if (items == null)
                return 0;
            else
                return items.size();
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        int index;
        private Checkable checkable;

        public ViewHolder(ViewGroup parent) {
            // The row layout is fixed by the mode at creation time.
            super(LayoutInflater.from(parent.getContext()).inflate
                    (mode == MODE_SINGLE ? R.layout.materialspinner_list_item : R.layout.materialspinner_list_item_multi,
                            parent, false));
            itemView.setOnClickListener(this);
            textView = (TextView)itemView.findViewById(R.id.spinner_item);
            // If the row's text view is not Checkable, checkable stays null and a click selects
            // with checked set to true.
            if (textView instanceof Checkable)
                checkable = (Checkable)textView;
        }

        public void bind(int index, String text) {
            this.index = index;
            textView.setText(text);

            // Only the first bound row is measured, at the spinner's exact width, and its height
            // is shared by all later adapters and rows.
            if (itemViewHeight == -1) {
                int measureWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                int measureHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                itemView.measure(measureWidthSpec, measureHeightSpec);
                itemViewHeight = itemView.getMeasuredHeight();
            }
            if (checkable != null) {
                // Check state is set again on every bind because recycled rows carry the state of
                // their previous position.
                checkable.setChecked(isSelected(this.index));
            }
        }

        @Override
        public void onClick(View v) {
            if (checkable != null) {
                // The toggle happens first, so selectItem receives the row's new checked state.
                checkable.toggle();
                selectItem(index, checkable.isChecked());
            }
            else
                selectItem(index, true);
            // Focus goes back to the spinner after each row click.
            MaterialSpinner.this.requestFocus();
        }
    }

    public interface OnItemSelectedListener {
        void onSelectionChanged(MaterialSpinner view, int position);
    }
    public interface OnItemCheckedListener {
        void onCheckChanged(MaterialSpinner view, int position, boolean isChecked);
    }

}
