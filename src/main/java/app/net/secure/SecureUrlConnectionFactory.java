/*
 * Opens HttpURLConnections only for https Uris, wrapped by Firebase Performance instrumentation,
 * with fixed timeouts and redirect following turned off. Callers share INSTANCE, and each
 * openConnection call checks the Uri, turns it into a java.net.URL and returns the configured
 * connection.
 */
package app.net.secure;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * A {@link UrlConnectionFactory} that creates {@link HttpURLConnection}s and enforces the use
 * of secure "https" connections.
 */
public final class SecureUrlConnectionFactory implements UrlConnectionFactory {


    public static final SecureUrlConnectionFactory INSTANCE = new SecureUrlConnectionFactory();

    public static final String SCHEME = "https";

    /**
     * 15 s becomes 15000 ms; the int cast is lossless at this size.
     */
    public static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    public static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    @NonNull
    @Override
    public HttpURLConnection openConnection(@NonNull final Uri url) throws IOException {
        Checks.checkNotNull(url, "url must not be null");
        // The scheme must equal "https" exactly, so an uppercase "HTTPS" or a relative Uri with no
        // scheme fails this check.
        Checks.checkArgument(SCHEME.equals(url.getScheme()), "only https connections are permitted");
        final URL safeUrl = new URL(url.toString());
        final HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(safeUrl.openConnection());
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // A 3xx response is handed back to the caller instead of being followed, so a redirect
        // cannot carry the request onto plain http.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
