package webview;

import android.webkit.WebViewClient;

/**
 * The SDK's common WebViewClient: the dialogs subclass it and override the page callbacks they
 * need, calling through to the WebViewClient defaults.
 */
public class BaseWebViewClient extends WebViewClient {
}
