package com.zenbetro.mymobinnet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command, left out of the test run: `mvn -q test -Dtest=StartApp -DmainUrl=URL`.
 * It launches the app's launcher activity under Robolectric, lets the main looper run (after
 * the splash's update check on its worker thread), then opens each activity that the app
 * starts, in turn, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val activity = open(intent)
            // The splash posts its result from a worker thread, so wait for that post before
            // running the looper.
            if (activity is SplashScreen) afterWorker()
            shadowOf(Looper.getMainLooper()).runToEndOfTasks()
            println("== ${activity.javaClass.simpleName}")
            shown(activity.window.decorView).forEach { println("   $it") }
            // The loop ends at the first screen that starts no other activity.
            intent = shadowOf(activity).nextStartedActivity
        }
    }
}

/** Opens the activity that an intent names, as Android would start it. */
fun open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Waits up to 5 s for a worker thread to post to the main thread, then runs what it posted. */
fun afterWorker() {
    val main = shadowOf(Looper.getMainLooper())
    var waited = 0
    // 500 tries of 10 ms give the 5 s limit. On timeout, whatever is already queued runs anyway.
    while (main.isIdle && waited++ < 500) Thread.sleep(10)
    main.idle()
}

/** What a screen shows: the texts of its views, and the URL of each WebView. */
fun shown(view: View): List<String> = when (view) {
    is WebView -> listOf("WebView: ${view.url}")
    is TextView -> listOf("text: ${view.text}")
    is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    else -> emptyList()
}
