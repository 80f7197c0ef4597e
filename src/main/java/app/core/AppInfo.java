/*
 * Serializable holder for two strings filled through setName and setId.
 */
package app.core;

import java.io.Serializable;

public class AppInfo implements Serializable {
	private String mPrimary, mSecondary;

	public void setName(String value) {
		mPrimary = value;
	}

	public void setId(String value) {
		mSecondary = value;
	}
}
