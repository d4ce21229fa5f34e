/*
 * Builds JavaScript call expressions from a function name and arguments, and runs them in a
 * WebView. formatScript escapes and single-quotes String arguments and inserts other values by
 * their string form. callJavaScriptFunction posts the script to the view and evaluates it there.
 */
package ir.eldelin.sample1.Utils.WebView

import android.util.Log
import android.webkit.WebView

object WebViewUtils {
    // The script runs asynchronously on the UI thread, so the returned value is the initial one.
    @JvmStatic
    fun callJavaScriptFunction(webView: WebView?, script: String): String? {
        // A null view gives null, which callers can tell apart from the string returned once the
        // script has been posted.
        if (webView == null) {
            return null
        }

        var scriptResult = ""

        webView.post {
            webView.evaluateJavascript(script) { result ->
                Log.d("*************",result)
                scriptResult = result
            }
        }

        return scriptResult
    }

    @JvmStatic
    fun formatScript(function: String, vararg params: Any): String {
        val script = StringBuilder(function)
        script.append('(')
        val length = params.size
        for (i in params.indices) {
            val param = params[i]
            if (param is String) {
                script.append("'")
                script.append(escapeJsString(param))
                script.append("'")
            } else {
                script.append(param)
            }
            // Commas go only between arguments, so formatScript("f", "a", 2) gives f('a',2), and
            // with no params the result is f().
            if (i != length - 1) {
                script.append(",")
            }
        }
        return script.append(')').toString()
    }

    /**
     * Escapes characters that would end the quoted literal, break the line or close a script tag,
     * plus U+2028 and U+2029, which older JavaScript treats as line terminators.
     */
    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<' -> sb.append("\\u003C")
                '>' -> sb.append("\\u003E")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> if (c < ' ') sb.append(String.format("\\u%04X", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }
}
