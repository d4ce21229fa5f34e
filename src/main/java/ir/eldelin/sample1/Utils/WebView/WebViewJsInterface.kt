/*
 * Exposes methods that the page's JavaScript can call through the WebView bridge. They show a
 * toast, push text back into the page through WebViewUtils, log a login call, and send the given
 * ids together with the device's ANDROID_ID to ApiService.SaveApp.
 */
package ir.eldelin.sample1.Utils.WebView

import android.content.Context
import android.provider.Settings
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import com.zenbetro.mymobinnet.Utils.Api.ApiService

class WebViewJsInterface(private val context: Context, private val webView: WebView) {

    @JavascriptInterface
    fun handleMessage(message : String){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }


    @JavascriptInterface
    fun setWebViewTextCallback() {
        // Builds setText('...') with the text escaped and single-quoted, then runs it in the page;
        // the returned value is ignored.
        WebViewUtils.callJavaScriptFunction(webView, WebViewUtils.formatScript("setText", "This is a text from Android which is set in the html page."))
    }

    @JavascriptInterface
    fun login(param1:String,param2:String,param3:String)
    {
        Log.d("login","login called")
    }
    @JavascriptInterface
    fun saveDeviceInfo(uid: String, sid: String) {
        // Any exception from reading ANDROID_ID or from SaveApp is caught and only logged, so the
        // JavaScript caller never sees an error.
        try {
            var androidID = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            ApiService().SaveApp(uid,sid,androidID)
        }catch (ex : Exception)
        {
            Log.e("********************",ex.message.toString())
        }

    }
}
