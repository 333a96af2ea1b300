/*
 * Lets callers supply how a Uri becomes an HttpURLConnection; a failure to open surfaces as an
 * IOException.
 */
package app.net.secure;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens connections to URLs.
 */
public interface UrlConnectionFactory {

    @NonNull
    HttpURLConnection openConnection(@NonNull Uri url) throws IOException;
}
