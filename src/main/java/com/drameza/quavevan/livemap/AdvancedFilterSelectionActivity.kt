/*
 * Lets the user pick advanced filters from a checkbox list and returns the chosen keys to the
 * caller. Keys passed in the "keys" string-array extra start out checked, and each toggle edits
 * selectedKeys, which holds the selection while rows are recycled. Done returns the keys under
 * that same extra with RESULT_OK.
 */
package com.drameza.quavevan.livemap

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.drameza.quavevan.R
import com.drameza.quavevan.utils.DrawableUtils
import com.drameza.quavevan.utils.bindView

class AdvancedFilterSelectionActivity : AppCompatActivity() {
    private val recyclerView: RecyclerView by bindView(this@AdvancedFilterSelectionActivity, R.id.recyclerView)
    private val toolbar: Toolbar by bindView(this, R.id.toolbar)
    private val doneButton: Button by bindView(this, R.id.doneButton)

    private val list = AdvancedFilter.list
    private val selectedKeys: MutableSet<String> = mutableSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_selection)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // Only a non-empty "keys" array seeds the selection; a missing extra or an empty array
        // leaves nothing checked.
        if (intent?.extras?.containsKey("keys") == true) {
            intent?.extras?.getStringArray("keys")?.let {
                if (it.isNotEmpty())
                    selectedKeys.addAll(it)
            }
        }

        toolbar.navigationIcon = DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE)
        toolbar.setNavigationOnClickListener { back() }
        toolbar.title = "Advanced Filters"
        // Canceled is the default result, so leaving by the toolbar arrow or system back returns
        // no keys; only done() replaces it.
        setResult(Activity.RESULT_CANCELED)

        doneButton.setOnClickListener { done() }

        recyclerView.adapter = Adapter(list)
    }

    fun back() {
        finish()
    }

    fun done() {
        // Copies the set into a String array in its iteration order; an empty selection still
        // returns an empty array with RESULT_OK.
        val data = Intent().putExtra("keys", Array(size = selectedKeys.size, init = { i -> selectedKeys.elementAt(i) }))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class Adapter(val advanced: List<AdvancedFilter>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_advanced_filter, parent, false)

            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return advanced.count()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val advanced = advanced[position]
            holder.bind(advanced)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener {
        val name: TextView by bindView(this, R.id.name)
        val check: CheckBox by bindView(this, R.id.check)
        var advanced: AdvancedFilter? = null

        init {
            // Tapping anywhere on the row flips the checkbox, which then reports through
            // onCheckedChanged.
            itemView.setOnClickListener { check.toggle() }
        }

        /**
         * advanced is non-null here because the listener is attached only in bind, after advanced
         * is set.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                selectedKeys += advanced!!.key
            } else {
                selectedKeys -= advanced!!.key
            }
        }

        fun bind(advanced: AdvancedFilter) {
            this.advanced = advanced

            name.text = advanced.name
            // Detaching the listener first keeps the restored checked state from counting as a
            // user change to selectedKeys.
            check.setOnCheckedChangeListener(null)
            check.isChecked = selectedKeys.contains(advanced.key)
            check.setOnCheckedChangeListener(this)
        }
    }
}
