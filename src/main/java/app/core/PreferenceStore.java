/*
 * Static helpers that store game data under names built from the package name. A serialized
 * ScoreNode list goes in a private file, and a user id and a last-update timestamp go in separate
 * SharedPreferences. The rest are thin pass-throughs to login, online and screen-scaling checks.
 * saveScores and loadScores share one file name, and isUpdateDue compares against the time
 * saveUpdateTime last stored.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PreferenceStore {

        @SuppressWarnings("unchecked")
        public static List<ScoreNode> loadScores(Context c) {
                // Declared outside the try so finally can close it; it stays null if openFileInput
                // throws.
                InputStream file = null;
                try {
                        // The file is closed on the way out; on any failure, including a missing
                        // file, this returns null rather than an empty list.
                        ObjectInputStream in = new ObjectInputStream(
                                        file = c.openFileInput(c.getPackageName()
                                                        + "SCORE_NODES"));
                        // The cast only checks that the object is a List; element types are not
                        // checked here.
                        return (List<ScoreNode>) in.readObject();
                } catch (Exception e) {
                        return null;
                } finally {
                        GameConfig.closeQuietly(file);
                }
        }

        public static void saveUserId(Context c, String id) {
                // commit writes synchronously and blocks the caller.
                SharedPreferences pref = c.getSharedPreferences(c.getPackageName()
                                + "_USERNAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("USER_ID", id);
                editor.commit();
        }

        /**
         * Returns an empty string when no id has been saved yet.
         */
        public static String getUserId(Context c) {
                SharedPreferences pref = c.getSharedPreferences(c.getPackageName()
                                + "_USERNAME", Context.MODE_PRIVATE);
                return pref.getString("USER_ID", "");
        }

        public static boolean isSupported(Context c) {
                return DeviceUtils.isLoggedIn(c);
        }

        /**
         * Uses the height scale and truncates the float result toward zero.
         */
        public static int scaleUp(int v) {
                return (int) ScreenConfig.scaleHeight(v);
        }

        /**
         * Uses the width scale and truncates the float result toward zero.
         */
        public static int scaleDown(int v) {
                return (int) ScreenConfig.scaleWidth(v);
        }

        public static boolean isStoreInstalled(Context c) {
        	return GameConfig.isOnline(c);
        }
        public static void saveScores(Context c, List<ScoreNode> scores) {
                // Mode 0 is Context.MODE_PRIVATE, so each save replaces the previous file.
                ObjectOutputStream export = null;
                try {
                        // All exceptions are swallowed, so a failed write leaves no signal to the
                        // caller; the stream is closed either way.
                        export = new ObjectOutputStream(
                                        c.openFileOutput(c.getPackageName()
                                                        + "SCORE_NODES", 0));
                        // The list and every ScoreNode in it must be Serializable, or the write
                        // fails silently.
                        export.writeObject(scores);

                } catch (Exception e) {
                } finally {
                        GameConfig.closeQuietly(export);
                }
        }

        public static void saveUpdateTime(Context c) {
                SharedPreferences pref = c.getSharedPreferences(
                                c.getPackageName() + "UPDATE_TIME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("TIME", System.currentTimeMillis());
                editor.commit();
        }

        public static boolean isUpdateDue(Context c) {
                SharedPreferences pref = c.getSharedPreferences(
                                c.getPackageName() + "UPDATE_TIME", Context.MODE_PRIVATE);
                // A missing timestamp reads as 0, so the first check after install is due.
                long lastUpdated = pref.getLong("TIME", 0);
                // 172800000 ms is 48 hours, and the test is strictly greater, so a timestamp
                // exactly 172800000 ms old is not yet due.
                long currentTime = System.currentTimeMillis();
                // 2days interval
                if ((currentTime - lastUpdated) > 172800000)
                        return true;
                return false;
        }
}
