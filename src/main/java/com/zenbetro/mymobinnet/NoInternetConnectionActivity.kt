/*
 * Shows a fixed no-connection layout; it reads nothing from its intent and keeps no state.
 */
package com.zenbetro.mymobinnet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NoInternetConnectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet_connection)
    }
}
