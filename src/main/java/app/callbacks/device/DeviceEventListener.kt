package app.callbacks.device

/**
 * Receives the events of a connected device.
 */
interface DeviceEventListener
