/*
 * Renders NoticeData titles as tabs, and selectedPosition decides which tab gets the selected
 * state and the light-blue background. A tap only reports the position. The adapter never changes
 * selectedPosition itself, so the owner must update it and notify the adapter for the highlight to
 * move.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * The horizontal notice strip of NoticeDialog (portrait): one tab per notice title, the selected
 * one highlighted. A tap reports its position to onItemClickListener.
 */
public final class NoticeRecyclerAdapter extends RecyclerView.Adapter<NoticeRecyclerAdapter.NoticeHolder> {
    public final Context context;
    public final ArrayList<NoticeData> noticeList;
    /**
     * An index into noticeList that starts on the first notice; it is read only while binding.
     */
    public int selectedPosition = 0;
    public OnItemClickListener onItemClickListener;

    public NoticeRecyclerAdapter(Context context, ArrayList<NoticeData> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_item_notice", context), parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoticeHolder holder, int position) {
        holder.titleText.setText(noticeList.get(position).getTitle());
        // The selected state and the background colour are both set from the same position check,
        // so they never disagree.
        holder.titleText.setSelected(position == selectedPosition);
        holder.titleText.setBackgroundColor(ResourcesUtils.getColor(position == selectedPosition
                ? "tling_sdk_color_light_blue" : "tling_sdk_color_gray", context));
        // The position is read at click time, so it stays right after rows move; it is -1 if the
        // row was removed before the tap.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tabs, so onBindViewHolder never runs.
        return noticeList == null ? 0 : noticeList.size();
    }

    public static final class NoticeHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public NoticeHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourcesUtils.getID("notice_title", itemView.getContext()));
        }
    }
}
