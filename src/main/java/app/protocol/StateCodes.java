/*
 * Integer constants for states 0 to 5 and negative result codes -1 to -3, plus a callback taking a
 * state.
 */
package app.protocol;

public interface StateCodes {
    int STATE_IDLE = 0x00;
    int STATE_ACTIVE = 0x01;
    int STATE_PAUSED = 0x02;
    int STATE_DONE = 0x03;
    int STATE_WAITING = 0x04;
    int STATE_CLOSED = 0x05;

    int RESULT_ERROR = -1;
    int RESULT_TIMEOUT = -2;
    int RESULT_CANCELLED = -3;


    void handleState(int state);
}
