package app.cea.core;

import com.inetpsa.cd2.careasyapps.CeaEvent;
import com.inetpsa.cd2.careasyapps.devices.CeaDevice;

/**
 * Adds CeaEvent delivery to the device result and error callbacks.
 */
public interface DeviceEventCallback extends DeviceCallback {

    /**
     * Notifies a CEA event raised by a device.
     *
     * @param device the device where the event was created.
     * @param ceaEvent the event.
     */
    void ceaEvent(CeaDevice device, CeaEvent ceaEvent);
}
