package app.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * The game's sound: its volume is the music stream's, so the volume keys set it while the game
 * is shown.
 */
public class SoundManager {

	/**
	 * Only an Activity has a volume control stream; built from any other context, the volume keys
	 * stay as they were.
	 */
	public SoundManager(Context context) {
		if (context instanceof Activity) {
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}
}
