/*
 * Models an error as a code and a description plus a mutable list of cause errors, which together
 * form a tree. The static ErrorCode instances are shared across the process. Code that wants to
 * attach causes therefore copies one first with the copy constructor, which starts an empty list.
 * The SDK-error constructor combines an SDK code with an exception's message.
 */
package app.cea.core.errors;

import androidx.annotation.NonNull;

import com.inetpsa.cd2.careasyapps.status.CEASDKErrors;

import java.util.ArrayList;
import java.util.List;

/**
 * One error of the device-connection core: a code, a description and the errors that caused it.
 */
public class CeaErrorDetail {

    private final int code;
    private final String description;
    /**
     * Mutable, never null, and handed out live by getSubErrors, so additions a caller makes
     * through that list land here.
     */
    private final List<CeaErrorDetail> subErrors = new ArrayList<>();

    public CeaErrorDetail(int code, @NonNull String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * A fresh copy of a detail, without its sub-errors.
     */
    public CeaErrorDetail(@NonNull CeaErrorDetail detail) {
        this(detail.code, detail.description);
    }

    /**
     * An SDK error caused by an exception; the exception's message follows the SDK description.
     */
    public CeaErrorDetail(@NonNull CEASDKErrors error, @NonNull Exception exception) {
        // Java string concatenation prints a null exception message as "null", giving
        // "<description>: null".
        this(error.getCode(), error.getDescription() + ": " + exception.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<CeaErrorDetail> getSubErrors() {
        return subErrors;
    }

    public void addSubError(CeaErrorDetail subError) {
        subErrors.add(subError);
    }

    /**
     * The errors the core reports itself.
     */
    public static final class ErrorCode {
        public static final CeaErrorDetail URI_CREATION_FAILED =
                new CeaErrorDetail(2001, "The device URI could not be created");
        public static final CeaErrorDetail CAR_DATA_DATE_OUT_OF_RANGE =
                new CeaErrorDetail(2002, "The car data date is out of range");
        public static final CeaErrorDetail CAR_DATA_DATE_PARSE_ERROR =
                new CeaErrorDetail(2003, "The car data date could not be parsed");

        private ErrorCode() {
        }
    }
}
