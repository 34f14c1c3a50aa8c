/*
 * Same popup pattern as the account dropdown, but for plain strings. The base constructor calls
 * initView to find the list, and this constructor stores the items and attaches an adapter.
 * Tapping a row passes that row's text to selectTarget. Rows are read-only, with no delete action.
 */
package com.talriria.sdk.oversea.core.floatwindow.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public final class VipPopupWindow extends CommonPopupWindow{

    /**
     * The constructor argument overwrites this list before initList reads it.
     */
    public ArrayList<String> items = new ArrayList<>();

    /**
     * Assigned by initView during the base constructor; it has no initializer, so that value
     * survives once the subclass fields are initialised.
     */
    public ListView listView;
    /**
     * 用户选择的下拉目标
     */
    public VipSelectTarget selectTarget;

    /**
     * items is assigned before initList because the adapter is built from it.
     */
    public VipPopupWindow(Context context, int layoutId, int pop_width, ArrayList<String> items) {
        super(context,layoutId,pop_width);
        this.items = items;
        initList();
    }

    @Override
    public final void initView() {
        listView = contentView.findViewById(ResourcesUtils.getID("pop_list",context));
    }

    public final void initList() {
        listView.setAdapter(new PopupWindowAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectTarget must already be set when a row is tapped.
                selectTarget.onTarget(items.get(position));
            }
        });
    }

    public interface VipSelectTarget {
        void onTarget(String target);
    }

    /**
     * Recycles rows: the first call inflates a row and caches its text view in a Holder tag, and
     * later calls reuse the row and only rewrite the text.
     */
    public final class PopupWindowAdapter extends BaseAdapter {

        public final ArrayList<String> items;
        public final Context context;
        public Holder holder;

        public PopupWindowAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourcesUtils.getLayoutID("tling_sdk_vip_pop_list_item", context), null);
                holder = new Holder();
                holder.itemText = convertView
                        .findViewById(ResourcesUtils.getID("tr_data",context));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.itemText.setText(items.get(position));
            return convertView;
        }

        public final class Holder {
            public TextView itemText;
        }
    }
}
