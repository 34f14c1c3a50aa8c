/*
 * Shows one user's gifts of a given type as a vertical list, and fetches a gift's code when its
 * row is tapped. The presenter does the loading and answers through the contract callbacks.
 * onGiftList swaps in the new list. onGiftCode saves "giftId_code" under the user id in the
 * "gift_config" preferences, marks the matching gifts as received, refreshes the rows, then copies
 * the code and shows it. onCreateView must run before these callbacks, since it creates the
 * adapter and the preference helper they use.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.adapter.GiftAdapter;
import com.talriria.sdk.oversea.core.floatwindow.dialog.MessageDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.GiftContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.GiftPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SPHelper;
import com.talriria.sdk.oversea.core.floatwindow.utils.SpacesItemDecoration;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class GiftDialog extends BaseDialog<GiftDialog> implements GiftContract.View {

    public GiftContract.Present presenter;
    public final int type;
    /**
     * The user id, passed to every presenter call and also used as the preference key for that
     * user's saved codes.
     */
    public final String key;
    public RecyclerView recyclerView;
    public GiftAdapter adapter;
    public SPHelper spHelper;
    /**
     * Starts empty so the adapter has a list before any data arrives; row positions index into
     * whatever list this holds.
     */
    public ArrayList<GiftData> giftList = new ArrayList<>();
    public BaseTitleView titleView;

    public GiftDialog(Context context, int type, String userId) {
        super(context);
        this.type = type;
        this.key = userId;
        LogUtils.d("GiftDialog init");
        // The presenter is set here, before any view exists, so it is ready when setUiBeforeShow
        // asks for the list.
        attachPresenter(new GiftPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils
                .getLayoutID("tling_sdk_dialog_gift_list", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
        spHelper = new SPHelper("gift_config");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        adapter = new GiftAdapter(mContext, giftList);
        adapter.itemListener = new GiftAdapter.OnItemListener() {
            @Override
            public void getIndex(int position) {
                // The position maps to the gift only while giftList and the adapter's list are the
                // same object, which onGiftList keeps true.
                String giftId = giftList.get(position).getId();
                presenter.getGiftCode(type, key, giftId);
            }
        };
        adapter.detailListener = new OpenGiftInfoListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    // Gives the listener classes access to the dialog's context.
    public static Context contextOf(GiftDialog dialog) {
        return dialog.mContext;
    }

    public void attachPresenter(GiftContract.Present presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        super.show();
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the screen either way; height is 50% in portrait and 85% otherwise, so a
        // 1080 x 2340 portrait screen gives 864 x 1170.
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
    public void onGiftList(ArrayList<GiftData> data) {
        // Field and adapter are pointed at the same list so positions seen by the item listener
        // match the shown rows.
        giftList = data;
        adapter.datas = data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGiftCode(String giftId, String code, String msg) {
        // Holds one "giftId_code" string per code fetched for this user, or null when none has
        // been saved yet.
        Set<String> stringSet = spHelper.getStringSet(key);
        if (stringSet != null) {
            // A copy: the set SharedPreferences hands out must not be changed and saved again.
            stringSet = new HashSet<>(stringSet);
            // Gift "12" with code "AB9" is saved as "12_AB9", the shape GiftInfoDialog splits
            // apart on "_".
            stringSet.add(giftId + "_" + code);
        } else {
            stringSet = new HashSet<>();
            stringSet.add(giftId + "_" + code);
        }
        spHelper.saveStringSet(key, stringSet);
        // Every entry with the matching id gets re_status "1", so its row redraws as received
        // after the refresh below.
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId.equals(giftList.get(i).getId())) {
                giftList.get(i).setRe_status("1");
                giftList.set(i, giftList.get(i));
            }
        }
        adapter.datas = giftList;
        adapter.notifyDataSetChanged();

        LogUtils.d("code :" + code + ",msg:" + msg);
        // Runs after the code is saved and the list redrawn, so the user sees the updated row
        // behind the message dialog.
        copyCode(code);

    }

    public void copyCode(String code) {
        // Puts the code on the clipboard under the label "code", then shows it in a MessageDialog.
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("code", code);
        clipboardManager.setPrimaryClip(clipData);
        new MessageDialog(mContext, code).show();
    }

    @Override
    public void onFail(String msg) {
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
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The list is requested each time this runs; results arrive in onGiftList.
        presenter.getGiftList(type, key);
    }
}
