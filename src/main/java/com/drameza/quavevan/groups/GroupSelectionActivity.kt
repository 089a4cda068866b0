/*
 * Lets the user pick one or more groups from the account's group tree and returns them to the
 * caller as a sorted list of GroupUse under the "groups" extra. onCreate reads the select mode and
 * any preselected keys from the intent extras. onStart loads the groups off the main thread,
 * flattens the tree depth-first into the adapter's list and builds a key-to-group map. Each
 * checkbox change goes through selectGroup, which edits selectedGroupKeys and redraws every row,
 * and done maps the keys back to groups. The result stays RESULT_CANCELED unless done runs after
 * the groups have loaded.
 */
package com.drameza.quavevan.groups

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
import android.widget.CompoundButton
import android.widget.TextView

import com.buildware.widget.indeterm.IndeterminateCheckBox
import com.buildware.widget.indeterm.IndeterminateCheckable
import com.buildware.widget.indeterm.IndeterminateRadioButton
import com.drameza.quavevan.R
import com.drameza.quavevan.entities.Group
import com.drameza.quavevan.entities.GroupUse
import com.drameza.quavevan.model.DataModel
import com.drameza.quavevan.model.UserModel
import com.drameza.quavevan.utils.DrawableUtils
import com.drameza.quavevan.utils.MsgUtil
import com.drameza.quavevan.utils.bindView
import com.drameza.quavevan.utils.dpToPx

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.apache.commons.collections4.set.ListOrderedSet

import timber.log.Timber

class GroupSelectionActivity : AppCompatActivity() {

    val toolbar: Toolbar by bindView(R.id.toolbar)
    val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    val doneButton: Button by bindView(R.id.doneButton)

    /**
     * One of the three companion constants, fixed in onCreate; it picks radio buttons or
     * checkboxes, the deselect rules and the indeterminate rule for each row.
     */
    private var selectType = SELECT_SINGLE
    /**
     * Null until a load succeeds, and done and deselectParentsAndChildren do nothing while it is
     * null; with duplicate keys, toMap keeps the last group.
     */
    private var groupMap: Map<String, Group>? = null
    /**
     * Keeps insertion order and ignores duplicate adds; the empty key is used as the root-group
     * default.
     */
    private val selectedGroupKeys: ListOrderedSet<String> = ListOrderedSet<String>()

    /**
     * Set in onSubscribe and disposed in onStop, so a load still running at stop is not delivered
     * to the observer.
     */
    private var sub: Disposable? = null


    companion object {
        const val SELECT_SINGLE = 0
        const val SELECT_MULTIPLE_MEMBERSHIP = 1
        const val SELECT_MULTIPLE_FILTER = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_selection)

        recyclerView.layoutManager = LinearLayoutManager(this)

        if (intent.extras != null) {
            // If it is unknown whether group selection should be single or multiple, pass a select type
            if (intent.extras!!.containsKey("select")) {
                selectType = intent.extras!!.getInt("select")
            }

            // If a group key is already associated with the selection, pass it so it can start out checked
            if (intent.extras!!.containsKey("group_key")) {
                selectedGroupKeys.add(intent.extras!!.getString("group_key"))
            }

            // If group keys are already associated with the selection, pass them so they can start out checked
            if (intent.extras!!.containsKey("group_keys")) {
                // In single mode only the first key is kept, so ["a", "b"] preselects just "a".
                val groupKeys = (intent.extras!!.getStringArray("group_keys"))!!
                if (groupKeys.size != 0) {
                    if (selectType == SELECT_SINGLE) {
                        selectedGroupKeys.add(groupKeys[0])
                    } else {
                        selectedGroupKeys.addAll(groupKeys)
                    }
                }
            }
        }

        // Unless filtering, the default selection is the root group (empty key)
        if (selectType != SELECT_MULTIPLE_FILTER && selectedGroupKeys.size == 0) {
            selectedGroupKeys.add("")
        }

