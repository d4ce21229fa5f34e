/*
 * Shows an error screen whose text view holds the message passed in the starting intent's "errMsg"
 * extra.
 */
package com.zenbetro.mymobinnet

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        findViewById<TextView>(R.id.textinput_error).text = intent.getStringExtra("errMsg")
    }
}
