/*
 * Models one node in a tree of groups read from JSON, where each node holds a key, a name, an
 * active flag, a depth and its child nodes. findGroup searches a tree by key, childKeys flattens a
 * subtree into its keys, and createTopLevel wraps a list of groups under a made-up root.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class Group implements Comparable<Group> {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("active")
    private Boolean active;

    @SerializedName("tree_depth")
    private Integer treeDepth;

    @SerializedName("children")
    private List<Group> children;

    /**
     * Searches depth-first, testing each group before its subtree, and returns the first key match
     * or null. groupList must be non-null, and every group visited must have a non-null key.
     */
    public static Group findGroup(final List<Group> groupList, final String key) {
        for (final Group group : groupList) {
            if (group.getKey().equals(key)) {
                return group;
            } else {
                final Group lookInSubTree = ListUtils.isEmpty(group.children) ? null : findGroup(group.children, key);
                if (lookInSubTree != null) {
                    return lookInSubTree;
                }
            }
        }
        return null;
    }

    /**
     * The root gets an empty key and depth 0, so childKeys on it starts with an empty string.
     */
    public static Group createTopLevel(final String name, final List<Group> children) {
        final Group result = new Group();
        result.key = "";
        result.name = name;
        result.active = true;
        result.children = children;
        result.treeDepth = 0;
        return result;
    }

    /**
     * Works in pre-order and includes this group's own key: a root A with children B (which has
     * child C) and D gives [A, B, C, D].
     */
    public List<String> childKeys() {
        final List<String> keys = new ArrayList<String>();
        keys.add(key);
        if (!ListUtils.isEmpty(children)) {
            for (final Group subGroup : children) {
                keys.addAll(subGroup.childKeys());
            }
        }
        return keys;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Boolean getActive() {
        return active;
    }

    public Integer getTreeDepth() {
        return treeDepth;
    }

    public List<Group> getChildren() {
        return children;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setActive(final Boolean active) {
        this.active = active;
    }

    public void setTreeDepth(final Integer treeDepth) {
        this.treeDepth = treeDepth;
    }

    public void setChildren(final List<Group> children) {
        this.children = children;
    }

    /**
     * Orders by name, case-sensitively; both names must be non-null.
     */
    @Override
    public int compareTo(final Group another) {
        return this.name.compareTo(another.name);
    }
}
