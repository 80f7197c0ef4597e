/*
 * Serializable holder tying a user to a score kept as a string and to an app record; the app
 * record can be set but is read back only through toString.
 */
package app.core;

import java.io.Serializable;

public class ScoreNode implements Serializable {

	private UserNode userNode;

	private String score;
	private AppInfo appNode;
	
	public UserNode getUserNode() {
		return userNode;
	}

	public void setUserNode(UserNode userNode) {
		this.userNode = userNode;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setAppNode(AppInfo appNode) {
		this.appNode = appNode;
	}

	@Override
	public String toString() {
		return "ScoreNode [userNode=" + userNode + ", score=" + score
				+ ", appNode=" + appNode + "]";
	}
	
}
