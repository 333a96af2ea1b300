/*
 * Checks that SecureUrlConnectionFactory opens only https URLs, and that it sets fixed timeouts
 * and turns redirects off.
 */
package app.net.secure

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class SecureUrlConnectionFactoryTest {
    @Test
    fun opensHttpsWithTimeoutsAndNoRedirects() {
        val connection = SecureUrlConnectionFactory.INSTANCE.openConnection(Uri.parse("https://example.org/a?b=1"))
        assertTrue(connection is HttpsURLConnection)
        assertEquals("https://example.org/a?b=1", connection.url.toString())
        assertEquals(15000, connection.connectTimeout)
        assertEquals(10000, connection.readTimeout)
        // Because redirects are not followed, a redirect response comes back to the caller instead
        // of triggering a new request.
        assertFalse(connection.instanceFollowRedirects)
    }

    @Test
    fun refusesOtherSchemes() {
        // The scheme check is case-sensitive, so upper-case HTTPS is refused just like http and
        // ftp.
        for (url in listOf("http://example.org", "HTTPS://example.org", "ftp://example.org")) {
            try {
                SecureUrlConnectionFactory.INSTANCE.openConnection(Uri.parse(url))
                // This line is reached only when no exception was thrown; AssertionError is not an
                // IllegalArgumentException, so it escapes the catch and fails the test.
                throw AssertionError(url)
            } catch (e: IllegalArgumentException) {
                assertEquals("only https connections are permitted", e.message)
            }
        }
    }
}
