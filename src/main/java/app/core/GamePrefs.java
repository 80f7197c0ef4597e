/*
 * Persists game settings and progress in one private SharedPreferences file through a lazily
 * created singleton. Each setter opens a fresh editor, writes one key and commits synchronously,
 * so the value is stored when the call returns. Each getter reads its key with a fixed default.
 * The best score only rises, and the rank string is derived from a score by fixed thresholds.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePrefs {
    private static GamePrefs instance;
    /**
     * Reassigned by every setter and holds only the most recent editor.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private GamePrefs(Context context) {
        this.prefs = context.getSharedPreferences("name", Context.MODE_PRIVATE);
    }

    /**
     * Built from the first context passed; later calls return the same object whatever context
     * they pass.
     */
    public static GamePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new GamePrefs(context);
        }
        return instance;
    }

    public void setMap(String map) {
        this.editor = this.prefs.edit();
        this.editor.putString("map", map);
        this.editor.commit();
    }

    public String getMap() {
        return this.prefs.getString("map", "green field");
    }

    public void setScore(int score) {
        // Keeps only a new high score: with 120 stored, setScore(90) writes nothing and
        // setScore(150) stores 150.
        if (score > getScore()) {
            this.editor = this.prefs.edit();
            this.editor.putInt("score", score);
            this.editor.commit();
        }
    }

    public int getScore() {
        return this.prefs.getInt("score", 0);
    }

    public void setSoundOn(boolean on) {
        this.editor = this.prefs.edit();
        this.editor.putBoolean("isOn", on);
        this.editor.commit();
    }

    public boolean isSoundOn() {
        return this.prefs.getBoolean("isOn", true);
    }

    public void setReview(boolean review) {
        this.editor = this.prefs.edit();
        this.editor.putBoolean("review", review);
        this.editor.commit();
    }

    public boolean isReview() {
        return this.prefs.getBoolean("review", false);
    }

    /**
     * Private, so the stored rank changes only through updateRank.
     */
    private void setRank(String rank) {
        this.editor = this.prefs.edit();
        this.editor.putString("rank", rank);
        this.editor.commit();
    }

    public String getRank() {
        return this.prefs.getString("rank", "Amatuer");
    }

    /**
     * Each upper bound is inclusive: 60 gives Amatuer, 61 and 100 give Trainee, 101 gives Second
     * Officer, and 601 and above give Flight Scheduler; negative scores fall in the first branch.
     */
    public void updateRank(int score) {
        if (score <= 60) {
            setRank("Amatuer");
        } else if (score > 60 && score <= 100) {
            setRank("Trainee");
        } else if (score > 100 && score <= 175) {
            setRank("Second Officer");
        } else if (score > 175 && score <= 250) {
            setRank("First Officer");
        } else if (score > 250 && score <= 325) {
            setRank("Pilot");
        } else if (score > 325 && score <= 400) {
            setRank("Captain");
        } else if (score > 400 && score <= 600) {
            setRank("Commander");
        } else if (score > 600) {
            setRank("Flight Scheduler");
        }
    }

    public void setGameOver(boolean gameOver) {
        this.editor = this.prefs.edit();
        this.editor.putBoolean("game_over", gameOver);
        this.editor.commit();
    }

    public boolean isGameOver() {
        return this.prefs.getBoolean("game_over", false);
    }

    public void setCurrentScore(int score) {
        this.editor = this.prefs.edit();
        this.editor.putInt("current_score", score);
        this.editor.commit();
    }

    public int getCurrentScore() {
        return this.prefs.getInt("current_score", 0);
    }

    public void setLevelIndex(int levelIndex) {
        this.editor = this.prefs.edit();
        this.editor.putInt("level_index", levelIndex);
        this.editor.commit();
    }

    /**
     * Stores whatever value is passed under score_bonus.
     */
    public void resetScoreBonus(int scoreBonus) {
        this.editor = this.prefs.edit();
        this.editor.putInt("score_bonus", scoreBonus);
        this.editor.commit();
    }

    /**
     * One-way: no method in this class sets isPurchased back to false.
     */
    public void markPurchased() {
        this.editor = this.prefs.edit();
        this.editor.putBoolean("isPurchased", true);
        this.editor.commit();
    }

    public boolean isPurchased() {
        return this.prefs.getBoolean("isPurchased", false);
    }

    public void setAdsCounter(int adsCounter) {
        this.editor = this.prefs.edit();
        this.editor.putInt("ads_counter", adsCounter);
        this.editor.commit();
    }

    public int getAdsCounter() {
        // Defaults to 1, not 0, when nothing has been stored.
        return this.prefs.getInt("ads_counter", 1);
    }

    /**
     * True until markNotFirstTime runs; nothing here sets it back to true.
     */
    public boolean isFirstTime() {
        return this.prefs.getBoolean("isFirstTime", true);
    }

    public void markNotFirstTime() {
        this.editor = this.prefs.edit();
        this.editor.putBoolean("isFirstTime", false);
        this.editor.commit();
    }
}
