/*
 * A modal dialog built in onCreate from a layout looked up by name. It fills a list with one text
 * row per PermissionWrapper, then wires the settings and refuse buttons. Each button dismisses the
 * dialog before it acts. The activity, list, code and listener given to the constructor are read
 * only when the dialog is shown.
 */
package com.talriria.sdk.oversea.core.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Shown when a permission was denied for good: lists each permission with what it is and what it
 * is used for, and offers the app's settings screen (opened for requestCode, so the result comes
 * back through TLCallbackManager) or refusal (Listener.onRefuse).
 */
public class PermissionSettingDialog extends Dialog {
    private final Activity activity;
    private final ArrayList<PermissionWrapper> permissions;
    private final int requestCode;
    private final Listener listener;

    public interface Listener {
        void onRefuse();
    }

    public PermissionSettingDialog(Activity activity, ArrayList<PermissionWrapper> permissions, int requestCode, Listener listener) {
        super(activity);
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why the content is set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do nothing, so the dialog ends only through one of its two
        // buttons.
        setCancelable(false);
        View root = LayoutInflater.from(activity).inflate(
                ResourcesUtils.getLayoutID("tling_sdk_dialog_permission_setting", activity), null);
        LinearLayout list = root.findViewById(ResourcesUtils.getID("tr_permission_list", activity));
        for (PermissionWrapper wrapper : permissions) {
            TextView item = new TextView(activity);
            // Each row shows the description, a line break, then the usage; the padding is in
            // pixels.
            item.setText(wrapper.getDesc() + "\n" + wrapper.getUsage());
            item.setPadding(0, 8, 0, 8);
            list.addView(item);
        }
        root.findViewById(ResourcesUtils.getID("tr_permission_setting", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        });
        root.findViewById(ResourcesUtils.getID("tr_permission_refuse", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a null listener, refusing just closes the dialog.
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        });
        setContentView(root);
    }
}
