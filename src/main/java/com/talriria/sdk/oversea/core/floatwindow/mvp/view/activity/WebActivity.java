/*
 * Hosts one web page in an SDKWebView, with a title bar and a progress bar. onCreate reads every
 * extra up front, creates a PayPresenter with this activity as its view, sets up the title bar and
 * loads url. The title bar's back button and the system back key both go through close. For a
 * payment page, close defers finishing until the presenter calls paySuccess or payFail, and each
 * of those toasts the message and finishes. onDestroy then reopens the float ball.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.contract.PayContract;
import com.talriria.sdk.oversea.core.floatwindow.mvp.presenter.PayPresenter;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import webview.BaseWebViewClient;

/**
 * An SDK web page. Extras: "url", "type" 1 a plain page (fans page), 2 a web payment with the
 * order's "uid", "order", "s_id", "name" and "productId". Leaving a payment page asks the server
 * for the order's status (PayPresenter), which reports the result; the page closes after the
 * answer.
 */
public class WebActivity extends Activity implements PayContract.View {
    public SDKWebView webView;
    public ProgressBar progressBar;
    public BaseTitleView titleView;
    public PayContract.Present presenter;
    public int type;
    public String url;
    public String uid;
    public String order;
    public int sId;
    public String name;
    public String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutID("tling_sdk_activity_web", this));
        webView = findViewById(ResourcesUtils.getID("tr_web", this));
        progressBar = findViewById(ResourcesUtils.getID("tr_fl_progress", this));
        titleView = findViewById(ResourcesUtils.getID("tr_title", this));

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // A missing type defaults to 1, which gives a plain page. A missing s_id becomes 0, and
        // missing string extras become null.
        type = intent.getIntExtra("type", 1);
        uid = intent.getStringExtra("uid");
        order = intent.getStringExtra("order");
        sId = intent.getIntExtra("s_id", 0);
        name = intent.getStringExtra("name");
        productId = intent.getStringExtra("productId");
        // The presenter is created for every type but is only used when type is 2.
        presenter = new PayPresenter(this);

        titleView.setLeftShow(true);
        // A payment page hides the logo because setTitle puts the pay title in the same centred
        // spot. Other types keep the logo and set no title.
        titleView.setLogoShow(type != 2);
        if (type == 2) {
            titleView.setTitle(ResourcesUtils.getString("tling_sdk_pay", this));
        }
        titleView.setLeftButtonListener(v -> close());

        // DOM storage is off by default in WebView and is switched on here, before the page loads.
        webView.getSettings().setDomStorageEnabled(true);
        // Both overrides call super first, so BaseWebViewClient's own handling is kept. They add
        // only showing the progress bar when a page starts and hiding it when the page finishes.
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Loading starts last, after the client is set, so the first onPageStarted already reaches
        // the progress bar.
        webView.loadUrl(url);
    }

    /**
     * Back: a payment page first asks for the order's status; any other page closes at once.
     */
    public void close() {
        if (type == 2) {
            // Does not finish here. The page stays open until the status reply arrives through
            // paySuccess or payFail, and pressing back again before then sends another status
            // request.
            presenter.getOrderStatus(uid, order);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the page directly;
        // close decides.
        close();
    }

    @Override
    public void paySuccess(String msg) {
        ToastUtils.showShort(msg);
        // Success and failure both end the page; only the toast text differs.
        finish();
    }

    @Override
    public void payFail(String msg) {
        ToastUtils.showShort(msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store entry (FloatBallClickHandler case 3) removed the ball while paying.
        TSdkCore.getInstance().openFloatBallView();
    }
}
