// Stand-in for the vehicle-connection SDK: the errors the SDK reports.
package com.inetpsa.cd2.careasyapps.status;

public enum CEASDKErrors {
    INVALID_REMOTE_URI(1001, "Invalid remote URI");

    private final int code;
    private final String description;

    CEASDKErrors(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
