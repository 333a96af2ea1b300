/*
 * Throws NullPointerException or IllegalArgumentException with the caller's message when a
 * precondition fails.
 */
package app.net.secure;

/**
 * Precondition checks that fail with the given message.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Returns the value unchanged, so the check can sit inside an assignment.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
