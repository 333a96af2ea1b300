package app.cea.core;

/**
 * Generic callback for errors.
 */
public interface ErrorCallback {

    /**
     * An error occurred.
     *
     * @param error - the error.
     */
    void onError(CeaError error);
}
