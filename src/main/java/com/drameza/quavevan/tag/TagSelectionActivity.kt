/*
 * Lets the user pick one or several tags of a given type and hands them back to the caller as
 * TagUse parcelables. Intent extras set the type filter, the single or multi mode and the keys
 * that start selected. onStart loads all tags on the io scheduler, keeps those of the matching
 * type in sorted order, builds a key-to-tag map and shows them in a RecyclerView. selectedTags is
 * the shared state: row check changes write to it through selectTag, and bind reads it back. done
 * works only after the map has loaded, and leaving any other way returns RESULT_CANCELED.
 */
package com.drameza.quavevan.tag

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
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.drameza.quavevan.R
import com.drameza.quavevan.entities.Tag
import com.drameza.quavevan.entities.TagUse
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.DrawableUtils

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.apache.commons.collections4.set.ListOrderedSet

class TagSelectionActivity : AppCompatActivity() {

    private var type: String? = null
    private var singleSelect: Boolean = true
    /**
     * Holds tag keys in insertion order with no duplicates; done drops any keys that are not in
     * the loaded list.
     */
    private val selectedTags = ListOrderedSet<String>()

    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val doneButton: Button by bindView(R.id.doneButton)

    private var sub: Disposable? = null

    private var tagMap: Map<String, Tag>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_selection)

        recyclerView.layoutManager = LinearLayoutManager(this)

        intent.let {
            if (intent.extras != null) {
                if (it.extras!!.containsKey("type")) {
                    type = it.extras!!.getString("type")
                }

                if (it.extras!!.containsKey("single_select")) {
                    singleSelect = it.extras!!.getBoolean("single_select")
                }

                // This is read after "single_select" because the mode decides how many keys are
                // kept, so in single mode ["a","b"] keeps only "a".
                if (it.extras!!.containsKey("tag_keys")) {
                    val tagKeys = it.extras!!.getStringArray("tag_keys")
                    tagKeys?.let { tks ->
                        if (tks.isNotEmpty()) {
                            if (singleSelect) {
                                selectedTags.add(tks[0])
                            } else {
                                selectedTags.addAll(tks)
                            }
                        }
                    }
                }
            }
        }

        toolbar.navigationIcon = DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE)
        toolbar.setNavigationOnClickListener { back() }

        if (singleSelect) {
            toolbar.title = getString(R.string.title_select_tag)
        } else {
            toolbar.title = getString(R.string.title_select_tags)
        }

        // The canceled result is the default, so leaving through the toolbar or system back
        // returns no tags.
        setResult(Activity.RESULT_CANCELED)

        doneButton.setOnClickListener {
            done()
        }
    }

    fun back() {
        finish()
    }

    fun done() {

        // Until the tags have loaded, tagMap is null and tapping done does nothing.
        val task = tagMap ?: return

        val tags: MutableList<TagUse> = ArrayList()
        selectedTags.forEach { key ->
            task[key]?.let { tag ->
                val tagUse = TagUse(tag)
                tags.add(tagUse)
            }
        }

        // The result order comes from TagUse's natural ordering, not from the order of selection.
        val result = Intent().putParcelableArrayListExtra("tags", ArrayList(tags.sorted()))

        setResult(Activity.RESULT_OK, result)

        finish()
    }

    override fun onStart() {
        super.onStart()

        // The load is disposed in onStop and repeated on every onStart, and each success replaces
        // the adapter.
        DataModel.getTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<List<Tag>> {
                    override fun onSubscribe(d: Disposable) {
                        sub = d
                    }

                    override fun onSuccess(list: List<Tag>) {
                        val tags = list
                                .filter { tag -> tag.type == type }
                                .sorted()

                        // If two tags share a key, toMap keeps the last one.
                        tagMap = tags.map { tag ->
                            Pair(tag.key, tag)
                        }.toMap()

                        recyclerView.adapter = Adapter(tags)
                    }

                    override fun onError(e: Throwable) {
                        // Load errors are ignored; the list stays empty.
                    }
                })
    }

    override fun onStop() {
        // Disposing here stops a late result from touching the views after the activity has
        // stopped.
        sub?.dispose()
        sub = null
        super.onStop()
    }

    inner private class Adapter(val tags: List<Tag>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_tag, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return tags.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val tag = tags[position]
            holder.bind(tag)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener {

        val name: TextView by bindView(R.id.name)
        val checkMulti: CheckBox by bindView(R.id.check_multi)
        val checkSingle: RadioButton by bindView(R.id.check_single)
        val colorView: ImageView by bindView(R.id.colorView)

        /**
         * cb is the visible button that bind picks, a radio in single mode and a checkbox
         * otherwise; the row click toggles it, which goes through onCheckedChanged to selectTag.
         */
        var cb: CompoundButton? = null
        var tag: Tag? = null

        init {
            itemView.setOnClickListener {
                cb!!.toggle()
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            selectTag(tag!!, isChecked)
        }

        fun bind(tag: Tag) {
            this.tag = tag

            name.text = tag.value

            cb = if (singleSelect) {
                checkMulti.visibility = View.GONE
                checkSingle.visibility = View.VISIBLE
                checkSingle
            } else {
                checkSingle.visibility = View.GONE
                checkMulti.visibility = View.VISIBLE
                checkMulti
            }

            colorView.setImageResource(R.drawable.ic_circle_filled_24dp)
            colorView.setColorFilter(Color.parseColor(tag.color))

            // The listener is removed while the checked state is restored, so recycling a row does
            // not call selectTag and change the selection.
            cb!!.setOnCheckedChangeListener(null)
            cb!!.isChecked = selectedTags.contains(tag.key)
            cb!!.setOnCheckedChangeListener(this)
        }
    }

    /**
     * In single mode, choosing a tag clears the others, and notifyDataSetChanged rebinds every row
     * so the previously checked radio clears; unchecking leaves nothing selected. In multi mode
     * only the set is updated, because only the tapped row changes.
     */
    private fun selectTag(tag: Tag, select: Boolean) {
        if (singleSelect) {
            if (select) {
                selectedTags.clear()
                selectedTags.add(tag.key)
            } else {
                selectedTags.remove(tag.key)
            }
            val adapter = recyclerView.adapter
            adapter?.notifyDataSetChanged()
        } else {
            if (select) {
                selectedTags.add(tag.key)
            } else {
                selectedTags.remove(tag.key)
            }
        }
    }
}
