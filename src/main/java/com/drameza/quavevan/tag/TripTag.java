/*
 * Builds a tag chip as a RelativeLayout of three children created in code: a left wrap image at
 * the top, an uppercase single-line label below it, and a right wrap image below the label and
 * right-aligned with it. The label's background is a nine-patch picked by TagStyle and tinted with
 * the tag's hex color through a MULTIPLY color filter. The wrap images get the same tint and are
 * shown only for start and end styles. Tag data comes from XML attributes or from
 * setTag/setTagAndUpdateColor, and updateBackground then applies a style using the current tag's
 * color. setEditMode adds a check icon and a selection tint, and parent layouts size the view
 * through normalMeasure or stretchMeasure.
 */
package com.drameza.quavevan.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Tag;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Tag view made of a colored text label and optional left/right wrap images,
 * styled according to its {@link TagStyle}.
 */
public class TripTag extends RelativeLayout {
    TextView txtTag;
    ImageView imgWrapLeft;
    ImageView imgWrapRight;
    /**
     * Mutated background of the wrap image last shown by setWrapImage; reset to null whenever
     * updateBackground runs for a non-SMALL style.
     */
    Drawable wrapDrawable;
    /**
     * Starts at NONE, so a first updateBackground(NONE) returns at once and the label keeps no
     * background.
     */
    TagStyle tagStyle = TagStyle.NONE;
    Tag tag = new Tag();
    /**
     * Keys are lowercase hex strings because getLightColor lowercases its argument before the
     * lookup.
     */
    HashMap<String, String> colorToLightColorMap = new HashMap<>();

    /**
     * When true, normalMeasure lets the label wrap its content instead of fixing it to 90dp.
     */
    public boolean isLastElement = false;

    /**
     * Each constant carries the drawable resource used as the label background. NONE carries 0,
     * which is never loaded because updateBackground uses a null background for NONE.
     */
    public enum TagStyle {
        NONE(0),
        LEFT(R.drawable.left_tag),
        RIGHT(R.drawable.right_tag),
        LEFT_START(R.drawable.leftmost_tag),
        LEFT_END(R.drawable.left_end_tag),
        RIGHT_START(R.drawable.right_start_tag),
        RIGHT_END(R.drawable.rightmost_tag),
        SMALL(R.drawable.trip_list_tag_np);

        final int value;

        TagStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //region Initialize
    //Different constructors
    public TripTag(Context context) {
        super(context);
        initTripTag(null);
    }

    public TripTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTripTag(attrs);
    }

