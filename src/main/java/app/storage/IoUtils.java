/*
 * Closes a Closeable so that neither a null argument nor a failing close reaches the caller.
 */
package app.storage;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream if there is one, ignoring any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
