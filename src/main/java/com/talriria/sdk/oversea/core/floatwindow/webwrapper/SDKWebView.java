/*
 * A WebView that turns on JavaScript in both constructors, so it behaves the same whether it is
 * built in code or inflated from XML.
 */
package com.talriria.sdk.oversea.core.floatwindow.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the SDK's pages (notices, strategy, WebActivity), declared in layouts by its full
 * class name. JavaScript is on, as the notice and pay pages need it.
 */
public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
