/*
 * Static timing values set once at class load; frameTime is derived, 1/60 ≈ 0.0167 seconds per
 * frame.
 */
package app.core;

public class GameConstants {
    public static float baseValue;
    public static float frameTime;
    public static int targetFps;
    private static int levelCount;
    private static int slotCount;

    static {
        slotCount = 8;
        levelCount = 3;
        targetFps = 60;
        frameTime = 1.0f / ((float) targetFps);
        baseValue = 100.0f;
    }
}
