/*
 * Shows a label, an underline and a group of removable chips built from tags, groups or advanced
 * filters. Each setter clears the chips and keys, then adds one chip per item and stores the item
 * in the chip's tag, so the close listener can drop both the chip and its key. getKeyValues
 * reports the keys still shown. Taps on the arrow or the chip holder are passed on to
 * clickedListener, and focus changes restyle the label and the underline.
 */
package com.drameza.quavevan.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.GroupUse
import com.drameza.quavevan.entities.TagUse
import com.drameza.quavevan.livemap.AdvancedFilter
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.dpToPx
import com.drabetix.materialspinner.ContextUtil

/**
 * Display list of tags/groups
 */
class LabelChipSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyledAttrs: Int = -1) : RelativeLayout(context, attrs, defStyledAttrs), View.OnFocusChangeListener {
    /**
     * These delegates look up their views only on first read, which comes after init has inflated
     * the layout into this view.
     */
    private val labelView: TextView by bindView(R.id.label)
    private val chipsView: ChipGroup by bindView(R.id.chips)
    private val underlineView: View by bindView(R.id.underline)
    private val arrowView: TintImageView by bindView(R.id.arrow)
    private val chipHolder: LinearLayout by bindView(R.id.chip_holder)

    var clickedListener: OnClickListener? = null

    /**
     * Has no initializer and is assigned in init before any setter can run.
     */
    private var chipColor: ColorStateList
    private var chipIconColor: ColorStateList
    /**
     * Holds one key per displayed chip, in chip order, and backs getKeyValues.
     */
    private var keys: MutableList<String> = mutableListOf()

    /**
     * Records which setter last filled the chips; clear leaves it unchanged.
     */
    private var lookupType = LookupType.Tag

    private enum class LookupType {
        Tag,
        Group,
        Advanced
    }

    fun getKeyValues() : Array<String> {
        // Returns a copy, so callers cannot change keys through it.
        return keys.toTypedArray()
    }

    fun clear() {
        keys.clear()
        chipsView.removeAllViews()
    }

    fun setTags(tags: List<TagUse>) {
        lookupType = LookupType.Tag
        keys.clear()
        chipsView.removeAllViews()

        for (tag in tags) {
            keys.add(tag.key)

            val chip = Chip(context)
            chip.tag = tag
            chip.chipBackgroundColor = chipColor
            chip.text = tag.value
            chip.setTextColor(Color.BLACK)
            chip.isChipIconVisible = true
            chip.setChipIconResource(R.drawable.ic_circle_24dp)
            // tag.color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
            // throws IllegalArgumentException and the remaining tags are not added.
            chip.chipIconTint = ColorStateList.valueOf(Color.parseColor(tag.color))
            chip.isCloseIconVisible = true
            chip.setCloseIconResource(R.drawable.ic_close_circle_24dp)
            chip.closeIconTint = chipIconColor
            chip.setOnCloseIconClickListener { view ->
                val tagUse = view.tag as TagUse
                keys.remove(tagUse.key)
                chipsView.removeView(view)
            }
            chipsView.addView(chip)
        }
    }


    fun setGroups(groups: List<GroupUse>) {
        lookupType = LookupType.Group
        chipsView.removeAllViews()
        keys.clear()

        for (group in groups) {
            keys.add(group.key)

            val chip = Chip(context)
            chip.tag = group
            chip.chipBackgroundColor = chipColor
            chip.text = group.name
            chip.setTextColor(Color.BLACK)
            chip.isCloseIconVisible = true
            chip.setCloseIconResource(R.drawable.ic_close_circle_24dp)
            chip.closeIconTint = chipIconColor


            chip.setOnCloseIconClickListener { view ->
                val groupUse = view.tag as GroupUse
                keys.remove(groupUse.key)
                chipsView.removeView(view)
            }
            chipsView.addView(chip)
        }
    }

    fun setAdvanced(advancedFilterList: List<AdvancedFilter>) {
        lookupType = LookupType.Advanced
        chipsView.removeAllViews()
        keys.clear()

        for (filter in advancedFilterList) {
            keys.add(filter.key)
            val chip = Chip(context)
            chip.tag = filter
            chip.chipBackgroundColor = chipColor
            chip.text = filter.name
            chip.setTextColor(Color.BLACK)
            chip.isCloseIconVisible = true
            chip.setCloseIconResource(R.drawable.ic_close_circle_24dp)
            chip.closeIconTint = chipIconColor
            chip.setOnCloseIconClickListener { view ->
                val advancedFilterRemove = view.tag as AdvancedFilter
                chipsView.removeView(view)
                keys.remove(advancedFilterRemove.key)
            }

            chipsView.addView(chip)
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.view_label_chip_selector, this, true)

        ButterKnife.bind(this)

        if (attrs != null) {
            // Styled attributes are read only when the view is inflated from XML, and recycle
            // releases the TypedArray afterwards.
            val a = context.obtainStyledAttributes(attrs, R.styleable.LabelChipSelector)

            if (a.hasValue(R.styleable.LabelChipSelector_android_label)) {
                labelView.text = a.getString(R.styleable.LabelChipSelector_android_label)
            }

            a.recycle()
        }

        chipColor = ColorStateList.valueOf(this.resources.getColor(R.color.colorTagBackground))
        chipIconColor = ColorStateList.valueOf(this.resources.getColor(R.color.black_55))

        underlineView.setBackgroundColor(ContextUtil.getPrimaryColor(context))
        // Starts the group empty, so only chips added by the setters appear.
        chipsView.removeAllViews()

        arrowView.setOnClickListener {
            // With no listener set, taps do nothing.
            clickedListener?.onClick(it)
        }

        chipHolder.setOnClickListener { clickedListener?.onClick(it) }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            labelView.setTextColor(ContextUtil.getPrimaryColor(context))
            // A thicker underline marks focus, 2 dp against 1 dp; requestLayout is needed because
            // changing layoutParams in place does not trigger a new layout by itself.
            underlineView.layoutParams.height = 2.dpToPx()
        } else {
            labelView.setTextColor(ContextUtil.getSecondaryTextColor(context))
            underlineView.layoutParams.height = 1.dpToPx()
        }

        underlineView.requestLayout()
    }
}
