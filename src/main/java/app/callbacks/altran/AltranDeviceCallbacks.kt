/*
 * Declares Altran device operations that report outcomes through caller-supplied lambdas instead
 * of return values, while sendData reports through a DeviceMessageListener instead.
 */
package app.callbacks.altran

import app.callbacks.device.DeviceMessageListener
import com.inetpsa.cd2.careasyapps.devices.Altran.AltranDevice
import com.inetpsa.cd2.vehicleconnection.model.VCError

interface AltranDeviceCallbacks {

    fun setMode(mode: Int, success: () -> Unit, failure: (VCError) -> Unit)
    fun setFeatureFlags(
        flag1: Boolean,
        flag2: Boolean,
        flag3: Boolean,
        success: () -> Unit,
        failure: (VCError) -> Unit
    )

    /**
     * Here failure receives no VCError, and progress is a third lambda of its own.
     */
    fun initializeDevice(
        device: AltranDevice,
        success: () -> Unit,
        failure: () -> Unit,
        progress: () -> Unit
    )

    fun sendData(device: AltranDevice, value: String, callback: DeviceMessageListener)
}
