/*
 * Shows the notices held by NoticeManager as a list of titles next to a WebView that displays the
 * chosen notice. setUiBeforeShow uses the views found in onCreateView to configure the WebView and
 * build one URL per notice into noticeUrls. It shows the ListView panel in landscape or the
 * horizontal RecyclerView otherwise, wires both to load the tapped notice, and loads the first
 * one. The WebView client keeps links whose URL is in noticeUrls inside the dialog and sends other
 * links out through an ACTION_VIEW intent. handler selects a notice by position from a message,
 * and show sizes the window and the side panel by orientation.
 */
package com.talriria.sdk.oversea.core.floatwindow.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.base.BaseDialog;
import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.adapter.NoticeRecyclerAdapter;
import com.talriria.sdk.oversea.core.floatwindow.adapter.TRNoticeAdapter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import webview.BaseWebViewClient;

import util.ScreenUtils;

import java.util.ArrayList;

/**
 * 自定义公告弹窗
 */

public final class NoticeDialog extends BaseDialog<NoticeDialog> {

    public BaseTitleView titleView;//顶部栏
    public SDKWebView webView;//WebView
    public ProgressBar progressBar;//进度条
    /**
     * This is the same list object as NoticeManager.noticeList, assigned rather than copied, and
     * every position from the adapters and from handler indexes into it.
     */
    public ArrayList<NoticeData> noticeList;
    public LinearLayout listLayout;  //横屏的ListView的父视图
    public ListView noticeListView;//公告列表
    /**
     * Holds one URL per notice, in noticeList order. shouldOverrideUrlLoading checks it to decide
     * which links stay in the WebView.
     */
    public final ArrayList<String> noticeUrls = new ArrayList<>();//地址列表
    public RecyclerView recyclerView;
    public NoticeRecyclerAdapter recyclerAdapter;
    /**
     * handler resets this to false once it has loaded the requested notice.
     */
    public boolean urlLoadPending = false;

    public NoticeDialog(Activity activity) {
        super(activity);
    }