    public TripTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTripTag(attrs);
    }

    //General initialization code.
    void initTripTag(AttributeSet attrs) {

        //Initialize the color to the approved light color map
        colorToLightColorMap = new HashMap<>();
        colorToLightColorMap.put("#00b99e", "#abe3de");
        colorToLightColorMap.put("#138da4", "#b1d6e0");
        colorToLightColorMap.put("#e9756f", "#f1ced0");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //region WrapLeft
        imgWrapLeft = new ImageView(getContext());
        // Fixed ids let the label and the right wrap point at their siblings in RelativeLayout
        // rules, so these three ids must differ from each other.
        imgWrapLeft.setId(50599);

        //Set the wrap left image
        imgWrapLeft.setImageResource(R.drawable.wrap_left_shadow);
        imgWrapLeft.setBackgroundResource(R.drawable.wrap_left);

        //Add rules for the left wrap.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgWrapLeft.setLayoutParams(params);
        addView(imgWrapLeft, params);
        //endregion

        //region Text

        txtTag = new TextView(getContext());
        txtTag.setId(50598);

        txtTag.setGravity(Gravity.CENTER);
        txtTag.setTextColor(getResources().getColor(android.R.color.white));

        txtTag.setSingleLine();
        txtTag.setEllipsize(TextUtils.TruncateAt.END);
        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        //Now we set the content text of the tag.
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The label sits under the left wrap image, so that wrap shows above the label's left
        // edge.
        tvParams.addRule(RelativeLayout.BELOW, imgWrapLeft.getId());
        txtTag.setLayoutParams(tvParams);
        addView(txtTag, tvParams);

        //endregion

        //region WrapRight

        imgWrapRight = new ImageView(getContext());
        imgWrapRight.setId(50600);
        imgWrapRight.setImageResource(R.drawable.wrap_right_shadow);
        imgWrapRight.setBackgroundResource(R.drawable.wrap_right);

        //Add rules for the wrap.
        LayoutParams rightParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right wrap hangs below the label, and its right edge lines up with the label's right
        // edge.
        rightParams.addRule(RelativeLayout.BELOW, txtTag.getId());
        rightParams.addRule(RelativeLayout.ALIGN_RIGHT, txtTag.getId());

        imgWrapRight.setLayoutParams(rightParams);
        addView(imgWrapRight, rightParams);
        //endregion

        if (attrs == null) {
            return;
        }

        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.TripTag);

        //Initialize our actual Tag
        if (styledAttributes != null) {
            // The tag's value and color come from the tagValue and tagColor attributes; the third
            // constructor argument is always an empty string here.
            tag = new Tag(styledAttributes.getString(R.styleable.TripTag_tagValue),
                    styledAttributes.getString(R.styleable.TripTag_tagColor), "");
            isLastElement = styledAttributes.getBoolean(R.styleable.TripTag_tagAtEnd, false);
        }

        // The TypedArray goes back to the framework's pool on recycle and must not be read after
        // this.
        styledAttributes.recycle();

        txtTag.setText(Utils.validateEmptyString(tag.getValue()).toUpperCase(Locale.getDefault()));
    }
    //endregion

    //region public/testable methods.
    public void setTag(Tag tag) {
        // Updates only the stored tag and the label text. The background tint is left unchanged,
        // and the SMALL one-letter cut is not applied; updateTagText does that.
        this.tag = tag;
        txtTag.setText(Utils.validateEmptyString(tag.getValue()).toUpperCase(Locale.getDefault()));
    }

    /**
     * In SMALL style only the first character is kept, so a value of "Business" shows as "B";
     * every other style shows the whole uppercased value.
     */
    void updateTagText() {
        String tagValue = Utils.validateEmptyString(tag.getValue()).toUpperCase(Locale.getDefault());

        if (tagStyle == TagStyle.SMALL && tagValue.length() > 1) {
            tagValue = tagValue.substring(0, 1);
        }

        txtTag.setText(tagValue);
    }

    /**
     * Public method to set tag and update the color.
     * @param tag - Tag to be shown.
     */
    public void setTagAndUpdateColor(Tag tag) {
        // Retints only the label background that already exists; the wrap images keep their
        // earlier tint.
        setTag(tag);
        //Update our color.
        updateColor(tag.getColor());
    }

    /**
     * Returns early when the style is unchanged, so a new tag color under the same style is
     * applied only through updateColor.
     */
    public void updateBackground(TagStyle newStyle) {

        //Nothing to do if the style hasn't changed.
        if (tagStyle == newStyle) {
            return;
        }

        tagStyle = newStyle;

        //region Center Background
        NinePatchDrawable bg = newStyle == TagStyle.NONE ? null
                : (NinePatchDrawable) this.getResources().getDrawable(newStyle.getValue());
        // Color.parseColor takes "#rrggbb" or "#aarrggbb" and throws IllegalArgumentException for
        // any other form. With MULTIPLY, white parts of the drawable take on this color and darker
        // parts stay dark.
        int filterColor = Color.parseColor(tag.getColor());
        if (bg != null) {
            bg.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        }
        txtTag.setBackgroundDrawable(bg);
        //endregion

        if (tagStyle == TagStyle.SMALL) {
            updateTagText();
            setupForSmall();
            return;
        }

        // Restores the 11sp size that an earlier SMALL style may have lowered to 9sp.
        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        updateTagText();

        //Set out all wraps by default
        wrapDrawable = null;
        // INVISIBLE keeps the wraps' space in the layout. Start styles then show only the left
        // wrap, end styles only the right wrap, and LEFT and RIGHT show neither.
        imgWrapLeft.setVisibility(INVISIBLE);
        imgWrapRight.setVisibility(INVISIBLE);

        if (tagStyle == TagStyle.LEFT_START || tagStyle == TagStyle.RIGHT_START) {
            setWrapImage(imgWrapLeft, filterColor);
        } else if (tagStyle == TagStyle.RIGHT_END || tagStyle == TagStyle.LEFT_END) {
            setWrapImage(imgWrapRight, filterColor);
        } else {
            wrapDrawable = null;
        }
    }

    /**
     * Does nothing for the NONE style, which has no background. Label backgrounds are set only by
     * updateBackground and by this method, and both use nine-patches, so the cast holds for any
     * background they set.
     */
    void updateColor(String color) {
        if (txtTag.getBackground() == null) {
            return;
        }

        NinePatchDrawable bg = (NinePatchDrawable) txtTag.getBackground();
        int filterColor = Color.parseColor(color);
        bg.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);

        txtTag.setBackgroundDrawable(bg);
    }

    void setupForSmall() {
        //If small, both end tags and sub tags are smaller text.
        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

        imgWrapLeft.setVisibility(GONE);
        imgWrapRight.setVisibility(GONE);
    }

    /**
     * mutate() gives this view its own drawable state, so the color filter does not spread to
     * other views loaded from the same wrap resource. The view is made visible only after a
     * background has been found and tinted.
     */
    public void setWrapImage(ImageView imgWrapToSet, int filterColor) {
        if (imgWrapToSet == null) {
            return;
        }

        //Set the wrapDrawable to the image view given.
        wrapDrawable = imgWrapToSet.getBackground();

        if (wrapDrawable == null) {
            return;
        }

        wrapDrawable = wrapDrawable.mutate();
        wrapDrawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        imgWrapToSet.setBackgroundDrawable(wrapDrawable);
        imgWrapToSet.setVisibility(VISIBLE);
    }

    /**
     * Customized measure method that only measures itself, doesnt set content
     * padding and stretches to it's desired width.
     *
     * @param widthMeasureSpec  - width spec passed from on measure.
     * @param heightMeasureSpec - height spec passed from on measure.
     */
    public void normalMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces uppercase again before measuring. The label is fixed at 90dp unless isLastElement
        // is set, in which case it wraps its content.
        txtTag.setText(txtTag.getText().toString().toUpperCase(Locale.getDefault()));
        if (txtTag != null) {
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) txtTag.getLayoutParams();
            int width = DisplayUtils.dpToPx(90);
            if (isLastElement) {
                width = LayoutParams.WRAP_CONTENT;
            }

            tvParams.width = width;
            tvParams.height = LayoutParams.WRAP_CONTENT;

            txtTag.setLayoutParams(tvParams);
        }

        // Builds child specs from the view's own layout params with zero padding, then measures
        // the view the way a parent would measure it as a child.
        int newWidthMeasure = getChildMeasureSpec(widthMeasureSpec, 0, getLayoutParams().width);
        int newHeightMeasure = getChildMeasureSpec(heightMeasureSpec, 0, getLayoutParams().height);
        measure(newWidthMeasure, newHeightMeasure);
    }

    /**
     * Customized measure method that only measures itself, doesnt set content
     * padding and stretches to it's desired width.
     *
     * @param widthMeasureSpec  - width spec passed from on measure.
     * @param heightMeasureSpec - height spec passed from on measure.
     */
    public void stretchMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The label stretches to the full width of this view.
        if (txtTag != null) {
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) txtTag.getLayoutParams();

            tvParams.width = LayoutParams.MATCH_PARENT;
            tvParams.height = LayoutParams.WRAP_CONTENT;
            txtTag.setLayoutParams(tvParams);
        }

        // The two arguments are used as pixel sizes with EXACTLY mode, so stretchMeasure(300, 40)
        // measures the view at exactly 300 by 40 pixels.
        int newWidthMeasure = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        int newHeightMeasure = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
        measure(newWidthMeasure, newHeightMeasure);
    }

    /**
     * If selected, the view shows the checked icon, the tag's own color and full alpha. If not
     * selected, it shows the unchecked icon and the mapped light color at full alpha; when the
     * color has no mapping it keeps the tag color at half alpha. Outside edit mode, resource 0
     * clears the icon and padding widens from 7dp to 13dp, while the tint and alpha stay as the
     * last call set them.
     */
    public void setEditMode(boolean isEditing, boolean countAsSelected) {
        int checkedDrawable = 0;
        if (isEditing) {
            if (countAsSelected) {
                checkedDrawable = R.drawable.checked_icon;
                updateColor(tag.getColor());
                ViewHelper.setAlpha(this, 1);
            } else {
                checkedDrawable = R.drawable.unchecked_icon;
                String lightColor = getLightColor(tag.getColor());
                if (Utils.isEmpty(lightColor)) {
                    updateColor(tag.getColor());
                    ViewHelper.setAlpha(this, 0.5f);
                } else {
                    updateColor(lightColor);
                    ViewHelper.setAlpha(this, 1);
                }

            }
            //Set padding for checked and unchecked drawable
            txtTag.setPadding(DisplayUtils.dpToPx(7), 0, DisplayUtils.dpToPx(7), 0);
        } else {
            txtTag.setPadding(DisplayUtils.dpToPx(13), 0, DisplayUtils.dpToPx(13), 0);
        }
        txtTag.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, 0, 0, 0);
    }

    /**
     * Returns the Tag entity. Because this covariant override replaces View.getTag(), an Object
     * stored through View.setTag(Object) is not returned here.
     */
    @Override
    public Tag getTag() {
        return tag;
    }

    /**
     * For example, "#00B99E" is lowercased to "#00b99e" and maps to "#abe3de"; an unmapped color
     * returns null, which setEditMode checks for.
     */
    public String getLightColor(String color) {
        return colorToLightColorMap.get(color.toLowerCase(Locale.getDefault()));
    }

    //endregion
}
