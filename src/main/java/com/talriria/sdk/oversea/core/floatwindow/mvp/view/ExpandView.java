/*
 * Shows strategy entries as an expandable list with exactly one group. The group header is a fixed
 * string resource, and the children are the titles of the StrategyData entries, in list order. The
 * anonymous adapter reads the data field on every call, so setData swaps the list, notifies the
 * adapter to rebuild the rows and expands group 0 so the entries show. Child taps are forwarded to
 * the optional OnItemClickListener. Both constructors call init, which installs the adapter and
 * the click forwarding.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * The game strategy list: one expanded group (the strategy title) whose children are the entries
 * of setData, in order. A child tap reports its position to the OnItemClickListener, so
 * childPosition indexes data.
 */
public class ExpandView extends ExpandableListView {
    /**
     * Starts empty, so the adapter reports zero children before setData. setData replaces the
     * reference without copying, so the view shows the caller's list object.
     */
    public ArrayList<StrategyData> data = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }

    public ExpandView(Context context) {
        super(context);
        init();
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // adapter is already set here, because field initialisers run as soon as the super
        // constructor returns, before init is called.
        setAdapter(adapter);
        setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, v, groupPosition, childPosition, id);
            }
            // Returning true marks every child click as consumed, whether or not a listener is
            // set.
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The list is assigned as given, and group 0 is expanded on every call because the adapter
     * always reports one group. An empty list leaves that group open with no children.
     */
    public void setData(ArrayList<StrategyData> list) {
        this.data = list;
        adapter.notifyDataSetChanged();
        expandGroup(0);
    }

    private final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        @Override
        public int getGroupCount() {
            // There is only ever one group. getGroup hands back the whole data list for it.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is used directly as the index into data. For example, child 2 is
            // data.get(2), which is why a click's childPosition can index data the same way.
            return data.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions. hasStableIds returning false tells the list that these ids
            // do not follow an entry when data changes.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is reused when the list supplies one. The cast relies on the platform
            // layout having a TextView as its root.
            TextView text = (TextView) (convertView != null ? convertView : inflate(android.R.layout.simple_expandable_list_item_1, parent));
            text.setText(ResourcesUtils.getString("tling_sdk_game_strategy", getContext()));
            return text;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView text = (TextView) (convertView != null ? convertView : inflate(android.R.layout.simple_list_item_1, parent));
            // Each row shows only the entry's title.
            text.setText(data.get(childPosition).getTitle());
            return text;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };

    private View inflate(int layout, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the list adds the
        // returned row itself.
        return android.view.LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }
}
