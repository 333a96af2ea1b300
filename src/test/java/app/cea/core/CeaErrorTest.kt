/*
 * Checks how CeaError is built from an SDK error, a detail or another error, how copies share the
 * sub-error and extras collections, and how Version parses and compares dotted numbers.
 */
package app.cea.core

import app.cea.core.errors.CeaErrorDetail
import com.inetpsa.cd2.careasyapps.status.CEASDKErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CeaErrorTest {
    @Test
    fun errorsAreBuiltCopiedAndDescribed() {
        val sdk = CeaError(CEASDKErrors.INVALID_REMOTE_URI)
        assertEquals("CeaError -> 1001 - Invalid remote URI", sdk.toString())
        val detail = CeaErrorDetail(7, "seven").apply { addSubError(CeaErrorDetail(8, "eight")) }
        val fromDetail = CeaError(detail)
        assertEquals(listOf(8), fromDetail.subErrors.map { it.code })
        val copy = CeaError(fromDetail)
        copy.addSubError(CeaErrorDetail(9, "nine"))
        // The copy shares the original's sub-error list rather than cloning it, so adding 9 to the
        // copy also grows the original.
        assertSame(fromDetail.subErrors, copy.subErrors)
        assertSame(fromDetail.extras, copy.extras)
        // Passing null leaves the shared list as it is, so 8 and 9 remain and the size is 2.
        copy.setSubErrors(null)
        assertEquals(2, copy.subErrors.size)
        val factory = CeaDeviceFactoryError(copy)
        // The factory error keeps the first error's own code 7 and message, not its sub-errors,
        // and has no details.
        assertEquals("CeaDeviceFactoryError -> 7 - seven", factory.toString())
        assertNull(factory.details)
        assertEquals("IC Certificate error. Code 5", CeaError.CertificateErrorMessages.IC_CERT_ERROR_PREFIX + 5)
    }

    @Test
    fun versionsCompareNumericallyAndEqualWithTrailingZeros() {
        // Parts compare as numbers, so 2 < 10 makes 1.2 < 1.10; trailing zeros are ignored, so 1.0
        // equals 1; any Version is greater than null.
        assertTrue(Version("1.2") < Version("1.10"))
        assertEquals(0, Version("1.0").compareTo(Version("1")))
        assertEquals(1, Version("1").compareTo(null))
        assertEquals(Version("1.00.0"), Version("1"))
        // Leading zeros are ignored as well, and hash codes agree with equality.
        assertEquals(Version("007.0").hashCode(), Version("7").hashCode())
        assertNotEquals(Version("1.0.1"), Version("1"))
        // An anonymous subclass is not equal, so equality also compares the class.
        assertNotEquals(object : Version("1") {}, Version("1"))
        // Empty parts and non-digits must throw IllegalArgumentException; the AssertionError is
        // reached only if construction succeeds.
        for (bad in listOf("1..2", ".1", "1.", "a")) {
            try { Version(bad); throw AssertionError(bad) } catch (e: IllegalArgumentException) { }
        }
    }
}
