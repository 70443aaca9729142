/*
 * Handles browser-level events for an AdvancedWebView: it drives a progress bar, opens new windows
 * as a second WebView laid over the main one, and shows JavaScript alerts and permission requests
 * as native dialogs. popupWebView is set in onCreateWindow and used in onCloseWindow, so a close
 * expects a window to have been created first. customViewCallback is set in onShowCustomView and
 * consumed in onHideCustomView, so a hide expects an earlier show.
 */
package org.cynovia.anime.utils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

public class ProgressWebChromeClient extends WebChromeClient {

    /**
     * Held between onShowCustomView and onHideCustomView, and null otherwise.
     */
    public CustomViewCallback customViewCallback;
    public ProgressBar progressBar;
    protected AdvancedWebView webView;
    /**
     * The most recent popup, replaced by each new window; null until onCreateWindow runs.
     */
    protected WebView popupWebView;

    public ProgressWebChromeClient(AdvancedWebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Null makes the WebView fall back to its default poster for videos that have none.
        return null;
    }

    /**
     * hide the popup window and show the main web view again
     */
    @Override
    public void onCloseWindow(WebView window) {
        // Only visibility is swapped; the popup stays attached to the parent.
        popupWebView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Order matters: hide the main view, configure the popup, then hand it to the transport
        // before sending the message back. Each window gets a new view beside the main one.
        webView.setVisibility(View.GONE);
        // The popup gets JavaScript and this same client, so its own popups, alerts and progress
        // also go through this class.
        popupWebView = new WebView(view.getContext());
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.setWebChromeClient(this);
        // The layout params are RelativeLayout ones, matching the parent that the popup is added
        // to.
        popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) webView.getParent()).addView(popupWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
        // Sending the message hands the popup to the WebView; returning true reports that a window
        // was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onHideCustomView() {
        // Tells the WebView the full-screen view is gone, then clears the reference so it is not
        // reused.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /**
     * catch alert from javascript and show alert in android instead of webview
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog is only shown; the page is not held up waiting for the user.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton("باشه", (dialog, which) -> onDialogOk(dialog, which))
                .create()
                .show();
        // Confirming at once lets the page's script go on right away, before the dialog is
        // dismissed.
        result.confirm();
        return true;
    }

    /**
     * Empty handler: the positive button only closes the dialog.
     */
    private static void onDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * grant the requested permissions once the user accepts them
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // PermissionRequest exists from API 21, which this guard matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The dialog lists the origin and then one requested resource per line; the positive
            // button grants all of them, and the negative button or cancelling the dialog denies
            // the request.
            new android.app.AlertDialog.Builder(webView.getContext())
                    .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                    .setPositiveButton("باشه", (dialog, which) -> request.grant(request.getResources()))
                    .setNegativeButton("لغو", (dialog, which) -> request.deny())
                    .setOnCancelListener(dialog -> request.deny())
                    .show();
        }
    }

    /**
     * update progress bar in webview
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is reset, set, then raised again by the same amount: for 40 it shows 80, and for
        // 60 it shows the bar's maximum, 100 by default.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        progressBar.incrementProgressBy(newProgress);

        // Only 100 hides the bar; any later call below 100 shows it again.
        if (newProgress > 99) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only the callback is kept; the given view is not added to any layout.
        customViewCallback = callback;
    }

}