    /**
     * WebView的加载设置以及资源加载以及Title,各种ui的变换都在这里处理
     */
    @Override
    public final void setUiBeforeShow() {
        //Webview的WebSettings的设置
        WebSettings settings = this.webView.getSettings();
        settings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(this.webViewClient);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        final String appCachePath = this.mActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAllowFileAccess(true);
        // Text is drawn at 300 percent of its default size.
        settings.setTextZoom(300);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The dialog background shows behind the page.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        TSdkCore.getInstance().getClass();
        // This writes 80 percent of the screen width into the current attributes; show later sets
        // the width again and applies it with setAttributes.
        this.getWindow().getAttributes().width = (int) (ScreenUtils.getScreenWidth(this.mContext) * 0.8F);
        NoticeManager noticeManager = NoticeManager.getInstance();
        this.noticeList = noticeManager.noticeList;
        if (this.noticeList != null && this.noticeList.size() > 0) {  //这里是根据列表进行对Webview的加载
            // The list is cleared first so that calling this again rebuilds the URLs instead of
            // appending duplicates.
            this.noticeUrls.clear();
            int ori = this.mContext.getResources().getConfiguration().orientation;
            // Landscape shows the vertical ListView side panel; otherwise the horizontal
            // RecyclerView strip is shown.
            if (Configuration.ORIENTATION_LANDSCAPE == ori) {
                this.listLayout.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.listLayout.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < this.noticeList.size(); ++i) {
                // Each URL is API_NOTICE + "nid=" + nid; for example nid 7 gives API_NOTICE +
                // "nid=7". A page link must equal one of these strings exactly to be loaded inside
                // the dialog.
                this.noticeUrls.add(ApiUrl.API_NOTICE + "nid=" + this.noticeList.get(i).getNid());
            }

            // The adapter is final so the click listener can move its selectedPosition and refresh
            // the highlight.
            final TRNoticeAdapter adapter = new TRNoticeAdapter(this.mContext, this.noticeList);
            this.noticeListView.setAdapter(adapter);
            this.noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The highlight moves to the tapped row, then the notice at the same position
                    // in noticeList is loaded.
                    adapter.selectedPosition = (position);
                    adapter.notifyDataSetChanged();
                    String nid = noticeList.get(position).getNid();
                    String url = (ApiUrl.API_NOTICE + "nid=" + nid);
                    webView.loadUrl(url);
                }
            });
            final LinearLayoutManager manager = new LinearLayoutManager(this.mContext);
            // LinearLayoutManager.HORIZONTAL makes the notice strip scroll sideways.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(manager);
            this.recyclerAdapter = new NoticeRecyclerAdapter(this.mContext, this.noticeList);
            // This works like the ListView listener, but for the portrait RecyclerView strip.
            this.recyclerAdapter.onItemClickListener = (new NoticeRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    NoticeDialog.this.recyclerAdapter.selectedPosition = (position);
                    NoticeDialog.this.recyclerAdapter.notifyDataSetChanged();
                    String nid = NoticeDialog.this.noticeList.get(position).getNid();
                    String url = (ApiUrl.API_NOTICE + "nid=" + nid);
                    webView.loadUrl(url);
                }
            });
            this.recyclerView.setAdapter(this.recyclerAdapter);
            // The first notice is loaded by default; get(0) is reached only inside the non-empty
            // check above.
            String nid = this.noticeList.get(0).getNid();
            String url = (ApiUrl.API_NOTICE + "nid=" + nid);
            this.webView.loadUrl(url);//创建WebView时默认加载第一条的url
        }

        // The title and close button are set up even when there are no notices to show.
        this.titleView.setTitle(ResourcesUtils.getString("tling_sdk_notice", this.mContext));
        this.titleView.setRightShow(true);
        this.titleView.setLogoShow(false);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.dismiss();
            }
        };
        // The right image of the title bar gets the cancel drawable and acts as the close button.
        this.titleView.rightImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_cancel", this.titleView.getContext()));
        this.titleView.rightImage.setOnClickListener(closeListener);
    }

    /* 加载布局并获取控件*/
    @Override
    public final View onCreateView() {
        View view = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_notice", this.mContext), null);
        //资源获取以及ui的获取
        this.titleView = view.findViewById(ResourcesUtils.getID("tr_title", this.mContext));
        this.webView = view.findViewById(ResourcesUtils.getID("tr_web", this.mContext));
        this.progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", this.mContext));
        this.noticeListView = view.findViewById(ResourcesUtils.getID("list_item", this.mContext));
        this.listLayout = view.findViewById(ResourcesUtils.getID("list_layout", this.mContext));
        this.recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", this.mContext));
        return view;
    }

    @Override
    public final void onClick(View view) {

    }

    // 收到切换公告的消息时加载对应的公告页面
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, with msg.obj carrying the position as an Integer; the
            // cast throws if obj is null or another type. The message moves only the RecyclerView
            // highlight, not the ListView one.
            switch (msg.what) {
                case 1:
                    int position = (int) msg.obj;
                    recyclerAdapter.selectedPosition = (position);
                    recyclerAdapter.notifyDataSetChanged();
                    String nid = noticeList.get(position).getNid();
                    String str = (ApiUrl.API_NOTICE + "nid=" + nid);
                    webView.loadUrl(str);
                    urlLoadPending = false;
                    break;
            }

        }
    };

    public final BaseWebViewClient webViewClient = new BaseWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link the page tries to open is logged before it is routed.
            LogUtils.d("网页加载：" + url);

            // 公告地址在WebView内加载，其他地址交给外部浏览器打开
            if (!noticeUrls.isEmpty()) {
                // The match is an exact string comparison, so a notice URL with an extra query
                // parameter or fragment is treated as external.
                if (!noticeUrls.contains(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        NoticeDialog.this.mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app opens this link
                    }
                } else {
                    NoticeDialog.this.webView.loadUrl(url);
                }
            }

            // The method always returns true, so the WebView never navigates on its own. While
            // noticeUrls is empty, a tapped link does nothing.
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // The progress bar is only touched while the dialog still holds an activity reference.
            if (NoticeDialog.this.mActivity != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (NoticeDialog.this.mActivity != null) {
                progressBar.setVisibility(View.GONE);
            }

        }
    };

    /* 初始化宽高*/
    @Override
    public final void show() {
        super.show();
        // In landscape the window is 80 percent by 85 percent and the side panel takes 25 percent
        // of the window width. For example, a 2400x1080 screen gives a 1920x918 window and a 480
        // px panel. In portrait the window is 80 percent by 50 percent.
        int ori = this.mActivity.getResources().getConfiguration().orientation;
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            params.width = (int) (ScreenUtils.getScreenWidth(this.mContext) * 0.8F);
            params.height = (int) (ScreenUtils.getScreenHeight(this.mContext) * 0.5F);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(this.mContext) * 0.8F);
            params.height = (int) (ScreenUtils.getScreenHeight(this.mContext) * 0.85F);
            ViewGroup.LayoutParams layoutParamsTemp = this.listLayout.getLayoutParams();
            layoutParamsTemp.width = (int) (params.width * 0.25F);
            this.listLayout.setLayoutParams(layoutParamsTemp);
        }

        this.getWindow().setAttributes(params);
    }


}
