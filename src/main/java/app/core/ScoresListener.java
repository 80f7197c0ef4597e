package app.core;

import java.util.List;

/**
 * Callback for score reads through FacebookShare; the list is null when the answer could not be
 * read.
 */
public interface ScoresListener {
	/**
	 * An empty list, unlike null, is a read answer holding no scores.
	 */
	public void onFriendsLoaded(List<ScoreNode> scores);
}
