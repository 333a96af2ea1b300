// Stand-in for the performance-monitoring SDK: instrumenting hands back the connection it is given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        // The Firebase Performance SDK instead returns an instrumented wrapper for HTTP and HTTPS
        // connections.
        return connection;
    }
}
