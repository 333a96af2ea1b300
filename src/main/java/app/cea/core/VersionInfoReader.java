package app.cea.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.cea.logging.Logging;

/**
 * A utility class to read version information from a JSON resource file.
 *
 * <p>This class reads a raw version resource file from the application's resources and
 * parses it into a VersionInfo object that contains the application's version details.
 *
 * @see Context Android application context for resource access
 * @see VersionInfo Container class for version information fields
 */
public class VersionInfoReader {

    public static final String VERSION_KEY = "version";
    public static final String REVISION_KEY = "revision";
    public static final String BUILD_KEY = "build";
    public static final String DATE_KEY = "date";

    public final Context context;

    /**
     * Creates an instance of VersionInfoReader.
     *
     * @param context Context for resource access
     */
    public VersionInfoReader(Context context) {
        // The context is kept for resource lookups in readRawResource.
        this.context = context;
    }

    /**
     * Reads and parses the version information from the resource.
     *
     * @return A new VersionInfo object containing the parsed information
     */
    public VersionInfo readVersionInfo() {
        return parseVersionInfo(R.raw.version);
    }

    public final String readRawResource(int resourceId) throws IOException {
        // The stream is closed by try-with-resources even when reading throws.
        try (InputStream is = context.getResources().openRawResource(resourceId)) {
            // The buffer is sized from available() and filled with one read; the logged count is
            // what that read returned.
            byte[] buffer = new byte[is.available()];
            int size = is.read(buffer);
            Logging.LOG.info(String.format("readFileFromRawResourcesAsString: %d Bytes read", size));
            // The text is decoded as UTF-8.
            return new String(buffer, StandardCharsets.UTF_8);
        }
    }

    public final VersionInfo parseVersionInfo(int resourceId) {
        VersionInfo versionInfo = new VersionInfo();
        try {
            String jsonString = readRawResource(resourceId);
            JSONObject json = new JSONObject(jsonString);

            // Assign info
            if (json.has(VERSION_KEY)) {
                // A value that is not a JSON string makes this cast throw ClassCastException,
                // which the catch below does not handle.
                versionInfo.setVersion((String) json.get(VERSION_KEY));
            }
            if (json.has(REVISION_KEY)) {
                versionInfo.setRevision((String) json.get(REVISION_KEY));
            }
            if (json.has(BUILD_KEY)) {
                versionInfo.setBuild((String) json.get(BUILD_KEY));
            }
            if (json.has(DATE_KEY)) {
                versionInfo.setDate((String) json.get(DATE_KEY));
            }
        } catch (JSONException | IOException e) {
            // A read or parse failure returns the VersionInfo with only the fields set before the
            // failure.
            Logging.LOG.error(e, "readInfoJsonFromFile: ");
        }
        return versionInfo;
    }
}
