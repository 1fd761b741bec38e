package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the captcha page in a WebView. The "mode" extra is MODE_DONATION when the settings button
 * opens it.
 */
public class CaptchaActivity extends Activity {

    public static final int MODE_DONATION = 1;

    public static String captchaUrl = System.getProperty("scango.captcha.url", "https://captcha.example/");

    WebView webView;
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("mode", 0);
        setTitle(mode == MODE_DONATION ? R.string.captcha_donation_title : R.string.captcha_title);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CaptchaWebViewClient(this));
        setContentView(webView);
        webView.loadUrl(captchaUrl);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
