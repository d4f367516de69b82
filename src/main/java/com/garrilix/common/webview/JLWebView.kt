package com.garrilix.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/** The app's web view: scripts on, and links open inside it, so its history can be stepped back. */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class JLWebView(context: Context, val activity: Activity) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
    }
}
