package org.cynovia.anime;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import org.cynovia.anime.utils.AdvancedWebView;
import org.cynovia.anime.utils.ProgressWebChromeClient;

/**
 * Shows the page given as "url" (support and terms pages, embedded channel streams) with its
 * load progress.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        AdvancedWebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(webView, findViewById(R.id.progress_bar)));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
