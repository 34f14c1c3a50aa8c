/*
 * Shows strategy entries in an expandable list and, when an entry is picked, swaps the list for a
 * WebView that loads that entry's page. onCreateView inflates the layout, finds the views, creates
 * a GamePresenter and hides the web layout. setUiBeforeShow then configures the WebView and title
 * bar, wires the list click and asks the presenter for data, which comes back through onSuccess.
 * isWebShowing is the state shared by the list click and the back button: it decides whether back
 * returns to the list or closes the dialog. show sizes the window by orientation after the base
 * class has shown it.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.GameContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.GamePresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.ExpandView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import webview.BaseWebViewClient;

import util.DensityUtils;
import util.ScreenUtils;

import java.util.ArrayList;

/**
 * 游戏攻略的弹窗
 */

public final class GameStrategyDialog extends BaseDialog<GameStrategyDialog> implements GameContract.View {

    /**
     * Parent of the page area; it is hidden in onCreateView and afterwards toggled opposite to
     * expandView by the list click and the back button.
     */
    public RelativeLayout webLayout;//WebView所在的布局
    public ProgressBar progressBar;
    public SDKWebView webView;//WebView
    public ExpandView expandView;//ExpandableListView展开式列表
    public BaseTitleView titleView;//顶部标题View
    public GameContract.Present presenter;//P
    /**
     * Set to true by a list item click and back to false by the back button; the back listener
     * reads it to choose its action.
     */
    public boolean isWebShowing = false;//WebView显示的标志位

    public GameStrategyDialog(Context context) {
        super(context);
    }

    @Override
    public final View onCreateView() {
        View view = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_strategy", this.mContext), null);

        //获取资源
        expandView = view.findViewById(ResourcesUtils.getID("expand", this.mContext));
        webView = view.findViewById(ResourcesUtils.getID("tr_web", this.mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", this.mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", this.mContext));
        webLayout = view.findViewById(ResourcesUtils.getID("web_layout", this.mContext));
        // setUiBeforeShow calls presenter.getList, so it depends on this presenter having been
        // created here first; setPresenter can replace it later.
        presenter = new GamePresenter(this);

        // The list is the first screen, and the web layout only appears after a child item is
        // clicked.
        webLayout.setVisibility(View.GONE);
        return view;
    }

    /* 设置Presenter*/
    @Override
    public final void setPresenter(Object object) {
        // The cast throws ClassCastException if the object passed in is not a
        // GameContract.Present.
        this.presenter = (GameContract.Present) object;
    }

    /**
     * 显示前初始化WebView、标题栏和攻略列表
     */
    @Override
    public final void setUiBeforeShow() {
        //WebView的设置
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // The client's onPageFinished hides the progress bar and reveals the WebView once a page
        // has loaded.
        this.webView.setWebViewClient(this.webViewClient);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        final String appCachePath = this.mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Text is drawn at 200 percent of its default size.
        webSettings.setTextZoom(200);

        //顶部标题的TitleView设置
        this.titleView.setLeftShow(true);//显示返回按钮
        this.titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes up one level: from the page to the list, or from the list out of the
                // dialog.
                if (isWebShowing) {
                    expandView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    isWebShowing = false;
                } else {
                    GameStrategyDialog.this.dismiss();
                }
            }
        });
        this.titleView.setLogoShow(false);
        this.titleView.setTitle(ResourcesUtils.getString("tling_sdk_game_strategy", this.mContext));

        //ExpandView的监听器的实现
        this.expandView.setOnItemClickListener(new ExpandView.OnItemClickListener() {
            /**
             * 切换到WebView显示
             */
            @Override
            public void onItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child click switches to the web layout and loads the picked entry's page
                // (API_GAME_CONTENT with its id); childPosition indexes the list given to setData.
                StrategyData strategy = expandView.data.get(childPosition);
                // The progress bar stays visible until webViewClient.onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(ApiUrl.API_GAME_CONTENT + "&id=" + strategy.getId());
                expandView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                isWebShowing = true;
            }
        });

        //去获取web数据
        this.presenter.getList();
    }

    /* 当获取到攻攻略数据时回调*/
    @Override
    public final void onSuccess(ArrayList<StrategyData> strategyListData) {
        // An empty result only shows a tip toast and leaves whatever the list already showed.
        if (strategyListData.size() <= 0) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_game_strategy_tip", this.mContext));
        } else {
            expandView.setData(strategyListData);
        }
    }

    @Override
    public final void onFail(String msg) {

    }

    /**
     * Link taps are consumed by returning true after the base handling, so the WebView does not
     * follow a clicked link by itself.
     */
    public final BaseWebViewClient webViewClient = new BaseWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            super.shouldOverrideUrlLoading(webView, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            progressBar.setVisibility(View.GONE);
            // The WebView is made visible only after a page has finished, together with hiding the
            // progress bar.
            GameStrategyDialog.this.webView.setVisibility(View.VISIBLE);
        }
    };

    /* 初始化宽高*/
    @Override
    public final void show() {
        // The size is set after super.show() and pushed with setAttributes, so it is the last size
        // applied to the shown window.
        super.show();
        // Orientation is read from mActivity, while the screen dimensions come from mContext.
        int ori = this.mActivity.getResources().getConfiguration().orientation;
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Portrait uses 80% of screen width and 50% of screen height, e.g. 1080x1920 gives
        // 864x960. Any other orientation uses a fixed 480x260 dp.
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            params.width = (int) (ScreenUtils.getScreenWidth(this.mContext) * 0.8F);
            params.height = (int) (ScreenUtils.getScreenHeight(this.mContext) * 0.5F);
        } else {
            // The landscape constants are in dp and are converted to pixels for the current screen
            // density.
            params.width = DensityUtils.dp2px(SDKConstants.DIALOG_LANDSCAPE_FIXED_WIDTH);
            params.height = DensityUtils.dp2px(SDKConstants.DIALOG_LANDSCAPE_FIXED_HEIGHT);
        }

        this.getWindow().setAttributes(params);
    }

    @Override
    public final void onClick(View v) {
    }
}
