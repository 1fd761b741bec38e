/*
 * WebView client for the captcha activity; its page-finished override has an empty body, so
 * finishing a page load triggers nothing here.
 */
package com.melvirel.pompomon.scango;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CaptchaWebViewClient extends WebViewClient {

    final CaptchaActivity activity;

    CaptchaWebViewClient(CaptchaActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }
}
