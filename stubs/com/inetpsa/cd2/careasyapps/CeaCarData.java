// Stand-in for the vehicle-connection SDK's car data model: parses car data JSON with Gson.
package com.inetpsa.cd2.careasyapps;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CeaCarData {

    private Date timestamp;

    /**
     * Reads car data JSON; the "timestamp" field takes an ISO 8601 date.
     *
     * @throws com.google.gson.JsonParseException when the text or its date can't be read.
     */
    public static CeaCarData convertToCeaCarData(String json) {
        return new Gson().fromJson(json, CeaCarData.class);
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /** The timestamp as ISO 8601 text in UTC, or null without one. */
    public String getTimestampFormat() {
        if (timestamp == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(timestamp);
    }
}
