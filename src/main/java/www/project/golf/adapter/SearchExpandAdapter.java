/*
 * Maps a list of Key objects onto an expandable list: group rows show each Key's getType, and
 * child rows show the strings of its getKeys, addressed by group and child position. change swaps
 * in a new list and notifies the view, so it rebuilds the rows from the new data. One click
 * listener is attached to each child view when it is inflated. A recycled row keeps that listener
 * and only has its text rebound, so the listener receives the TextView showing the keyword
 * currently bound to it.
 */
package www.project.golf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import www.project.golf.R;
import www.project.golf.model.Key;

/**
 * Keyword lists of the search screen: a group per Key (its type as the title) with its keywords
 * as rows. A tap on a keyword gives its TextView to the click listener.
 */
public class SearchExpandAdapter extends BaseExpandableListAdapter {

    private List<Key> mGroups;
    private View.OnClickListener mOnKeyClick;

    public SearchExpandAdapter(List<Key> groups, View.OnClickListener onKeyClick) {
        mGroups = groups;
        mOnKeyClick = onKeyClick;
    }

    /**
     * Shows these groups instead.
     */
    public void change(List<Key> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each Key needs a keyword list; its size is the number of rows under that group.
        return mGroups.get(groupPosition).getKeys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getKeys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the list changes; hasStableIds
        // therefore reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group layout's root must be a TextView, because the row is cast to one below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_expand_group, parent, false);
        }
        ((TextView) convertView).setText(mGroups.get(groupPosition).getType());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_expand_child, parent, false);
            // The listener is set only on a newly inflated row; a recycled row already carries it.
            convertView.setOnClickListener(mOnKeyClick);
        }
        ((TextView) convertView).setText(mGroups.get(groupPosition).getKeys().get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take taps.
        return true;
    }
}
