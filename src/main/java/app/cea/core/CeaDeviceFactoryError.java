package app.cea.core;

import androidx.annotation.NonNull;

import java.util.List;

import app.cea.core.errors.CeaErrorDetail;

/**
 * The CEA specialized error for device factory usage.
 */
public class CeaDeviceFactoryError extends CeaError {

    /**
     * Null until setDetails is called; neither constructor fills it.
     */
    public List<String> details;

    /**
     * Generated an error with a specified head error.
     * @param error the head error.
     */
    public CeaDeviceFactoryError(@NonNull CeaError error) {
        // Details are not copied, even when the source is itself a CeaDeviceFactoryError.
        super(error);
    }

    /**
     * Generates an error from a error details.
     * @param errorDetail the error details.
     */
    public CeaDeviceFactoryError(@NonNull CeaErrorDetail errorDetail) {
        super(errorDetail);
    }

    /**
     * Get the list of details.
     * @return a list of information on the CEA error.
     */
    public List<String> getDetails() {
        return details;
    }

    /**
     * Set the list of details for the error.
     * @param details the details to add to the error.
     */
    public void setDetails(List<String> details) {
        this.details = details;
    }

    @Override
    @NonNull
    public String toString() {
        // Same fields as CeaError.toString; only the prefix differs.
        return "CeaDeviceFactoryError -> " + getCode() + " - " + getDescription();
    }
}
