/*
 * Shows the details of one gift and lets the user copy its code. The copy button first looks for a
 * code saved earlier under the user id in the "gift_config" preferences, stored as "giftId_code".
 * If it finds one, it copies and shows it without a request. Otherwise it asks the presenter, and
 * onGiftCode saves the new pair into the same set GiftDialog writes, greys the button and shows
 * the code. setUiBeforeShow fills every text field from the GiftData passed to the constructor.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.dialog.MessageDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.GiftContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.GiftPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GiftInfoDialog extends BaseDialog<GiftInfoDialog> implements GiftContract.View {

    public GiftContract.Present presenter;
    public final int type;
    public final String key;
    /**
     * The gift shown, fixed at construction; its id is matched against saved codes and sent to the
     * presenter.
     */
    public final GiftData giftData;
    public SPHelper spHelper;
    public TextView titleText;
    public TextView timeText;
    public TextView remainText;
    public TextView infoText;
    public TextView methodText;

    public TextView receiveMethodText;
    public Button copyButton;
    public BaseTitleView titleView;

    /**
     * Only stores its arguments; the presenter is not created until onCreateView.
     */
    public GiftInfoDialog(Context context, int type, String userId, GiftData giftData) {
        super(context);
        this.giftData = giftData;
        this.type = type;
        this.key = userId;

    }

    // Gives the listener classes access to the dialog's context.
    public static Context contextOf(GiftInfoDialog dialog) {
        return dialog.mContext;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_gift_info", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        titleText = view.findViewById(ResourcesUtils.getID("gift_title", mContext));
        timeText = view.findViewById(ResourcesUtils.getID("gift_time", mContext));
        remainText = view.findViewById(ResourcesUtils.getID("gift_remain", mContext));
        infoText = view.findViewById(ResourcesUtils.getID("gift_info", mContext));
        methodText = view.findViewById(ResourcesUtils.getID("gift_method", mContext));
        receiveMethodText = view.findViewById(ResourcesUtils.getID("receive_method", mContext));
        copyButton = view.findViewById(ResourcesUtils.getID("copy", mContext));
        copyButton.setOnClickListener(this);
        spHelper = new SPHelper("gift_config");
        // Created here rather than in the constructor, so onClick relies on onCreateView having
        // run first.
        presenter = new GiftPresenter(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == copyButton.getId()) {
            // Walks every saved preference and keeps only the entry whose key is the user id.
            Map<String, ?> allPrefs = spHelper.sharedPreferences.getAll();
            if (allPrefs.containsKey(key)) {
                // Stays empty when no saved entry matches this gift, which sends the click on to
                // the presenter below.
                String code = "";
                for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                    if (entry.getKey().equals(key)) {
                        // Assumes the value under the user id is the string set written by
                        // onGiftCode.
                        Set<String> data = (Set<String>) entry.getValue();
                        for (String savedEntry : data) {
                            // parts[0] is the gift id and parts[1] the code, so "12_AB9" gives "12"
                            // and "AB9".
                            String[] parts = savedEntry.split("_");
                            // If several saved entries carry this gift's id, whichever the set
                            // yields last wins.
                            if (giftData.getId().equals(parts[0])) {
                                code = parts[1];
                            }
                        }
                    }
                }
                // A saved code is copied and shown, and the return skips the network request.
                if (!TextUtils.isEmpty(code)) {
                    LogUtils.d("读取到数据 -->" + code);
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("code", code);
                    clipboardManager.setPrimaryClip(clipData);
                    new MessageDialog(mContext, code).show();
                    return;
                }
            }
            // Reached when nothing is saved for this user or no saved entry belongs to this gift.
            presenter.getGiftCode(type, key, giftData.getId());
        }

    }

    @Override
    public void onGiftList(ArrayList<GiftData> data) {

    }

    @Override
    public void show() {
        super.show();
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same sizing as the list dialog: 80% width, and 50% height in portrait or 85% otherwise.
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5F);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85F);
        }
        getWindow().setAttributes(lp);

    }

    @Override
    public void onGiftCode(String giftId, String code, String msg) {
        // Same read, copy and save as GiftDialog.onGiftCode, so each dialog sees codes the other
        // fetched.
        Set<String> stringSet = spHelper.getStringSet(key);
        if (stringSet != null) {
            // A copy: the set SharedPreferences hands out must not be changed and saved again.
            stringSet = new HashSet<>(stringSet);
            stringSet.add(giftId + "_" + code);
        } else {
            stringSet = new HashSet<>();
            stringSet.add(giftId + "_" + code);
        }
        spHelper.saveStringSet(key, stringSet);
        // Greys the button, the same look setUiBeforeShow gives a gift whose re_status is not "0".
        copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", mContext));
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("code", code);
        clipboardManager.setPrimaryClip(clipData);
        new MessageDialog(mContext, code).show();
    }

    @Override
    public void onFail(String msg) {
        // Shows the presenter's failure message as a short toast, with no other change to the
        // dialog.
        ToastUtils.showShort(msg);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException if the object is not a GiftContract.Present.
        this.presenter = (GiftContract.Present) presenter;
    }

    @Override
    public void setUiBeforeShow() {

        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new BackToGiftListListener(this));
        // Each "-" becomes "." and only the first 10 characters are kept, so "YYYY-MM-DD hh:mm:ss"
        // shows as "YYYY.MM.DD". substring throws if the value is shorter than 10 characters.
        String beginTime = giftData.getBegin_times().replaceAll("-", ".");
        beginTime = beginTime.substring(0, 10);
        String endTime = giftData.getClose_times().replaceAll("-", ".");
        endTime = endTime.substring(0, 10);
        titleText.setText(giftData.getPack_name());
        timeText.setText(ResourcesUtils.getString("tling_sdk_receive_time", mContext) + beginTime + "-" + endTime);
        remainText.setText(ResourcesUtils.getString("tling_sdk_remain", mContext) + giftData.getS_count());
        infoText.setText(giftData.getPack_contact());
        methodText.setText(giftData.getPack_use());
        String pack_get;
        // Pack method "1" to "5" picks its own label; any other value, null included, gives an
        // empty prefix.
        if ("1".equals(giftData.getPack_method())) {
            pack_get = ResourcesUtils.getString("tling_sdk_pack_method1", mContext);
        } else if ("2".equals(giftData.getPack_method())) {
            pack_get = ResourcesUtils.getString("tling_sdk_pack_method2", mContext);
        } else if ("3".equals(giftData.getPack_method())) {
            pack_get = ResourcesUtils.getString("tling_sdk_pack_method3", mContext);
        } else if ("4".equals(giftData.getPack_method())) {
            pack_get = ResourcesUtils.getString("tling_sdk_pack_method4", mContext);
        } else if ("5".equals(giftData.getPack_method())) {
            pack_get = ResourcesUtils.getString("tling_sdk_pack_method5", mContext);
        } else {
            pack_get = "";
        }
        // Three lines: the method label with the one-time notice, then the start and end times,
        // which here keep their full unformatted text.
        String pack_limit = pack_get + ResourcesUtils.getString("tling_sdk_receive_one_time", mContext) +
                "\n" + ResourcesUtils.getString("tling_sdk_start_time", mContext) + giftData.getBegin_times() +
                "\n" + ResourcesUtils.getString("tling_sdk_end_time", mContext) + giftData.getClose_times() + "\n";

        receiveMethodText.setText(pack_limit);
        // Only re_status "0" gets the blue button; any other value, including the "1" GiftDialog
        // sets, gets gray.
        if ("0".equals(giftData.getRe_status())) {
            copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg", mContext));
        } else {
            copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", mContext));
        }
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        // In portrait the time and remaining-count texts drop to 12 sp; in landscape they keep the
        // sizes from the layout.
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            timeText.setTextSize(12);
            remainText.setTextSize(12);
        }

    }

}
