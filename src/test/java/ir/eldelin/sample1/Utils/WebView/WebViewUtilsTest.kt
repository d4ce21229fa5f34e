/*
 * Checks that formatScript single-quotes string arguments, escaping quotes, backslashes, line
 * breaks, angle brackets, U+2028/U+2029 and control characters, while numbers and booleans stay
 * bare.
 */
package ir.eldelin.sample1.Utils.WebView

import org.junit.Assert.assertEquals
import org.junit.Test

class WebViewUtilsTest {
    @Test
    fun formatScriptQuotesAndEscapesStringsOnly() {
        assertEquals("f()", WebViewUtils.formatScript("f"))
        assertEquals("f('x')", WebViewUtils.formatScript("f", "x"))
        assertEquals(
            """f('it\'s','a\\b\"c','x\ny\rz','\u003C/script\u003E','\u2028\u2029','\u0001\u001F',5,true)""",
            WebViewUtils.formatScript("f", "it's", "a\\b\"c", "x\ny\rz", "</script>", "\u2028\u2029", "\u0001\u001f", 5, true)
        )
    }
}
