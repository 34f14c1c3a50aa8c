/*
 * Binds a list of EmailData to rows inflated from the "tling_sdk_item_email" layout. The row views
 * are found by resource name through ResourcesUtils, and each bind sets the decoded title, the
 * time, the unread dot and a click listener that holds this adapter and the row's mail. data and
 * itemClickListener are public and not final, so the owner can swap the list or attach itself.
 * After swapping the list, RecyclerView needs a notify call to redraw.
 */
package com.talriria.sdk.oversea.core.floatwindow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Rows of the mail list: title, time and an unread dot (status 0). A tap opens the mail in
 * EmailContentDialog (EmailRowClickListener); closing that dialog reloads the list through
 * itemClickListener (EmailListClickListener).
 */
public final class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailHolder> {
    public final Activity activity;
    public ArrayList<EmailData> data;
    /**
     * Stays null until the owning list assigns it.
     */
    public ItemClickListener itemClickListener;

    public EmailAdapter(Activity activity, ArrayList<EmailData> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Marks the list that owns this adapter; EmailContentDialog reaches the list through it.
     */
    public interface ItemClickListener {
    }

    @Override
    public EmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for the layout params.
        View view = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutID("tling_sdk_item_email", activity), parent, false);
        return new EmailHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailHolder holder, int position) {
        EmailData email = data.get(position);
        String title = email.getTitle();
        try {
            // Titles come URL-encoded, as EmailContentDialog reads them.
            title = URLDecoder.decode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.titleText.setText(title);
        holder.timeText.setText(email.getTimes());
        // Only status 0 shows the dot; GONE, rather than INVISIBLE, means a read row keeps no
        // space for it.
        holder.pointImage.setVisibility(email.getStatus() == 0 ? View.VISIBLE : View.GONE);
        // Set again at every bind because holders are reused for other rows; each listener
        // captures the mail of the row just bound.
        holder.itemView.setOnClickListener(new EmailRowClickListener(this, email));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Finds the three views once per holder, so binding a reused row does no lookups.
     */
    public static final class EmailHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView timeText;
        public final ImageView pointImage;

        public EmailHolder(View itemView) {
            super(itemView);
            // Ids are resolved by name at runtime, so renaming email_title, email_time or
            // email_point in the layout breaks these lookups.
            titleText = itemView.findViewById(ResourcesUtils.getID("email_title", itemView.getContext()));
            timeText = itemView.findViewById(ResourcesUtils.getID("email_time", itemView.getContext()));
            pointImage = itemView.findViewById(ResourcesUtils.getID("email_point", itemView.getContext()));
        }
    }
}
