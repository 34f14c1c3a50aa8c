/*
 * A ListView adapter over NoticeData. It reuses convertView when one is given and recolours the
 * row on every getView, so after the owner changes selectedPosition and calls
 * notifyDataSetChanged, the highlight follows. It shares the row layout and colours with
 * NoticeRecyclerAdapter but sets no click handling of its own.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * The side list of NoticeDialog (landscape): one row per notice title, the selected one
 * highlighted.
 */
public final class TRNoticeAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<NoticeData> noticeList;
    public int selectedPosition = 0;

    public TRNoticeAdapter(Context context, ArrayList<NoticeData> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        return noticeList == null ? 0 : noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list or an index out of range; callers stay in range through getCount.
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a notice when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_item_notice", context), parent, false);
        }
        // The title view is looked up on every call because no holder is cached on the row.
        TextView titleText = convertView.findViewById(ResourcesUtils.getID("notice_title", context));
        titleText.setText(noticeList.get(position).getTitle());
        titleText.setBackgroundColor(ResourcesUtils.getColor(position == selectedPosition
                ? "tling_sdk_color_light_blue" : "tling_sdk_color_gray", context));
        return convertView;
    }
}
