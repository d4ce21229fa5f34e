/*
 * Robolectric tests of the main WebView screen, each run against a local MockWebServer standing in
 * for the portal. The server's URL reaches the app through the "mainUrl" system property, which
 * must be set before the activity is built. The tests check the WebView's settings,
 * pull-to-refresh and Back, then call the page-facing bridge directly. Bridge calls that post to
 * the portal are checked by reading the request that the server received.
 */
package com.zenbetro.mymobinnet

import android.os.Build
import android.os.Looper
import android.provider.Settings
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.eldelin.sample1.Utils.WebView.WebViewJsInterface
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val portal = MockWebServer()
    private lateinit var activity: MainActivity

    /**
     * Read through the activity on each access, so it always refers to the activity built for the
     * current test.
     */
    private val webView get() = activity.webView

    /** The bridge object that the page reaches as `Android`. */
    private val bridge get() = shadowOf(webView).getJavascriptInterface("Android") as WebViewJsInterface

    @Before
    fun openMainScreen() {
        // Set before the activity is built because building it loads the main URL;
        // showsPortalWithJavaScriptAndBridge expects that URL to equal this one.
        System.setProperty("mainUrl", portal.url("/").toString())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stopPortal() {
        // The property is cleared so a later test never sees this test's server address, which
        // changes with each server.
        portal.shutdown()
        System.clearProperty("mainUrl")
    }

    @Test
    fun showsPortalWithJavaScriptAndBridge() {
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is WebViewJsInterface)
        assertEquals(portal.url("/").toString(), shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun pullToRefreshReloadsAndClearsSpinner() {
        // The refresh listener is read by reflection from a private field, so the test can fire a
        // pull without simulating touch gestures.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(activity.mySwipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener
        // The spinner is turned on first, so the check below shows that the listener itself turned
        // it off.
        activity.mySwipeRefreshLayout.isRefreshing = true
        listener.onRefresh()
        assertEquals(1, shadowOf(webView).reloadInvocations)
        assertFalse(activity.mySwipeRefreshLayout.isRefreshing)
    }

    @Test
    fun backWalksWebHistoryThenLeaves() {
        shadowOf(webView).pushEntryToHistory(portal.url("/").toString())
        shadowOf(webView).pushEntryToHistory(portal.url("/next").toString())
        // With two history entries, the first Back steps from "/next" to "/" and leaves the
        // activity open.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertEquals(portal.url("/").toString(), webView.url)
        assertFalse(activity.isFinishing)

        // Only one entry is left, so this Back makes no further goBack call (the count stays 1)
        // and finishes the activity.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun handleMessageShowsToast() {
        bridge.handleMessage("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setWebViewTextCallbackRunsSetTextOnUiThread() {
        bridge.setWebViewTextCallback()
        // The script is posted to the main looper rather than run at once, so nothing has been
        // evaluated until the looper is idled.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("setText('This is a text from Android which is set in the html page.')",
            shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun loginIsLogged() {
        bridge.login("a", "b", "c")
        // single() also fails unless exactly one message was logged under the "login" tag.
        assertEquals("login called", ShadowLog.getLogsForTag("login").single().msg)
    }

    @Test
    fun saveDeviceInfoPostsThisDeviceToPortal() {
        // A known ANDROID_ID is set, so the posted deviceId can be compared with it.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-42")
        portal.enqueue(MockResponse().setBody("1"))
        bridge.saveDeviceInfo("u1", "s1")

        // takeRequest blocks until the bridge's post reaches the server.
        val request = portal.takeRequest()
        assertEquals("POST /api/deviceinfo/saveapp", "${request.method} ${request.path}")
        val sent = JSONObject(request.body.readUtf8())
        assertEquals("Android", sent.getString("platform"))
        assertEquals("device-42", sent.getString("deviceId"))
        assertEquals("u1", sent.getString("UserId"))
        assertEquals("s1", sent.getString("ServiceId"))
        assertEquals(Build.MODEL, sent.getString("model"))
        assertEquals(Build.MANUFACTURER, sent.getString("manufacture"))
        assertEquals(Build.VERSION.SDK_INT.toString(), sent.getString("platformVersion"))
        assertEquals("23", sent.getString("applicationVersion"))
    }

    @Test
    fun saveDeviceInfoFailureIsOnlyLogged() {
        // With no ANDROID_ID the call fails before sending anything: one log line under this tag
        // and zero requests.
        bridge.saveDeviceInfo("u1", "s1") // no ANDROID_ID set
        assertEquals(1, ShadowLog.getLogsForTag("********************").size)
        assertEquals(0, portal.requestCount)
    }
}
