/*
 * Hosts one WebView set up by GenerateWebView. Pull-to-refresh reloads the current page, and the
 * Back key steps back through the WebView's history before it closes the activity.
 */
package com.zenbetro.mymobinnet

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.eldelin.sample1.Utils.WebView.GenerateWebView

class MainActivity : AppCompatActivity() {
    /**
     * Set only in onCreate; reading them before that throws UninitializedPropertyAccessException.
     */
    lateinit var mySwipeRefreshLayout: SwipeRefreshLayout
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        webView = findViewById(R.id.webView)
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer)

        // Runs only after both views are bound, because the refresh listener and onBackPressed
        // both read webView.
        GenerateWebView(this).initWebView(webView)

        mySwipeRefreshLayout.setOnRefreshListener {
            webView.reload()
            // The spinner is cleared right after the reload is requested, so it does not wait for
            // the page to finish loading.
            mySwipeRefreshLayout.isRefreshing = false
        }

    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