        toolbar.navigationIcon = DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE)
        toolbar.setNavigationOnClickListener { back() }
        toolbar.title = when (selectType) {
            SELECT_SINGLE -> getString(R.string.title_select_group)
            SELECT_MULTIPLE_MEMBERSHIP -> getString(R.string.title_select_groups_for_membership)
            SELECT_MULTIPLE_FILTER -> getString(R.string.title_select_groups_for_filter)
            else -> ""
        }
        // Set up front so leaving through the navigation icon or the system back button reports a
        // cancel.
        setResult(RESULT_CANCELED)

        doneButton.setOnClickListener { done() }
    }

    fun back() {
        finish()
    }

    /**
     * Send the final result
     */
    fun done() {

        // Pressing done before the groups load does nothing, and the activity stays open.
        if (groupMap == null) {
            return
        }

        val selectedGroups = ArrayList<GroupUse>()
        // Keys with no entry in groupMap, such as preselected keys absent from the loaded tree,
        // are silently left out of the result.
        for(key in selectedGroupKeys) {
            val group = groupMap!![key]
            if(group != null) {
                selectedGroups.add(GroupUse(group))
            }
        }

        // The result is sorted by GroupUse's ordering, not by the order of selection.
        val intent = Intent().putParcelableArrayListExtra("groups", ArrayList(selectedGroups.sorted()))

        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Deselect all selected group keys that are parents or children of the one given
     */
    private fun deselectParentsAndChildren(groupToSelect: Group): Boolean {
        if(groupMap == null) {
            return false
        }


        // If we are selecting the root of the account then deselect everything else
        if(groupToSelect.key.isNullOrEmpty()) {
            Timber.i("Deselecting everything but the account %s", groupToSelect.name)
            selectedGroupKeys.clear()
            return true
        }

        // Keys are collected first and removed after the loop, because removing from
        // selectedGroupKeys while iterating it is not allowed.
        val keysToDeselect = HashSet<String>()
        for(selectedKey in selectedGroupKeys) {

            val selectedGroup = groupMap!![selectedKey]
            if (selectedGroup != null) {

                // Both calls together remove any selected ancestor or descendant of the new group:
                // with tree A > B > C and {A} selected, selecting C removes A, because C is a
                // descendant of A.
                if (isChildOf(groupToSelect, selectedGroup)) {
                    Timber.i("Deselecting %s because it is a child of %s", selectedGroup.name, groupToSelect.name)
                    keysToDeselect.add(selectedGroup.key)
                } else if (isChildOf(selectedGroup, groupToSelect)) {
                    Timber.i("Deselecting %s because it is a parent of %s", groupToSelect.name, selectedGroup.name)
                    keysToDeselect.add(selectedGroup.key)
                }
            }
        }

        for(key in keysToDeselect) {
            selectedGroupKeys.remove(key)
        }

        return keysToDeselect.size != 0
    }

    /**
     * Recursive depth-first search of parent's subtree, matching by key, so it is true for any
     * descendant at any depth and false when child equals parent.
     */
    private fun isChildOf(child: Group, parent: Group): Boolean {

        if(parent.children == null || parent.children.isEmpty()) {
            Timber.i("%s has no children", parent.name)
            return false
        }

        for(c in parent.children) {
            if(c.key == child.key) {
                Timber.i("%s is a child of %s", c.name, parent.name)
                return true
            }

            if(isChildOf(child, c)) {
                return true
            }
        }

        return false
    }


    /**
     * The load restarts in every onStart, replacing groupMap and the adapter, so the list reloads
     * after the activity returns from the background.
     */
    override fun onStop() {
        sub?.dispose()
        sub = null
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

        // subscribeOn puts the load on the io scheduler wherever it appears in the chain, and
        // observeOn delivers the result on the main thread where views are touched.
        DataModel.getGroups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: SingleObserver<List<Group>> {
                override fun onSuccess(baseGroups: List<Group>) {
                    var rootGroups = baseGroups

                    // If an admin user has no groups and we aren't filtering,
                    // wrap all groups in the user's account
                    val isAdmin = UserModel.user().isAdmin
                    val hasNoGroups = UserModel.user().groups.isEmpty()
                    val groupFiltering = (selectType == SELECT_MULTIPLE_FILTER)
                    // The wrapper makes every base group a child of one top-level account group,
                    // so it appears as a single root row.
                    if (isAdmin && hasNoGroups && !groupFiltering) {
                        val account = Group.createTopLevel(UserModel.account().accountName + " (Your Account)", baseGroups)
                        rootGroups = listOf(account)
                    }

                    val flattenedGroups = flattenGroups(rootGroups)
                    this@GroupSelectionActivity.groupMap = flattenedGroups.map { Pair(it.key, it) }.toMap()

                    // A fresh adapter is set on each load, so rows always match the latest list.
                    recyclerView.adapter = Adapter(flattenedGroups)
                }

                // On failure no adapter is set and groupMap stays as it was, so a first-load
                // failure leaves the list empty and done inert.
                override fun onError(e: Throwable) {
                    Timber.e(e, "Failed to load groups")
                    UserModel.handleAuthError(this@GroupSelectionActivity, e)
                    MsgUtil.showLongToast(this@GroupSelectionActivity, e.message)
                }
                override fun onSubscribe(d: Disposable) {
                    sub = d
                }
            })
    }

    /**
     * Flattens the group tree depth-first, each level sorted, for the adapter's data list
     */
    fun flattenGroups(groups: List<Group>): ArrayList<Group> {
        // Each level is sorted by Group's natural ordering before its subtrees are inserted: roots
        // [B, A] with A having child A1 become [A, A1, B].
        val expanded = ArrayList<Group>()

        for (group in groups.sorted()) {

            // Parent
            expanded.add(group!!)

            if (!group.children.isEmpty()) {

                // Children
                expanded.addAll(flattenGroups(group.children))
            }
        }

        return expanded
    }

    private fun selectGroup(group: Group, select: Boolean) {

        // Single mode replaces the whole selection, so selecting C after A leaves just {C}.
        if(selectType == SELECT_SINGLE) {
            if (select) {
                selectedGroupKeys.clear()
                selectedGroupKeys.add(group.key)
            } else {
                selectedGroupKeys.remove(group.key)
            }
        } else {
            if (select) {
                // If we are selecting a new group, deselect every other group that is a parent or child of it
                deselectParentsAndChildren(group)

                selectedGroupKeys.add(group.key)
            } else {
                selectedGroupKeys.remove(group.key)
            }
        }

        // Refresh all checkboxes since de-selecting one group checkbox may need to de-select many others
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Binds one row per flattened group; indentation comes from each group's treeDepth, not from
     * nesting views.
     */
    private inner class Adapter(val groups: List<Group>): RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
                = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_group, parent, false))

        override fun getItemCount() = groups.size
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(groups[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener {
        val name: TextView by bindView(R.id.name)
        val checkMulti: IndeterminateCheckBox by bindView(R.id.check_multi)
        val checkSingle: IndeterminateRadioButton by bindView(R.id.check_single)
        val spacing: View by bindView(R.id.spacing)

        /**
         * Whichever of the two buttons is shown for the current mode, chosen in bind; it is null
         * until the first bind.
         */
        var cb: CompoundButton? = null
        var group: Group? = null

        init {
            // A row tap toggles the visible button, which reaches selectGroup through
            // onCheckedChanged once bind has attached the listener.
            itemView.setOnClickListener { cb!!.toggle() }
        }

        override fun onCheckedChanged(compoundButton: CompoundButton, state: Boolean) {
            selectGroup(group!!, state)
        }

        fun bind(group: Group) {
            this.group = group

            name.text = group.name

            cb = if(selectType == SELECT_SINGLE) {
                checkMulti.visibility = View.GONE
                checkSingle.visibility = View.VISIBLE
                checkSingle
            } else {
                checkSingle.visibility = View.GONE
                checkMulti.visibility = View.VISIBLE
                checkMulti
            }

            // Indents by 32dp per tree level, so a group at treeDepth 2 gets the pixel width of
            // 64dp.
            spacing.layoutParams.width = dpToPx(32) * group.treeDepth

            // The listener is detached before setting the state, so binding does not call
            // selectGroup, which would call notifyDataSetChanged again from inside a bind.
            cb!!.setOnCheckedChangeListener(null)
            cb!!.isChecked = selectedGroupKeys.contains(group.key)

            if(!cb!!.isChecked) {
                // Show as indeterminate when a related group is selected, otherwise as unchecked
                var relatedSelected = false
                for(key in selectedGroupKeys) {

                    val otherGroup = groupMap!![key] ?: continue

                    // Membership and single modes mark a row when one of its descendants is
                    // selected; filter mode marks it when one of its ancestors is selected.
                    if(selectType == SELECT_MULTIPLE_MEMBERSHIP || selectType == SELECT_SINGLE) {
                        if(isChildOf(otherGroup, group)) {
                            relatedSelected = true
                            break
                        }
                    } else if(selectType == SELECT_MULTIPLE_FILTER) {
                        if(isChildOf(group, otherGroup)) {
                            relatedSelected = true
                            break
                        }
                    }
                }
                (cb as IndeterminateCheckable).setState(if (relatedSelected) null else false)
            }

            // Reattached last, so only user changes made after binding reach selectGroup.
            cb!!.setOnCheckedChangeListener(this)
        }
    }
}
