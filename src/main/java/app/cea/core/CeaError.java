package app.cea.core;

import androidx.annotation.NonNull;

import com.inetpsa.cd2.careasyapps.status.CEASDKErrors;

import app.cea.core.errors.CeaErrorDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CEA common error.
 */

public class CeaError {

    /**
     * Plain public fields are also reachable through the getters and setters; toString reads only
     * code and description.
     */
    public int code;

    public String description;

    /**
     * setSubErrors skips null, so addSubError has a list to append to after any call through it.
     */
    @NonNull
    public List<CeaErrorDetail> subErrors = new ArrayList<>();

    public Map<String, Object> extras = new HashMap<>();

    /**
     * Copy an existing error configuration.
     *
     * @param error the existing error.
     */
    public CeaError(@NonNull CeaError error) {
        // The sub-error list and extras map are shared with the source, not copied, so changes
        // through either error show in both.
        this.code = error.getCode();
        this.description = error.getDescription();
        this.subErrors = error.getSubErrors();
        this.extras = error.getExtras();
    }

    /**
     * Create error from CeaErrorDetail.
     * @param errorDetail the error detail.
     */
    public CeaError(@NonNull CeaErrorDetail errorDetail) {
        // Extras keep the fresh empty map from the field initializer; only code, description and
        // sub-errors come from the detail.
        this.code = errorDetail.getCode();
        this.description = errorDetail.getDescription();
        this.subErrors = errorDetail.getSubErrors();
    }

    /**
     * Create error from CEASdkErrors.
     * @param error the SDK error.
     */
    public CeaError(@NonNull CEASDKErrors error) {
        // Sub-errors and extras stay at their empty defaults.
        this.code = error.getCode();
        this.description = error.getDescription();
    }

    /**
     * Create an error configuration.
     *
     * @param code        the code for the error.
     * @param description the error description.
     */
    public CeaError(int code, @NonNull String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Get error code
     *
     * @return the error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Set the error code
     *
     * @param code the code to set.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Get the description of the error.
     *
     * @return the error description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of the error.
     *
     * @param description the error description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Return the error extras.
     *
     * @return the extras configuration.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Set the extras part of the error.
     *
     * @param extras the extras configuration to set.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * Get a list of suberrors details.
     *
     * @return list of {@link CeaErrorDetail}.
     */
    public List<CeaErrorDetail> getSubErrors() {
        return subErrors;
    }

    /**
     * Set the suberrors to the error.
     *
     * @param subErrors A list of {@link CeaErrorDetail}
     */
    public void setSubErrors(List<CeaErrorDetail> subErrors) {
        // A null argument leaves the current list in place instead of clearing it.
        if (subErrors != null) {
            this.subErrors = subErrors;
        }
    }

    /**
     * Add a suberror to the list of suberrors.
     *
     * @param suberror The {@link CeaErrorDetail} to add.
     */
    public void addSubError(CeaErrorDetail suberror) {
        subErrors.add(suberror);
    }

    @Override
    @NonNull
    public String toString() {
        // Sub-errors and extras are left out of this text.
        return "CeaError -> " + code + " - " + description;
    }

    /**
     * Certificate related string constants for error messages.
     */
    public static class CertificateErrorMessages {
        /**
         * Ends with "Code " so a numeric code can be appended directly.
         */
        public static final String IC_CERT_ERROR_PREFIX = "IC Certificate error. Code ";
        public static final String CERT_TASK_ERROR_PREFIX = "Certificate task error: ";
    }

}
