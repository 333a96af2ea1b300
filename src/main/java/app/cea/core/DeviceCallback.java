package app.cea.core;

import com.inetpsa.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

/**
 * Generic callback for events received from a device.
 */
public interface DeviceCallback {
    /**
     * Map of data received from device.
     *
     * @param device the device instance where this method is called
     * @param result the map of results received from device
     */
    void result(final CeaDevice device, final Map result);

    /**
     * Any error with the device communication or task performed is return in a {@link CeaError} object.
     *
     * @param device the device instance where this method is called
     * @param error  the error linked to the caller method.
     */
    void error(final CeaDevice device, final CeaError error);
}
