/*
 * Checks five media command handlers through one pattern: configure each with a name, parameters
 * and a source object, execute it, then read result() or error(). ActionRequestHandler,
 * SessionReleaseHandler and VehicleDataHandler need a MediaSession as their source, while
 * MediaActionHandler and MediaSettingsCommand need a Vehicle; the wrong source gives 2201 or 2202
 * respectively. Parameter errors give 2101 for a missing or blank value, 2103 for a wrong type and
 * 2102 for an unknown value, and a provider failure gives 2000 with the exception's message.
 */
package app.media.action

import a.a.b.g.b.CommandResult as SettingsResult
import app.sdk.core.common.command.BaseCommand
import app.sdk.core.common.command.channel.CommandChannel
import app.sdk.feature.media.MediaSession
import app.sdk.feature.media.Vehicle
import app.sdk.feature.media.provider.VehicleProvider
import app.sdk.feature.media.result.CommandResult
import com.inetpsa.cd2.vehicleconnection.model.VCAudioSource
import com.inetpsa.cd2.vehicleconnection.model.VCFrequencyRanges
import com.inetpsa.cd2.vehicleconnection.model.VCMediaSettings
import com.inetpsa.cd2.vehicleconnection.model.VCPreset
import com.inetpsa.cd2.vehicleconnection.model.VCStation
import com.inetpsa.pims.vehiclemedia.utils.SubscriptionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaCommandsTest {
    /**
     * Holds every name and parameter map that the session's channel dispatches, in order; JUnit
     * builds a new test instance for each test, so the list starts empty every time.
     */
    private val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
    private val session = MediaSession(CommandChannel { name, parameters -> sent += name to parameters })
    private val vehicle = Vehicle()

    /** Runs the command and checks that it completed once. */
    private fun <C : BaseCommand> C.run(name: String, parameters: Map<String, Any?>?, source: Any?): C {
        var completions = 0
        configure(name, parameters, source)
        // runBlocking waits for execute to return, while the completion callback only counts how
        // often it is called.
        runBlocking { execute { completions++ } }
        // Each command must signal completion exactly once, whether it succeeds or refuses, so a
        // path that completes twice or never completes fails here.
        assertEquals(1, completions)
        return this
    }

    /**
     * Gives null on success; otherwise it gives the code from the error map, which also carries a
     * message.
     */
    private fun BaseCommand.errorCode() = error()?.get("code")

    @Test
    fun actionRequestSendsTheActionOnTheSessionChannel() {
        val command = ActionRequestHandler().run("mediaAction", mapOf("action" to "PLAY"), session)
        // The action is sent lowercased, under the command's own name, and success gives an empty
        // result map.
        assertEquals(listOf("mediaAction" to mapOf("action" to "play")), sent)
        assertEquals(emptyMap<String, Any?>(), command.result())
    }

    @Test
    fun actionRequestRefusesBadInputAndMissingSession() {
        // Null, empty or keyless parameters and a blank action all give 2101, while a non-string
        // action gives 2103 and an unrecognised one gives 2102.
        val cases = listOf(null to 2101, emptyMap<String, Any?>() to 2101, mapOf("other" to 1) to 2101,
            mapOf("action" to " ") to 2101, mapOf("action" to 5) to 2103, mapOf("action" to "rewind") to 2102)
        for ((parameters, code) in cases) assertEquals(code, ActionRequestHandler().run("a", parameters, session).errorCode())
        // A valid action from a Vehicle source has no session to send on.
        assertEquals(2201, ActionRequestHandler().run("a", mapOf("action" to "play"), vehicle).errorCode())
        // None of the refused commands dispatched anything.
        assertTrue(sent.isEmpty())
    }

    /**
     * Provider whose flow never emits; it records which events were asked for, and its
     * fetchMediaData throws, so any call to it fails the test.
     */
    private class Events : VehicleProvider {
        val flow = MutableSharedFlow<SubscriptionEvent>()
        var requested: List<SubscriptionEvent>? = null
        override fun observeEvents(events: List<SubscriptionEvent>): Flow<SubscriptionEvent> = flow.also { requested = events }
        override suspend fun fetchMediaData(): CommandResult<Any?> = throw UnsupportedOperationException()
    }

    @Test
    fun mediaActionSubscribesRegistersAndActivates() {
        // Unconfined starts a launched coroutine in the calling thread, so the handler's collector
        // has already subscribed by the time run returns.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val events = Events()
        // The capitalised "Media" is accepted, so actionType is matched without regard to case.
        val handler = MediaActionHandler(scope, events).run("media", mapOf("actionType" to "Media"), vehicle)
        assertEquals(listOf(SubscriptionEvent.BUTTONS, SubscriptionEvent.RADIO_STATUS), events.requested)
        // There is one live collector on the flow, so the handler keeps listening after it has
        // completed.
        assertEquals(1, events.flow.subscriptionCount.value)
        assertEquals(listOf(handler), vehicle.mediaHub().commands())
        assertTrue(handler.isActive())
        assertNull(handler.error())
        scope.cancel()
    }

    @Test
    fun mediaActionRefusesBadInputAndMissingVehicle() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val cases = listOf(null to 2101, mapOf("actionType" to "") to 2101, mapOf("actionType" to true) to 2103,
            mapOf("actionType" to "radio") to 2102)
        for ((parameters, code) in cases) {
            val handler = MediaActionHandler(scope, Events()).run("m", parameters, vehicle)
            assertEquals(code, handler.errorCode())
            // A refused handler is never left active.
            assertFalse(handler.isActive())
        }
        // No handler was registered on the hub across any of the refusals.
        assertEquals(2202, MediaActionHandler(scope, Events()).run("m", mapOf("actionType" to "media"), session).errorCode())
        assertTrue(vehicle.mediaHub().commands().isEmpty())
        scope.cancel()
    }

    /**
     * Implements the settings provider interface from the other package, returning a canned answer
     * and recording the settings it was given.
     */
    private class Settings(val answer: SettingsResult) : a.a.b.g.c.VehicleProvider {
        var received: VCMediaSettings? = null
        override suspend fun setMediaSettings(settings: VCMediaSettings) = answer.also { received = settings }
    }

    @Test
    fun mediaSettingsSendsTheFourFlagsAndCompletesWithTheAnswer() {
        val provider = Settings(SettingsResult.CommandSuccess(true))
        val parameters = mapOf("serviceAnnouncements" to true, "sourceHandover" to false,
            "alternativeFrequency" to null, "trafficAnnouncements" to true)
        val command = MediaSettingsCommand(provider).run("settings", parameters, vehicle)
        val sentSettings = provider.received!!
        // The fields are read in a different order from the parameter map, with
        // trafficAnnouncements before alternativeFrequency, so the trailing null shows that the
        // null alternativeFrequency was passed through as null.
        assertEquals(listOf(true, false, true, null), with(sentSettings) {
            listOf(serviceAnnouncements, sourceHandover, trafficAnnouncements, alternativeFrequency) })
        assertEquals(mapOf("value" to true), command.result())
        // A list of stations given as the answer is turned into maps with the band given by its
        // name, and the empty parameters still reach the provider.
        val stations = Settings(SettingsResult.CommandSuccess(listOf(VCStation(4, "5A", 174928, 2, "Jazz", "JZ", 3, 1, true, VCPreset.Band.DAB))))
        assertEquals(mapOf("stations" to listOf(mapOf("sid" to 4, "channelName" to "5A", "frequency" to 174928, "preset" to 2,
            "name" to "Jazz", "programName" to "JZ", "serviceCount" to 3, "serviceIndex" to 1, "used" to true, "band" to "DAB"))),
            MediaSettingsCommand(stations).run("settings", emptyMap(), vehicle).result())
    }

    @Test
    fun mediaSettingsRefusesBadFlagsFailuresAndMissingVehicle() {
        val provider = Settings(SettingsResult.CommandSuccess(null))
        // A string flag is a type error, and the provider is never called.
        assertEquals(2103, MediaSettingsCommand(provider).run("s", mapOf("sourceHandover" to "true"), vehicle).errorCode())
        assertNull(provider.received)
        assertEquals(2202, MediaSettingsCommand(provider).run("s", emptyMap(), session).errorCode())
        val failing = Settings(SettingsResult.CommandFailure(IllegalStateException("radio off")))
        // The failure's exception message becomes the error message, and null parameters are
        // accepted.
        assertEquals(mapOf("code" to 2000, "message" to "radio off"), MediaSettingsCommand(failing).run("s", null, vehicle).error())
        // A null answer gives an empty result.
        assertEquals(emptyMap<String, Any?>(), MediaSettingsCommand(provider).run("s", null, vehicle).result())
    }

    @Test
    fun sessionReleaseDispatchesItsNameOrReportsNoSession() {
        // Dispatches its own name with an empty map, dropping any parameters it was given.
        SessionReleaseHandler().run("release", mapOf("ignored" to 1), session)
        assertEquals(listOf("release" to emptyMap<String, Any?>()), sent)
        assertEquals(2201, SessionReleaseHandler().run("release", null, null).errorCode())
    }

    /**
     * Provider that gives a canned fetchMediaData answer; its observeEvents throws, so
     * VehicleDataHandler must not subscribe.
     */
    private class Data(val answer: CommandResult<Any?>) : VehicleProvider {
        override fun observeEvents(events: List<SubscriptionEvent>): Flow<SubscriptionEvent> = throw UnsupportedOperationException()
        override suspend fun fetchMediaData() = answer
    }

    private fun data(answer: Any?) = VehicleDataHandler(Data(CommandResult.CommandSuccess(answer))).run("data", null, session)

    @Test
    fun vehicleDataMapsEachKindOfAnswer() {
        // Audio sources become a sources list, and the plain string in the same list is dropped.
        assertEquals(mapOf("sources" to listOf(mapOf("id" to 1, "type" to "USB", "name" to "Stick"))),
            data(listOf(VCAudioSource(1, VCAudioSource.Type.USB, "Stick"), "other")).result())
        assertEquals(mapOf("presets" to listOf(mapOf("sid" to 9, "band" to "FM", "name" to "News", "preset" to 1,
            "frequency" to 101100, "channel" to "", "serviceCount" to 0, "serviceIndex" to 0))),
            data(listOf(VCPreset(9, VCPreset.Band.FM, "News", 1, 101100, "", 0, 0))).result())
        assertEquals("Jazz", (data(listOf(VCStation(4, "5A", 1, 2, "Jazz", "JZ", 3, 1, false, VCPreset.Band.DAB)))
            .result()!!["stations"] as List<*>).map { (it as Map<*, *>)["name"] }.single())
        // Media settings become the four flag keys with their nulls kept; as this test reads it,
        // the fourth constructor argument is alternativeFrequency.
        assertEquals(mapOf("serviceAnnouncements" to true, "sourceHandover" to null, "alternativeFrequency" to false,
            "trafficAnnouncements" to null), data(VCMediaSettings(true, null, null, false)).result())
        // An empty list, and a list of frequency ranges, both give an empty result.
        assertEquals(emptyMap<String, Any?>(), data(emptyList<Any>()).result())
        assertEquals(emptyMap<String, Any?>(), data(listOf(VCFrequencyRanges(87500, 108000))).result())
    }

    @Test
    fun vehicleDataReportsFailureAndMissingSession() {
        val failing = VehicleDataHandler(Data(CommandResult.CommandFailure(IllegalStateException("busy"))))
        assertEquals(2000, failing.run("data", null, session).errorCode())
        assertEquals(2201, VehicleDataHandler(Data(CommandResult.CommandSuccess(emptyList<Any>()))).run("data", null, vehicle).errorCode())
    }
}
