package app.callbacks.device

/**
 * Receives the outcome of a message sent to a device.
 */
interface DeviceMessageListener
