/*
 * Declares the operations an app performs on a smart-apps device: discovery, activation and
 * configuration, text and value exchange, navigation destinations, privacy, trips and feature
 * status. Almost every call returns Unit and reports through a success lambda and a failure lambda
 * taking a VCError; isSupported is the one member that returns a value directly. Some calls add a
 * separate result, active or finished lambda, and a DeviceEventListener is registered through
 * setEventListener.
 */
package app.callbacks.smartapps

import android.content.Intent
import app.callbacks.device.DeviceEventListener
import com.inetpsa.cd2.careasyapps.CeaBrand
import com.inetpsa.cd2.careasyapps.CeaEnvironment
import com.inetpsa.cd2.careasyapps.devices.Altran.AltranDevice
import com.inetpsa.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.inetpsa.cd2.vehicleconnection.model.VCError
import com.inetpsa.cd2.vehicleconnection.model.VCNavigationLocation
import com.inetpsa.cd2.vehicleconnection.model.VCNavigationStatus
import com.inetpsa.cd2.vehicleconnection.model.VCPrivacy
import com.inetpsa.cd2.vehicleconnection.model.VCSendNavigationStatus
import com.inetpsa.cd2.vehicleconnection.model.VCTrip

interface SmartAppsDeviceApi {

    fun setEventListener(listener: DeviceEventListener)

    fun sendText(
        text: String,
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    fun isSupported(connection: CeaSmartAppsDevice): Boolean

    /**
     * initialPresenceFeatureState defaults to null but sits before the callbacks, so a Kotlin
     * caller that omits it must pass at least success by name.
     */
    fun discover(
        brand: CeaBrand,
        environment: CeaEnvironment,
        initialPresenceFeatureState: Boolean? = null,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * enabled is a nullable Boolean, so callers may pass null as well as true or false.
     */
    fun setEnabled(
        enabled: Boolean?,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    fun disconnect(success: () -> Unit, failure: (VCError) -> Unit)

    fun activateDevice(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Takes an AltranDevice rather than a CeaSmartAppsDevice, the same type that
     * AltranDeviceCallbacks operates on.
     */
    fun registerAltranDevice(
        device: AltranDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Here mode is a Boolean, whereas AltranDeviceCallbacks.setMode takes an Int.
     */
    fun configureDevice(
        device: CeaSmartAppsDevice,
        mode: Boolean,
        flag2: Boolean,
        flag3: Boolean,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * This overload takes an extra routable flag and hands success a VCNavigationStatus. The
     * ReplaceWith target is the overload below, which drops routable and hands success a
     * VCSendNavigationStatus.
     */
    @Deprecated(
        "Deprecated, will be removed in future versions",
        ReplaceWith("sendDestinationFromIntent(device,intent,success,failure)")
    )
    fun sendDestinationFromIntent(
        device: CeaSmartAppsDevice,
        intent: Intent,
        routable: Boolean,
        success: (location: VCNavigationLocation, sentRouteStatus: VCNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    )

    fun sendDestinationFromIntent(
        device: CeaSmartAppsDevice,
        intent: Intent,
        success: (location: VCNavigationLocation, sentRouteStatus: VCSendNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    )

    @Deprecated(
        "Deprecated, will be removed in future versions",
        ReplaceWith("sendDestinationFromText(device,text,success,failure)")
    )
    /**
     * Differs from the sendDestinationFromText below the same way the intent variant above does.
     */
    fun sendDestinationFromText(
        device: CeaSmartAppsDevice,
        text: String,
        routable: Boolean,
        success: (location: VCNavigationLocation, sentRouteStatus: VCNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    )

    fun sendDestinationFromText(
        device: CeaSmartAppsDevice,
        text: String,
        success: (location: VCNavigationLocation, sentRouteStatus: VCSendNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    )

    fun sendDestinationLocation(
        device: CeaSmartAppsDevice,
        location: VCNavigationLocation,
        success: (VCSendNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    )

    fun parseLocationFromIntent(
        intent: Intent,
        success: (VCNavigationLocation) -> Unit,
        failure: (VCError) -> Unit
    )

    fun parseLocationFromText(
        text: String,
        success: (VCNavigationLocation) -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Takes no device and no failure lambda, and result may receive null.
     */
    fun getCurrentNavigationLocation(result: (VCNavigationLocation?) -> Unit)

    fun getPrivacy(
        device: CeaSmartAppsDevice,
        success: (VCPrivacy) -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Completion is split here: success takes no argument and result carries the VCPrivacy,
     * whereas getPrivacy hands the VCPrivacy straight to success.
     */
    fun fetchPrivacy(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        result: (VCPrivacy) -> Unit,
        failure: (VCError) -> Unit
    )

    fun unpairDevice(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    fun getDeviceInfo(
        device: CeaSmartAppsDevice,
        success: (Map<String, String>) -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Splits success and result the same way fetchPrivacy does, while getLastTrip hands a nullable
     * VCTrip straight to success.
     */
    fun getTrip(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        result: (VCTrip) -> Unit,
        failure: (VCError) -> Unit
    )

    fun getLastTrip(
        device: CeaSmartAppsDevice,
        success: (VCTrip?) -> Unit,
        failure: (VCError) -> Unit
    )

    fun requestFeatureStatus(
        device: CeaSmartAppsDevice,
        featureId: Int,
        success: (Boolean) -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * failure carries no VCError, and finished is a third lambda separate from success and
     * failure.
     */
    fun invokeAction(
        device: CeaSmartAppsDevice,
        actionId: Int,
        success: () -> Unit,
        failure: () -> Unit,
        finished: () -> Unit
    )

    /**
     * value is typed Any, so any value type compiles here.
     */
    fun sendValue(
        key: String,
        value: Any,
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * success receives the value typed as Any, so callers must cast it to the type they expect.
     */
    fun requestValue(
        key: String,
        device: CeaSmartAppsDevice,
        success: (Any) -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Adds an active lambda alongside the same success and failure shapes as requestValue.
     */
    fun requestValueAsync(
        key: String,
        device: CeaSmartAppsDevice,
        active: () -> Unit,
        success: (Any) -> Unit,
        failure: (VCError) -> Unit
    )
}
