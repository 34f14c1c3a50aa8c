/*
 * Shows a dialog with the game name, the current account and its password, then tries to save a
 * screenshot of it to the shared Pictures folder. Once the layout first finishes, it asks for a
 * storage or media permission through PermissionManager, under the ScreenShot request code. The
 * registered permissionCallback takes the screenshot if the permission is granted, or offers the
 * settings dialog if it is refused. Either way it then starts a five-second countdown that closes
 * the dialog, unless a click on the button closes it first. Closing may chain into NoticeManager's
 * notice.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.config.SDKConfiguration;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.manager.UserManager;
import com.talriria.sdk.oversea.core.permission.PermissionCallback;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionRequestCode;
import com.talriria.sdk.oversea.core.permission.PermissionSettingDialog;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.utils.AppUtils;
import com.talriria.sdk.oversea.core.utils.FalconUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is the class itself, so BaseDialog's methods can return OneKeyDialog.
 */
public final class OneKeyDialog extends BaseDialog<OneKeyDialog> {
    
    /**
     * Found by id in onCreateView, so they stay null until it runs.
     */
    public TextView gameNameView;
    public TextView accountView;
    public TextView passwordView;
    public Button enterButton;

    public OneKeyDialog(Context context) {
        super(context);
    }

    /**
     * Starts at 5 to match the 5000 ms timer; onCreateView shows it as "(5)" before any tick.
     */
    public int countdown = 5;
    public View rootView;
    public BaseTitleView titleView;
    /**
     * Registered in onCreateView under the ScreenShot request code and dropped in onStop, so
     * results arriving after onStop do not reach it.
     */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsAllGranted() {
            LogUtils.d("zzz同意权限 开始截图 --");
            try {
                // The name is whole seconds, so a time of 1234567 ms gives 1234.png; two shots in
                // the same second reuse one file.
                File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() / 1000 + ".png");
                // createNewFile runs only when the file is absent; a file already there is passed
                // on unchanged.
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                LogUtils.d("zzz创建文件 --");
                // Runs only after the global layout pass that triggered the request, so the
                // filled-in fields are drawn.
                FalconUtils.takeScreenshot(mActivity, newFile);
                LogUtils.d("zzz写入完成 --");
				// 保存完成后发广播刷新相册
                Uri fileUri = Uri.fromFile(newFile);
                // The scan broadcast makes the new PNG show in the gallery without waiting for a
                // rescan.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                mActivity.sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }

            LogUtils.d("zzz截图完毕 --");
            // Runs even if writing failed, because the IOException is caught above, so the dialog
            // still closes itself.
            countDownTimer.start();
            LogUtils.d("zzz开始计时 --");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms, boolean userHasNeverNoticed) {
            // Starts the timer on refusal too, so the dialog never waits for the user.
            countDownTimer.start();
            LogUtils.d("zzz 内存权限被禁止,导致保存不了图片");
            // Settings-dialog rows are built only for the two permissions this dialog asks for;
            // any other entry in perms is ignored.
            if (userHasNeverNoticed) {
                ArrayList<PermissionWrapper> list =  new ArrayList<PermissionWrapper>();
                for (String per : perms) {
                    if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        list.add(new PermissionWrapper(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                ResourcesUtils.getString("tling_sdk_permission_storage_desc", getContext()),
                                ResourcesUtils.getString("tling_sdk_permission_storage_usage", getContext()),
                                true));
                    }

                    // Unlike the storage row, this description is formatted with the app name.
                    if (per.equals(Manifest.permission.READ_MEDIA_IMAGES)){
                        list.add(new PermissionWrapper(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                String.format(ResourcesUtils.getString("tling_sdk_permission_storage_desc", getContext()), AppUtils.getAppName()),
                                ResourcesUtils.getString("tling_sdk_permission_storage_usage", getContext()),
                                true));
                    }
                }
                // Registered before the settings dialog is shown, so a result from the settings
                // screen reaches DialogResultCallback under the ScreenShot code.
                TLCallbackManager.getInstance().registerCallbackImpl(PermissionManager.RC_SETTING_PERMISSION,
                        new DialogResultCallback(PermissionRequestCode.ScreenShot.toRequestCode(),mActivity,list));
                new PermissionSettingDialog(mActivity, list, PermissionManager.RC_SETTING_PERMISSION, new PermissionSettingDialog.Listener() {
                    @Override
                    public void onRefuse() {
                        ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_permission_denied_tip1", mContext));
                    }
                }).show();

            } else {
                ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_permission_denied_tip1", mContext));
            }
        }
    };

    /**
     * Counts 5000 ms in 1000 ms steps; onTick and onFinish drive the label and the close.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Decrements before drawing, so the first tick shows (4) rather than repeating (5).
            countdown -= 1;
            enterButton.setText(ResourcesUtils.getString("tling_sdk_entering_game", mActivity)+"("+countdown+")");
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public View onCreateView() {
        // Inflated with a null parent, so the layout's root parameters are not applied here;
        // show() sets the width.
        rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_onekey", mContext), null);
        titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        gameNameView = rootView.findViewById(ResourcesUtils.getID("tr_game_name", mActivity));
        accountView = rootView.findViewById(ResourcesUtils.getID("tr_account", mActivity));
        passwordView = rootView.findViewById(ResourcesUtils.getID("tr_passowrd", mActivity));
        enterButton = rootView.findViewById(ResourcesUtils.getID("tr_enter_game", mActivity));
        // Any click on the button goes through onClick and closes the dialog at once.
        enterButton.setOnClickListener(this);

        enterButton.setText(ResourcesUtils.getString("tling_sdk_entering_game", mActivity) + "(" + countdown + ")");
        // Reads loginDate directly, which assumes a login has already filled it.
        final String account = UserManager.getInstance().loginDate.getAccount();
        final String pwd = UserManager.getInstance().loginDate.getPwd();
        accountView.setText(ResourcesUtils.getString("tling_sdk_account", mActivity) + ":" + account);
        passwordView.setText(ResourcesUtils.getString("tling_sdk_password", mActivity) + ":" + pwd);
        gameNameView.setText(SDKConfiguration.gameName);
		// 注册权限回调
        PermissionManager.getInstance().registerPermissionCallback(PermissionRequestCode.ScreenShot.toRequestCode(), permissionCallback);
        // Waiting for the first layout pass means the screenshot is taken only after the fields
        // are filled and measured.
        accountView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.d("zzz  addOnGlobalLayoutListener  --");
                // Below API 33 it asks for WRITE_EXTERNAL_STORAGE; from API 33 on it asks for
                // READ_MEDIA_IMAGES.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    PermissionManager.getInstance().requestPermissions(
                            mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRequestCode.ScreenShot.toRequestCode());
                } else {
                    //适配Android 13，修改申请的权限
                    PermissionManager.getInstance().requestPermissions(
                            mActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PermissionRequestCode.ScreenShot.toRequestCode());
                }

                // Removing the listener keeps the request to one, though layout passes repeat.
                accountView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        // Hides the left title button and shows the logo before the dialog appears.
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    @Override
    public void dismiss() {
        // Nulling the timer after cancelling lets dismiss run twice, from onFinish and a click,
        // without cancelling again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The notice is shown only when noticeType is 3, before the base dismiss.
        if (SDKConfiguration.noticeType == 3) {
            NoticeManager.getInstance().showNotice();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Every click, from the button or elsewhere, closes the dialog.
        dismiss();
    }

    /**
     * Permission results that arrive after onStop are no longer sent to permissionCallback.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 注销权限回调
        PermissionManager.getInstance().unRegisterPermissionCallback();
    }

    @Override
    public void show() {
        super.show();

        // The width is set after super.show(), when the window exists and its attributes can be
        // changed.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // Portrait uses 80% of the screen width, so 1080 px gives 864; landscape uses 50%, so
            // 2400 px gives 1200.
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        }
        getWindow().setAttributes(params);
    }
}
