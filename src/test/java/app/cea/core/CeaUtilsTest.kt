package app.cea.core

import android.util.Base64
import app.cea.core.CeaUtils.CarDataDateChecker
import app.cea.core.CeaUtils.HexUtils
import app.cea.core.CeaUtils.JsonHelper
import app.cea.core.CeaUtils.LogUtils
import app.cea.core.CeaUtils.PhoneInfo
import com.inetpsa.cd2.careasyapps.devices.CeaCertificatePki
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CeaUtilsTest {
    /**
     * NO_WRAP keeps the encoded text on one line, so it can sit inside a JSON string literal.
     */
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
    private val carData = """{"uin":"UIN1","serialNumber":"SN1"}"""

    @Test
    fun identifiersComeFromNestedOrBase64CarData() {
        val nested = mapOf("k" to """{"CarData":$carData}""")
        assertEquals("SN1", CeaUtils.getIdentifier(nested, CeaCertificatePki.VPKI))
        assertEquals("UIN1", CeaUtils.getIdentifier(nested, CeaCertificatePki.IPKI))
        // In this form an array holds the object, and its first element's CarData is a Base64
        // string that is decoded before the fields are read.
        val encoded = mapOf("k" to """[{"CarData":"${b64(carData)}"}]""")
        assertEquals("SN1", CeaUtils.getSerialNumber(encoded))
        assertEquals("UIN1", CeaUtils.getUin(encoded))
        assertNull(CeaUtils.getCarDataField(nested, "vin"))
    }

    @Test
    fun badCarDataGivesNull() {
        assertNull(CeaUtils.getUin(null))
        // Non-JSON text, a CarData that is not an object, decoded data that is an array, and an
        // empty array all give null instead of throwing.
        assertNull(CeaUtils.getUin(mapOf("k" to "not json")))
        assertNull(CeaUtils.getUin(mapOf("k" to """{"CarData":5}""")))
        assertNull(CeaUtils.getUin(mapOf("k" to """{"CarData":"${b64("[1]")}"}""")))
        assertNull(CeaUtils.getUin(mapOf("k" to "[]")))
    }

    /**
     * Records the last URI or error it received; each check makes a new one so results do not
     * carry over.
     */
    private class Discovery : CeaUtils.DiscoveryCallback() {
        var uri: URI? = null
        var error: CeaError? = null
        override fun onUri(uri: URI) { this.uri = uri }
        override fun onError(error: CeaError) { this.error = error }
    }

    @Test
    fun createUriSanitizesNameAndDropsColons() {
        val d = Discovery()
        // Spaces, the accented letter and the colon are dropped from the name, and colons from the
        // address: "My Car é:1" becomes MyCar1 and AA:BB:CC becomes AABBCC.
        CeaUtils.createUri("My Car é:1", "AA:BB:CC", d)
        assertEquals("cea://MyCar1@AABBCC", d.uri.toString())
        CeaUtils.createUri(null, "AA", d)
        assertEquals("cea://ceaDevice@AA", d.uri.toString())
    }

    @Test
    fun createUriFailureReportsOneSubErrorPerCall() {
        // Run twice, each time expecting code 2001 with the single invalid-URI sub-error 1001, so
        // a second failing call shows no sub-errors left over from the first.
        repeat(2) {
            val d = Discovery()
            CeaUtils.createUri("car", "a b", d)
            assertNull(d.uri)
            assertEquals(2001, d.error!!.code)
            assertEquals(listOf(1001), d.error!!.subErrors.map { it.code })
        }
    }

    private class DateResult : CarDataCallback {
        var success = false
        var error: CeaError? = null
        var date: Date? = null
        override fun onSuccess() { success = true }
        override fun onError(error: CeaError, date: Date?) { this.error = error; this.date = date }
    }

    private fun check(json: String) = DateResult().also { CarDataDateChecker.checkCarDataDate(json, it) }
    private val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Builds a UTC timestamp offset from now; the 60-second margins keep each case clear of a
     * window edge despite the test's own run time.
     */
    private fun iso(offsetMs: Long) = format.format(Date(System.currentTimeMillis() + offsetMs))
    private val day = 86_400_000L

    @Test
    fun carDataDateInsideTheWindowSucceeds() {
        // Seven days back plus a minute, and one day ahead minus a minute, both lie inside; the
        // second case also goes through the Base64 array form.
        assertTrue(check("""{"CarData":{"timestamp":"${iso(-7 * day + 60_000)}"}}""").success)
        assertTrue(check("""[{"CarData":"${b64("""{"timestamp":"${iso(day - 60_000)}"}""")}"}]""").success)
    }

    @Test
    fun carDataDateOutsideTheWindowOrUnreadableFails() {
        // A minute past either edge fails with 2002, and the error hands back the parsed date,
        // equal to the input at second precision.
        for (date in listOf(iso(-7 * day - 60_000), iso(day + 60_000))) {
            val r = check("""{"CarData":{"timestamp":"$date"}}""")
            assertEquals(2002, r.error!!.code)
            assertEquals(date, format.format(r.date!!))
        }
        assertEquals(2002, check("""{"CarData":{}}""").error!!.code)
        // Unparseable timestamps, data without CarData, and non-JSON text fail with 2003 and no
        // date, while a missing timestamp counts as 2002.
        for (bad in listOf("""{"CarData":{"timestamp":"soon"}}""", """{"x":1}""", "nope")) {
            val r = check(bad)
            assertEquals(2003, r.error!!.code)
            assertNull(r.date)
        }
    }

    @Test
    fun jsonHelperParsesMapsObjectsArraysAndVersions() {
        // toStringMap turns every value into text: numbers as digits, nested objects as their
        // JSON, and JSON null as the word null.
        assertEquals(mapOf("a" to "1", "b" to """{"c":true}""", "n" to "null"),
            JsonHelper.toStringMap(JSONObject("""{"a":1,"b":{"c":true},"n":null}""")))
        assertEquals(emptyMap<String, String>(), JsonHelper.toStringMap(null))
        // parseJsonObject takes an array's first element, so x is 2; an empty array, a non-object
        // element or plain text throws JSONException, and null gives null.
        assertEquals(2, JsonHelper.parseJsonObject("""[{"x":2},{"x":3}]""")!!.getInt("x"))
        assertNull(JsonHelper.parseJsonObject(null))
        for (bad in listOf("[]", "[1]", "text")) {
            try { JsonHelper.parseJsonObject(bad); throw AssertionError(bad) } catch (e: JSONException) { }
        }
        assertEquals("2.1", JsonHelper.getVersionString(JSONObject("""{"version":"2.1"}""")))
        assertNull(JsonHelper.getVersionString(JSONObject("{}")))
    }

    @Test
    fun logUtilsSplitsInChunksAndFormatsJson() {
        fun chunks(length: Int, size: Int) = mutableListOf<String>().also { out ->
            LogUtils.logInChunks("x".repeat(length), { out += it }, size)
        }.map { it.length }
        assertEquals(listOf(3800, 3800, 400), chunks(8000, 3800))
        // 8000 characters in chunks of 3800 give 3800, 3800 and 400; an exact multiple like 7600
        // still ends with an empty chunk, empty text gives one empty chunk, and size 0 sends the
        // whole text as one chunk.
        assertEquals(listOf(3800, 3800, 0), chunks(7600, 3800))
        assertEquals(listOf(0), chunks(0, 3800))
        assertEquals(listOf(10), chunks(10, 0))
        // Objects are pretty-printed with four-space indents; null gives empty text, and arrays
        // and non-JSON bytes pass through unchanged.
        assertEquals("{\n    \"a\": 1\n}", LogUtils.formatJsonString("""{"a":1}"""))
        assertEquals("", LogUtils.formatJsonString(null))
        assertEquals("[1]", LogUtils.formatJsonString("[1]"))
        assertEquals("{\n    \"a\": 1\n}", LogUtils.formatJsonBytes("""{"a":1}""".toByteArray()))
        assertEquals("plain", LogUtils.formatJsonBytes("plain".toByteArray()))
    }

    @Test
    fun hexConvertsBothWays() {
        // Output is upper case with two digits per byte, and negative bytes use their unsigned
        // value: -1 is FF and -128 is 80; input may be either case.
        assertEquals("0AFF80", HexUtils.toHex(byteArrayOf(0x0A, -1, -128)))
        assertArrayEquals(byteArrayOf(0x0A, -1), HexUtils.fromHex("0aFF"))
    }

    @Test
    fun phoneInfoDescribesDeviceAndMissingContext() {
        // Robolectric reports the model robolectric and SDK 35; a null context gives a fixed
        // message instead of a failure.
        val info = PhoneInfo.deviceInfo()
        assertTrue(info.contains("Model: robolectric") && info.contains("SDK: 35"))
        assertEquals("CEA_phone_info: context is null", PhoneInfo.batteryInfo(null))
    }
}
