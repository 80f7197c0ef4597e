/*
 * Plays seven short game sounds through one shared SoundPool, owned by a lazily built singleton
 * whose constructor loads every clip. Each play method checks the sound preference at call time.
 * When sound is on, it plays its clip once at full volume, normal rate and priority 1. The static
 * sound ids are set by that single constructor run.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.elbelix.airtrafficcontrol.R;

public class SoundPlayer {
    private static int crashLandSoundId;
    private static int runwaySoundId;
    private static int menuSoundId;
    private static int landedSoundId;
    private static int menuOptionSoundId;
    private static int planeSoundId;
    private static int proximityWarningSoundId;
    private static SoundPlayer instance;
    private float leftVolume = 1.0f;
    private GamePrefs prefs;
    private int priority = 1;
    /**
     * Rate 1 is normal playback speed.
     */
    private int rate = 1;
    private float rightVolume = 1.0f;
    /**
     * Allows up to 15 streams at once on the music stream; the last argument is the sample-rate
     * conversion quality.
     */
    private SoundPool soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 1);
    /**
     * A loop count of 0 means no repeat, so each clip plays once.
     */
    private int loop = 0;

    private SoundPlayer(Context context) {
        // load starts asynchronous decoding and returns an id at once; the play methods pass these
        // ids to SoundPool.
        crashLandSoundId = this.soundPool.load(context, R.raw.audio_crashland, 1);
        landedSoundId = this.soundPool.load(context, R.raw.audio_landed, 1);
        menuSoundId = this.soundPool.load(context, R.raw.audio_menu, 1);
        menuOptionSoundId = this.soundPool.load(context, R.raw.audio_menu_option, 1);
        planeSoundId = this.soundPool.load(context, R.raw.audio_plane, 1);
        runwaySoundId = this.soundPool.load(context, R.raw.audio_runway, 1);
        proximityWarningSoundId = this.soundPool.load(context, R.raw.audio_proximity_warning, 1);
        // The preference is read on every play call, so turning sound off or on takes effect
        // without reloading clips.
        this.prefs = GamePrefs.getInstance(context);
    }

    public static SoundPlayer getInstance(Context context) {
        // Only the first caller's context is used to load the clips.
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void playCrashLand() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(crashLandSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playLanded() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(landedSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playMenu() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(menuSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playMenuOption() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(menuOptionSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playPlane() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(planeSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playRunway() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(runwaySoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }

    public void playProximityWarning() {
        if (this.prefs.isSoundOn()) {
            this.soundPool.play(proximityWarningSoundId, this.leftVolume, this.rightVolume, this.priority, this.loop, this.rate);
        }
    }
}
