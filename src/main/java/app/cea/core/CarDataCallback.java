/*
 * Callback for a car data date check, told of success, or of the error together with the date
 * read, if any.
 */
package app.cea.core;

import java.util.Date;

/**
 * Outcome of a car data date check.
 */
public interface CarDataCallback {

    void onSuccess();

    /**
     * @param error the reason the check failed.
     * @param date  the car data date, or null when it could not be read.
     */
    void onError(CeaError error, Date date);
}
