/*
 * Robolectric tests of the splash screen's routing, with a MockWebServer answering the version
 * check that the splash makes on a worker thread. After the worker posts its result, tests call
 * afterWorker and then advance the main looper to see which activity is opened. The cases cover a
 * normal start into MainActivity after two seconds, no network, and a newer forced version. The
 * forcing rule itself is checked by calling IsForceVersion directly.
 */
package com.zenbetro.mymobinnet

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import com.zenbetro.mymobinnet.Utils.Api.ApiService
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val portal = MockWebServer()

    @Before
    fun pointAtPortal() {
        System.setProperty("mainUrl", portal.url("/").toString())
    }

    @After
    fun stopPortal() {
        portal.shutdown()
        System.clearProperty("mainUrl")
    }

    /**
     * Each call queues one answer, used in order; the header delay makes the portal answer slowly.
     */
    private fun portalSays(body: String, afterSeconds: Long = 0) =
        portal.enqueue(MockResponse().setBody(body).setHeadersDelay(afterSeconds, TimeUnit.SECONDS))

    /** Opens the splash, then the activity that it starts at once. */
    private fun screenAfterSplash(): Activity =
        open(shadowOf(Robolectric.buildActivity(SplashScreen::class.java).setup().get()).nextStartedActivity)

    @Test
    fun opensMainScreenAfterTwoSecondsWithoutForcedUpdate() {
        portalSays("""{"version":23,"isForce":false}""")
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        afterWorker()
        // At 1500 ms nothing has been started yet; the further 500 ms brings the total to 2000 ms,
        // when MainActivity opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(shadowOf(splash).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals("/api/appinfo/GetLastVersion", portal.takeRequest().path)
    }

    @Test
    fun withoutNetworkOpensNoInternetScreen() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network sends the splash straight to the no-connection screen.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = screenAfterSplash()
        assertTrue(screen is NoInternetConnectionActivity)
        assertTrue(shown(screen.window.decorView).contains("text: " + screen.getString(R.string.no_internet_connection)))
    }

    @Test
    fun newerForcedVersionOpensErrorScreenWithoutHoldingMainThread() {
        portalSays("""{"version":24,"isForce":true}""", afterSeconds = 1)
        val splash = shadowOf(Robolectric.buildActivity(SplashScreen::class.java).setup().get())
        // The answer is delayed by one second, yet setup has already returned with nothing
        // started, so setup did not wait for the request.
        assertNull(splash.peekNextStartedActivity())
        afterWorker()
        val screen = open(splash.nextStartedActivity)
        assertTrue(screen is ErrorActivity)
        assertTrue(shown(screen.window.decorView).contains("text: " + screen.getString(R.string.force_update_error)))
    }

    @Test
    fun updateIsNotForcedForOlderOrOptionalVersionsOrFailures() {
        // Forcing needs a version above 23 together with isForce true: 23 is equal, 22 is older,
        // 24 is optional, and the last body is not JSON.
        for (body in listOf("""{"version":23,"isForce":true}""", """{"version":22,"isForce":false}""",
                """{"version":24,"isForce":false}""", "Service Unavailable")) {
            portalSays(body)
            assertFalse(body, ApiService().IsForceVersion())
        }
        // With the server stopped, the failed connection also yields false.
        portal.shutdown()
        assertFalse(ApiService().IsForceVersion())
    }
}
