/*
 * An eagerly created, process-wide singleton that keeps the application context passed to
 * initialize.
 */
package app.certificate;

import android.content.Context;

import app.cea.logging.Logging;

/**
 * Holds the application context the certificate handling works with, once per process.
 */
public final class CertificateManager {

    private static final CertificateManager INSTANCE = new CertificateManager();

    private Context context;

    private CertificateManager() {
    }

    public static CertificateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        // Keeps the application context rather than the given one, so an Activity passed in is not
        // held past its life; a later call replaces it.
        this.context = context.getApplicationContext();
        Logging.LOG.info("CertificateManager initialized for " + this.context.getPackageName());
    }
}
