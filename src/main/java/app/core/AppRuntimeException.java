/*
 * Unchecked exception that carries only a message, built on Android's runtime exception.
 */
package app.core;

import android.util.AndroidRuntimeException;

final class AppRuntimeException extends AndroidRuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
