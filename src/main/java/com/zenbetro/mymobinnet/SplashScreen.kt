/*
 * Controls app startup. With no active network it opens NoInternetConnectionActivity. Otherwise it
 * asks ApiService whether an update is forced. If so, it shows ErrorActivity with the force-update
 * message. If not, it waits two seconds, opens MainActivity and finishes itself.
 */
package com.zenbetro.mymobinnet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.zenbetro.mymobinnet.Utils.Api.ApiService

/**
 * Silences the lint warning about a custom splash activity.
 */
@SuppressLint("CustomSplashScreen")
class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        if (!isNetworkConnected()) {
            startActivity(Intent(this, NoInternetConnectionActivity::class.java))
            // Returning here means no update check starts, and the splash activity is not
            // finished.
            return
        }

        // The update check's blocking HTTP request runs on a worker thread and its answer is handled
        // on the main thread; any exception inside it yields false, so startup continues.
        Thread {
            val forceUpdate = checkForceUpdate()
            runOnUiThread {
                if (forceUpdate) {
                    val intent = Intent(this, ErrorActivity::class.java)
                    intent.putExtra("errMsg", resources.getString(R.string.force_update_error))
                    startActivity(intent)
                    // On this path the splash activity is not finished, and MainActivity is never
                    // started.
                    return@runOnUiThread
                }
                // Handler() binds to the looper of the current thread, which is the main thread
                // inside runOnUiThread.
                Handler().postDelayed({
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }, 2000)
            }
        }.start()
    }

    private fun checkForceUpdate(): Boolean = ApiService().IsForceVersion()

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, and that case counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected
    }
}
