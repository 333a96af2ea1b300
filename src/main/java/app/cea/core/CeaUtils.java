package app.cea.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.inetpsa.cd2.careasyapps.CeaCarData;
import com.inetpsa.cd2.careasyapps.devices.CeaCertificatePki;
import com.inetpsa.cd2.careasyapps.status.CEASDKErrors;

import app.cea.core.errors.CeaErrorDetail;

import app.cea.logging.Logging;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeaUtils {

    /**
     * Same as asJsonObject: a String is treated as Base64 of JSON text, a JSONObject is returned
     * as is.
     */
    public static JSONObject toJsonObject(Object carData) throws JSONException {
        return asJsonObject(carData);
    }

    @Nullable
    public static String getIdentifier(@Nullable Map<String, String> extras, @NonNull CeaCertificatePki certificatePki) {
        String identifier;
        if (certificatePki == CeaCertificatePki.VPKI) {
            identifier = CeaUtils.getSerialNumber(extras);
        } else {
            identifier = CeaUtils.getUin(extras);
        }
        return identifier;
    }


    @Nullable
    public static String getUin(@Nullable Map<String, String> extras) {
        return getCarDataField(extras, "uin");
    }

    @Nullable
    public static String getSerialNumber(@Nullable Map<String, String> extras) {
        return getCarDataField(extras, "serialNumber");
    }

    @Nullable
    public static String getCarDataField(@Nullable Map<String, String> extras, @NonNull String fieldLabel) {
        try {
            String carDataStr = "";
            if (extras != null && !extras.isEmpty()) {
                // Only the first map value is read. With several entries, which one comes first
                // depends on the map's iteration order.
                carDataStr = extras.values().iterator().next();
            }
            // Null or empty extras give "", which org.json rejects with a JSONException, so the
            // method logs and returns null.
            JSONObject carDataObj = JsonHelper.parseJsonObject(carDataStr);
            if (carDataObj != null) {
                if (carDataObj.has("CarData")) {
                    // CarData may be a nested object or a Base64 string that decodes to one.
                    JSONObject jsonObject = asJsonObject(carDataObj.get("CarData"));

                    if (jsonObject.has(fieldLabel)) {
                        return jsonObject.getString(fieldLabel);
                    }
                }
            }
        } catch (JSONException e) {
            Logging.LOG.error(e, JSON_ERROR_MESSAGE);
        }
        return null;
    }

    public static JSONObject asJsonObject(Object carData) throws JSONException {
        JSONObject carDataObject;
        if (carData instanceof String) {
            // The string is Base64-decoded before parsing, so raw JSON text is only accepted if
            // the decoder fails and returns it unchanged.
            carDataObject = new JSONObject(decodeBase64((String) carData));
        } else if (carData instanceof JSONObject) {
            carDataObject = (JSONObject) carData;
        } else {
            // Any other type, including numbers and arrays, is rejected here.
            throw new JSONException("Error with CarData object");
        }
        return carDataObject;
    }

    public static final String JSON_ERROR_MESSAGE =  "Error getting data from json";

    @SuppressLint("ObsoleteSdkInt")
    public static String decodeBase64(String encoded) {
        String encodedString = encoded;
        try {
            // On a decoding failure the input is returned unchanged, so callers cannot tell
            // decoded text from the original.
            byte[] data = Base64.decode(encodedString,Base64.DEFAULT);
            encodedString = new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logging.LOG.error(e, "Error decoding string");
        }
        return encodedString;
    }


    /**
     * Builds a URI from the name and address of a discovered device.
     * - The name is stripped of characters that are not allowed in a URI (RFC-3986).
     * - Colons are removed from the name and the address.
     *
     * @param deviceName        - the discovered device name.
     * @param address           - the address of the discovered device.
     * @param discoveryCallback - receives the created URI or the error.
     */
    public static void createUri(@Nullable String deviceName, String address, DiscoveryCallback discoveryCallback) {
        try {
            // A null name becomes "ceaDevice" so the user-info part is never empty.
            String name = deviceName != null ? sanitizeUriPart(deviceName) : "ceaDevice";

            String userInfoAndHost = (name + "@" + address).replace(":", "");
            String uriStr = "cea://" + userInfoAndHost;

            URI uri = new URI(uriStr);
            discoveryCallback.onUri(uri);
        } catch (URISyntaxException e) {
            Logging.LOG.info("Error creating URI from discovered device");
            // On failure the callback gets URI_CREATION_FAILED, with the URISyntaxException
            // wrapped as an INVALID_REMOTE_URI sub-error.
            CeaErrorDetail errorDetail = new CeaErrorDetail(CeaErrorDetail.ErrorCode.URI_CREATION_FAILED);
            errorDetail.addSubError(new CeaErrorDetail(CEASDKErrors.INVALID_REMOTE_URI, e));
            discoveryCallback.onError(new CeaError(errorDetail));
        }
    }


    /**
     * Disallowed characters are removed, not percent-encoded: "My Car é" becomes "MyCar". Colons
     * are kept here and only removed by createUri.
     */
    public static String sanitizeUriPart(String str) {
        // Keeps only the unreserved and reserved characters of RFC-3986
        return str.replaceAll("[^a-zA-Z0-9-._~://?#\\[\\]@!$&'()*+,;=]", "");
    }


    /**
     * Callback to provide the created URI. Override onError to act on error creating the URI.
     */
    public static class DiscoveryCallback {

        public void onUri(@NonNull URI uri) {
        }

        public void onError(@NonNull CeaError error) {
        }
    }

    /**
     * Converter from JSON string to the Java Map
     */
    public static class JsonHelper {

        @NonNull
        public static Map<String, String> toStringMap(@Nullable JSONObject jsonObject) throws JSONException {
            Map<String, String> stringMap = new HashMap<>();

            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values go through toString: nested objects and arrays become their JSON
                    // text, and JSONObject.NULL becomes "null".
                    String value = jsonObject.get(key).toString();
                    stringMap.put(key, value);
                }
            }
            return stringMap;
        }

        /**
         * Parse a JSON string into a JSON Object.
         *
         * If the JSON string is representing just an array of JSON Objects, it will return
         * the first JSON Object of the array.
         *
         * @param strObj the JSON string.
         * @return the JSON Object or the first JSON Object in an array.
         * @throws JSONException if the JSON string is not an object or an array with at least
         *                       one object.
         */
        @Nullable
        public static JSONObject parseJsonObject(@Nullable String strObj) throws JSONException {
            JSONObject obj = null;
            // A null input returns null and does not throw.
            if (strObj != null) {
                try {
                    obj = new JSONObject(strObj);
                } catch (JSONException e) {
                    // No JSON object. Is it a JSON array
                    JSONArray carData = new JSONArray(strObj);
                    if (carData.length() > 0) {
                        // Only the first element is used, and it must be an object, otherwise
                        // getJSONObject throws.
                        obj = carData.getJSONObject(0);
                    } else {
                        throw new JSONException("JSON Array is empty");
                    }
                }
            }

            return obj;
        }

        public static String getVersionString(@NonNull JSONObject json) {
            String versionString = null;
            try {
                // Returns null when "version" is missing; the failure is logged, not thrown.
                versionString = json.getString("version");
            } catch (Exception e) {
                Logging.LOG.error(e, JSON_ERROR_MESSAGE);
            }
            return versionString;
        }
    }

    /**
     * Log utilities.
     */
    public static class LogUtils {

        /**
         * Largest chunk of data size to log.
         */
        public static final int MAX_CHUNK_LENGTH = 3800;

        /**
         * Receives one chunk per call, in order.
         */
        public interface LogLineConsumer {
            void write(String logLine);
        }

        /**
         * Split long ASCII string. This util method is used to print long message in two or more logs
         * In this way you are sure you will be able to read the entire content in console.
         *
         * @param data        the string data to log.
         * @param logConsumer the consumer of chunk.
         */
        public static void logLong(@NonNull String data, @NonNull LogLineConsumer logConsumer) {
            logInChunks(data, logConsumer, MAX_CHUNK_LENGTH);
        }

        public static void logInChunks(@NonNull String data, @NonNull LogLineConsumer logConsumer, int chunkSize) {
            try {
                // Split the data
                int dataLength = data.length();
                int lineNumber = 0;

                // Runs length/chunkSize + 1 times. With 8000 chars and 3800 it writes [0,3800),
                // [3800,7600) and [7600,8000).
                for (int i = 0; i <= dataLength/chunkSize; i++) {
                    // An exact multiple, such as 7600 chars, ends with one empty write. Empty data
                    // gives a single empty write.
                    int maxChars = (lineNumber+1)*chunkSize;
                    logConsumer.write(data.substring(lineNumber*chunkSize, Math.min(maxChars, dataLength)));
                    lineNumber = i + 1;
                }
            } catch (Exception e) {
                // A chunkSize of 0 throws ArithmeticException here, so the whole data is written
                // once unsplit.
                Logging.LOG.error(e, "Error printing long log");
                logConsumer.write(data);
            }
        }


        /**
         *  Format a Json String.
         * @param jsonObject the json object as a string.
         * @return the json object as a formatted string
         */
        @NonNull
        public static String formatJsonString(@Nullable String jsonObject) {
            try {
                if (jsonObject == null) {
                    // Null becomes "", which keeps the @NonNull contract.
                    return "";
                }
                // JSON arrays and non-JSON text fail this parse and are returned unformatted.
                JSONObject jsonObj = new JSONObject(jsonObject);
                jsonObject = toPrettyString(jsonObj);
            }catch (JSONException e) {
                // Ignore
            }
            return jsonObject;
        }

        /**
         * Format a json byte array
         * @param jsonObject the json object in a byte array.
         * @return the json object as a formatted string
         */
        @NonNull
        public static String formatJsonBytes(@NonNull byte[] jsonObject) {
            // Bytes are read as UTF-8. Anything that is not a JSON object is returned as that
            // decoded text.
            String unformattedJsonString = new String(jsonObject, StandardCharsets.UTF_8);
            String formattedJsonString;
            try {
                JSONObject json = new JSONObject(unformattedJsonString);
                formattedJsonString = toPrettyString(json);
            }catch (JSONException e) {
                formattedJsonString = unformattedJsonString;
            }
            return formattedJsonString;
        }

        /**
         * Convert a JSONObject to a pretty string, formatted with 4 spaces.
         *
         * @param json the json object to format.
         * @return the formatted string.
         */
        @NonNull
        public static String toPrettyString(@NonNull JSONObject json) {
            try {
                return json.toString(4);
            } catch (JSONException e) {
                // Falls back to the compact form if indenting fails.
                return json.toString();
            }
        }
    }


    /**
     * Utility class to check if the CarData date is in a certain range to make Health Check.
     * <p>
     * Behavior:
     *     - We check the CarData date if it is between 7 days ago and next day
     * </p>
     */
    public static class CarDataDateChecker {

        public static class DateRange {
            public static final int MIN_DAY_OFFSET = -7; // 1 week
            public static final int MAX_DAY_OFFSET = 1;  // 1 day
        }

        public static boolean isWithinLastWeek(Date date) {
            // A missing date counts as out of range.
            if (date == null) {
                return false;
            }
            // Current time in milliseconds
            long currentTime = new Date().getTime();

            // Calculate the time one week ago from now
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            // Calendar days in the default time zone. At 10:00 on day 15 the window runs from
            // 10:00 on day 8 to 10:00 on day 16, both ends included.
            calendar.add(Calendar.DATE, DateRange.MIN_DAY_OFFSET);  // Subtract one week
            long oneWeekAgo = calendar.getTimeInMillis();

            // Calculate the same time on the next day
            calendar.setTimeInMillis(currentTime);
            calendar.add(Calendar.DATE, DateRange.MAX_DAY_OFFSET); // Add one day
            long endOfNextDay = calendar.getTimeInMillis();

            // Convert the input date to milliseconds
            long dateMillis = date.getTime();

            // Check if the date is within the last week up to the next day
            return dateMillis >= oneWeekAgo && dateMillis <= endOfNextDay;
        }


        /**
         * Check the range of the car data date and return the date in the callback.
         * <p>
         *     If the data is within 7 days ago and next day (CurrentDate - 7 days and CurrentDate +1 day),
         *     execute onSuccess, else execute onError.
         * </p>
         * @param carDataJson the json string of car data, including the car data date.
         * @param callback the callback which is executed when checking the date is done.
         */
        public static void checkCarDataDate(String carDataJson, CarDataCallback callback) {
            Date carDataDate = null;
            try {
                // A null string yields a null object and a NullPointerException on the next line,
                // which the generic catch reports as a parse error.
                JSONObject carDataObj = JsonHelper.parseJsonObject(carDataJson);
                Object carData = carDataObj.get("CarData");

                // CarData may be a nested object or a Base64 string holding one.
                JSONObject carDataObject = toJsonObject(carData);
                CeaCarData myCarData = CeaCarData.convertToCeaCarData(carDataObject.toString());
                carDataDate =  myCarData.getTimestamp();

                // A null timestamp fails this check and is reported as out of range, not as a
                // parse error.
                if (isWithinLastWeek(carDataDate)) {
                    callback.onSuccess();
                } else {
                    Logging.LOG.debug("CarData date is not in range: " + myCarData.getTimestampFormat());
                    // The out-of-range date is passed along so the caller can show it.
                    callback.onError(new CeaError(CeaErrorDetail.ErrorCode.CAR_DATA_DATE_OUT_OF_RANGE), carDataDate); // Car data date is not in range
                }
            } catch (JSONException | JsonParseException e) {
                Logging.LOG.debug("Error parsing carData date: " + carDataJson);
                // carDataDate is still null if parsing failed before the timestamp was read.
                callback.onError(new CeaError(CeaErrorDetail.ErrorCode.CAR_DATA_DATE_PARSE_ERROR), carDataDate); // Error parsing carData date
            } catch (Exception e) {
                Logging.LOG.debug("Exception: " + e);
                callback.onError(new CeaError(CeaErrorDetail.ErrorCode.CAR_DATA_DATE_PARSE_ERROR), carDataDate); // Error parsing carData date
            }
        }
    }

    public static class HexUtils {
        // HEX_DIGITS : the char's array which contains a string that is used to get each digit of the hexadecimal.
        public static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes(StandardCharsets.UTF_8);

       /**
        * Convert a byte array to a hexadecimal string.
        *
        * @param data the byte array to convert.
        * @return the hexadecimal string.
        */
        public static String toHex(byte[] data) {

            int byteValue;
            byte[] resultHex = new byte[2 * data.length];

            for (int i = 0; i < data.length; i++) {
                byteValue = data[i] & 0xff;
                // Masking with 0xff first keeps bytes of 0x80 and above non-negative, so the shift
                // yields an index from 0 to 15.
                resultHex[2 * i] = HEX_DIGITS[byteValue >>> 4];
                resultHex[2 * i + 1] = HEX_DIGITS[byteValue & 0x0f];
            }
            // Uppercase, two characters per byte: {0x0A, 0xFF} gives "0AFF".
            return new String(resultHex, StandardCharsets.UTF_8);
        }

       /**
        * Convert a hexadecimal string to a byte array.
        *
        * @param hexString the hexadecimal string to convert.
        * @return the byte array.
        */
        public static byte[] fromHex(String hexString) {
            int charsSize = hexString.length();
            // Needs an even length: an odd one throws StringIndexOutOfBoundsException on the last
            // pair.
            byte[] data = new byte[charsSize / 2];

            for (int i = 0; i < charsSize; i += 2) {
                // Either case is accepted ("0aFF" gives {0x0A, 0xFF}). A non-hex character makes
                // Character.digit return -1 without any exception.
                data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                        + Character.digit(hexString.charAt(i + 1), 16));
            }
            return data;
        }
    }


    /**
     * Utility class to get information from the current phone/device.
     */
    public static class PhoneInfo {

        /**
         * Get device information.
         *
         * @return device information.
         */
        public static String deviceInfo() {

            // Each field falls back to "Unknown" on its own, so one failure does not hide the
            // others.
            String model = "Unknown";
            try {
                model = Build.MODEL;
            } catch (Exception e) {
                // Ignore
            }

            String manufacturer = "Unknown";
            try {
                manufacturer = Build.MANUFACTURER;
            } catch (Exception e) {
                // Ignore
            }

            String sdkVersion = "Unknown";
            try {
                sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            } catch (Exception e) {
                // Ignore
            }

            return System.lineSeparator() + "------------------- CarEasyApps Device Information ------------------" + System.lineSeparator()
                    + "                    Model: " + model + System.lineSeparator()
                    + "                    Manufacturer: " + manufacturer + System.lineSeparator()
                    + "                    SDK: " + sdkVersion + System.lineSeparator()
                    + "---------------------------------------------------------------------";
        }

        /**
         * Get Battery information (level and charging) from the current phone/device.
         *
         * @param context the application context.
         * @return  a string with the battery information.
         */
        public static String batteryInfo(@Nullable Context context) {
            // A null context yields a fixed message instead of throwing.
            if (context != null) {
                return "CEA_phone_info: " + "Battery %: " + getBatteryLevel(context) + " | "
                        + "Low power mode: " + (isPowerSaveMode(context)? "YES" : "NO") +" | "
                        + "Charge: " + (isCharging(context) ? "YES" : "NO");
            }
            else {
                return "CEA_phone_info: " + "context is null";
            }
        }

        /**
         * Returns true if the device is in a low energy mode (using it's own settings)
         */
        public static boolean isPowerSaveMode(@NonNull Context context) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isPowerSaveMode();
        }

        /**
         * Returns true if the device is charging.
         */
        public static boolean isCharging(@NonNull Context context) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.isCharging();
        }

        /**
         * Extract Battery level for the device.
         * @param context the application context.
         * @return the battery level as string.
         */
        public static String getBatteryLevel(@NonNull Context context) {

            // use registerReceiver() in order to retrieve the battery data from the ACTION_BATTERY_CHANGED
            // sticky intent; the level is relative to the reported scale.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver only returns the sticky battery intent; nothing is registered, so
            // nothing needs unregistering.
            Intent intent = context.registerReceiver(null, intentFilter);
            assert (intent != null);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // The level is scaled to percent: level 45 on scale 200 gives "22.5". If both extras
            // are missing, -1 over -1 gives "100.0".
            float batteryPct = level * 100 / (float) scale;
            return String.valueOf(batteryPct);
        }
    }
}
