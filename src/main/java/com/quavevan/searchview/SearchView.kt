/*
 * A search bar built from an inflated layout that switches between three sets of constraints: the
 * starting set captured after inflation, an expanded list layout and a filter layout. Focusing the
 * text field opens the list. The filter button asks onFilter for a view and opens the filter
 * panel. The navigation button or close() backs out of whichever panel is open; when none is, the
 * navigation button reports a hamburger click instead. showingList and showingFilter track which
 * layout is applied. Each switch notifies onDisplayChanged and animates through a delayed
 * transition, while text edits go to onSearchText and show or hide the clear button.
 */
package com.quavevan.searchview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.tooltip.Tooltip

/**
 * A custom search view. Notable features are:
 *  * Dynamically expands to display large search view
 *  * Can display a filter [View] and a custom filter [Drawable]
 *  * Animates between constraint sets for a clean transition
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    val filterContainer: FrameLayout by bindView(R.id.filterContainer)
    val filterButton: ImageView by bindView(R.id.filterButton)
    val recyclerView: TouchyRecyclerView by bindView(R.id.recyclerView)
    val searchEditText: EditText by bindView(R.id.searchEditText)
    val alternateText: TextView by bindView(R.id.alternateText)
    val searchEditOverlay: CardView by bindView(R.id.searchEditOverlay)
    val navigationButton: NavigationToggle by bindView(R.id.navigationButton)
    val clearButton: ImageView by bindView(R.id.clearButton)

    /**
     * The navigation button and close() check showingList before showingFilter.
     */
    private var showingList: Boolean = false
    private var showingFilter: Boolean = false
    var enableFilters = true
    /**
     * Snapshot of the inflated layout's constraints, reapplied whenever either panel closes.
     */
    private val startingSet = ConstraintSet()

    var filterIcon: Drawable? = null
        set(value) {
            // Also pushes the drawable straight to the filter button.
            field = value
            filterButton.setImageDrawable(value); }
    var onDisplayChanged: OnDisplayChanged? = null
    var onHamburger: OnHamburger? = null
    var onFilter: OnFilter? = null
    var onSearchText: OnSearchText? = null

    interface OnDisplayChanged {
        fun onShow(show: Boolean)
    }

    interface OnHamburger {
        fun onClicked()
    }

    init {
        // Inflation must come first, because the listeners below and startingSet.clone all use
        // views from this layout.
        LayoutInflater.from(context)
                .inflate(R.layout.search_view, this, true)

        // See when user opens search view keyboard
        searchEditText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Only gaining focus opens the list; losing focus does nothing here.
                openSearchList()
            }
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reports every change, including clearing to empty, to the search callback, then
                // shows the clear button only when text remains.
                onSearchText?.onSearch(s?.toString()!!)
                if (s.isNullOrEmpty()) {
                    clearButton.visibility = GONE
                } else {
                    clearButton.visibility = VISIBLE
                }
            }

        })

        clearButton.imageTintList = (ColorStateList.valueOf(context.resources.getColor(R.color.black_55)))
        clearButton.setOnClickListener{
            // Clearing fires onTextChanged, which hides this button and reports an empty search.
            searchEditText.setText("")
        }

        filterButton!!.setOnClickListener { openFilter() }

        // Backs out one level, list first, then filter. With nothing open, it reports a hamburger
        // click.
        navigationButton!!.setOnClickListener {
            if (showingList) {
                showSearchList(false)

                searchEditText!!.setText("")
                // Moves focus off the text field, so the focus listener can fire again and reopen
                // the list on the next tap.
                searchEditOverlay!!.requestFocus()
                navigationButton!!.editing = false
                hideSoftKeyboard(searchEditText!!)
            } else if (showingFilter) {
                showFilter(false)
                navigationButton!!.editing = false
            } else {
                onHamburger?.onClicked()
            }
        }

        // The first qualifying touch on the list hides the keyboard, takes focus from the text
        // field and switches monitoring off. It fires once each time openSearchList turns
        // monitoring on.
        recyclerView!!.onTouched = object : TouchyRecyclerView.OnTouched {
            override fun onTouched() {
                hideSoftKeyboard(searchEditText!!)
                searchEditOverlay!!.requestFocus()
                recyclerView!!.monitorTouch = false
            }
        }

        // Must run after inflation, so the snapshot holds the inflated constraints.
        startingSet.clone(this)

        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SearchView,
                0, 0)
        try {
            // The default is true. False hides the filter button now and keeps it hidden when
            // panels close.
            enableFilters = a.getBoolean(R.styleable.SearchView_enableFilters, true)
        } finally {
            a.recycle()
        }

        if (!enableFilters) {
            filterButton.visibility = GONE
        }
    }

    // The getter always returns the internal recycler view
    var listRecyclerView: RecyclerView? = null
        get() = recyclerView

    fun getFilterView(): View? {
        // Returns only the first child. openFilter adds the callback's view to this container, and
        // closing the filter removes all children.
        return if (filterContainer.childCount > 0) {
            filterContainer.getChildAt(0)
        } else null
    }

    fun close() {
        // Same back-out steps as the navigation button, except that with nothing open it does
        // nothing instead of calling onHamburger.
        if (showingList) {
            showSearchList(false)
            searchEditText.setText("")
            searchEditOverlay.requestFocus()
            navigationButton.editing = false
            hideSoftKeyboard(searchEditText)
        } else if (showingFilter) {
            showFilter(false)
            navigationButton.editing = false
        }
    }

    fun showFilterProblem(error: String) {
        // Shows a tooltip anchored to the filter button that is dismissed by a tap or by
        // cancelling.
        Tooltip.Builder(filterButton)
                .setText(error)
                .setArrowEnabled(true)
                .setDismissOnClick(true)
                .setCancelable(true)
                .setCornerRadius(50f)
                .setTextColor(Color.WHITE)
                .show()
    }

    fun isOpen(): Boolean {
        return showingList || showingFilter
    }

    fun openSearchList() {
        navigationButton!!.editing = true
        showSearchList(true)
        // Arms TouchyRecyclerView so the first list touch dismisses the keyboard.
        recyclerView!!.monitorTouch = true
    }

    fun openFilter() {
        val filterView = onFilter?.onFilter(filterContainer)
        // A null result adds nothing, but the filter panel still opens.
        if (filterView != null) {
            filterContainer.addView(filterView)
        }

        navigationButton!!.editing = true
        showFilter(true)
    }

    private fun showSearchList(show: Boolean) {
        // A call that asks for the current state returns early, so the callback and the transition
        // fire only on a real change.
        if (show == showingList) {
            return
        }

        onDisplayChanged?.onShow(show)
        // Must come before applyTo, so the constraint change animates instead of jumping.
        TransitionManager.beginDelayedTransition(this)

        val set = ConstraintSet()
        if (show) {
            // Reads only the constraints from the expanded layout resource; the same views stay in
            // place.
            set.clone(context, R.layout.search_view_extended)
            filterButton!!.visibility = GONE
        } else {
            set.clone(startingSet)
            if (enableFilters) {
                filterButton!!.visibility = VISIBLE
            }
        }

        set.applyTo(this)
        showingList = show
    }

    private fun showFilter(show: Boolean) {
        if (show == showingFilter) {
            return
        }

        onDisplayChanged?.onShow(show)
        TransitionManager.beginDelayedTransition(this)
        val set = ConstraintSet()
        if (show) {
            // Filter mode replaces the text field with alternateText and hides the filter button.
            set.clone(context, R.layout.search_view_filter)

            searchEditText!!.visibility = GONE
            filterButton!!.visibility = GONE
            alternateText!!.visibility = VISIBLE
        } else {
            // Closing also empties filterContainer, so the next openFilter starts from a fresh
            // callback view.
            set.clone(startingSet)
            searchEditText!!.visibility = VISIBLE
            if (enableFilters) {
                filterButton!!.visibility = VISIBLE
            }
            alternateText!!.visibility = GONE

            // Remove filter
            filterContainer.removeAllViews()
        }

        set.applyTo(this)
        showingFilter = show
    }

    interface OnFilter {
        fun onFilter(parent: ViewGroup): View?
    }

    interface OnSearchText {
        fun onSearch(searchText: String)
    }
}
