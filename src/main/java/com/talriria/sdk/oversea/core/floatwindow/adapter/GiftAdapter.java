/*
 * Binds a list of GiftData to rows inflated from a layout looked up by name. The hosting screen
 * sets itemListener and detailListener and gets back either a row position or the bound GiftData.
 * datas is read on every bind, so after the caller replaces or changes it, rows only update once
 * the adapter is notified.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Rows of the gift list: the pack name and a claim button. The button reports the row position
 * to itemListener; a tap on the row opens the gift's detail through detailListener.
 */
public final class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    public final Context context;
    /**
     * Not final and may be null, which getItemCount treats as an empty list.
     */
    public ArrayList<GiftData> datas;
    /**
     * Optional; while null, a tap on the claim button does nothing.
     */
    public OnItemListener itemListener;
    /**
     * Optional; while null, a tap on the row does nothing.
     */
    public OnDetailListener detailListener;

    public GiftAdapter(Context context, ArrayList<GiftData> datas) {
        this.context = context;
        this.datas = datas;
    }

    public interface OnItemListener {
        void getIndex(int position);
    }

    public interface OnDetailListener {
        void onDetail(GiftData giftData);
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the root's layout params apply.
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_item_gift", context), parent, false);
        return new GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, int position) {
        final GiftData giftData = datas.get(position);
        holder.nameText.setText(giftData.getPack_name());
        // "0" is not claimed yet; a claimed gift keeps its button, which fetches the same code.
        if ("0".equals(giftData.getRe_status())) {
            holder.getButton.setText(ResourcesUtils.getString("tling_sdk_gift_get", context));
            holder.getButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg", context));
        } else {
            holder.getButton.setText(ResourcesUtils.getString("tling_sdk_gift_received", context));
            holder.getButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", context));
        }
        // The position is read at click time rather than captured at bind, so it stays right after
        // rows above move; it is NO_POSITION (-1) if the row was removed before the tap.
        holder.getButton.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.getIndex(holder.getAdapterPosition());
            }
        });
        // Unlike the button, this hands on the GiftData captured at this bind; a recycled holder
        // gets new listeners on every bind, replacing these.
        holder.itemView.setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.onDetail(giftData);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView never calls onBindViewHolder and
        // datas.get is never reached.
        return datas == null ? 0 : datas.size();
    }

    public static final class GiftHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final Button getButton;

        public GiftHolder(View itemView) {
            super(itemView);
            // Both ids are looked up by name in the row view's own context.
            nameText = itemView.findViewById(ResourcesUtils.getID("gift_name", itemView.getContext()));
            getButton = itemView.findViewById(ResourcesUtils.getID("gift_get", itemView.getContext()));
        }
    }
}
