/*
 * Callbacks for a status code, data bytes, and start, flush and stop signals.
 */
package app.protocol;

interface PacketHandler {

    void onStatus(int state);

    void onData(byte[] data);

    void onStart();

    void onFlush();

    void onStop();

}
