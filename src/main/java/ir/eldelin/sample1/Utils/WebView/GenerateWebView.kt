package ir.eldelin.sample1.Utils.WebView

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbetro.mymobinnet.Utils.Api.ApiService

class GenerateWebView(private val context: Context) {

    // Pages open inside the app, so Back can walk their history, and the page reaches the app
    // through the bridge named "Android".
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(WebViewJsInterface(context, webView), "Android")
        // A null main URL throws here instead of loading nothing.
        webView.loadUrl(ApiService().getMainUrl()!!)
    }
}
