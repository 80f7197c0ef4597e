package app.core;

import java.lang.reflect.Field;

/**
 * Drops the app's singletons, which outlive the application that each test gets, so that a test
 * starts as a fresh install does.
 */
public final class Singletons {

    /**
     * Each listed class must declare a static field named instance, or this throws
     * NoSuchFieldException.
     */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {GamePrefs.class, SoundPlayer.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
