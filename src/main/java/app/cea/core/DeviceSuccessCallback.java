package app.cea.core;

import com.inetpsa.cd2.careasyapps.devices.CeaDevice;

/**
 * Generic callback for events received from a device.
 * <p>
 * In addition to {@link DeviceCallback}, it notifies the success of an operation on the device.
 */
public interface DeviceSuccessCallback extends DeviceCallback {
    /**
     * Called for operations that report success without a result map.
     */
    void success(final CeaDevice device);
}
