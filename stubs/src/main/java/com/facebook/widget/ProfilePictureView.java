/*
 * Stand-in for the Facebook SDK 3 profile picture: a plain view that keeps the profile id, since
 * no picture can be fetched.
 */
package com.facebook.widget;

import android.content.Context;
import android.view.View;

public class ProfilePictureView extends View {
    private String profileId;

    public ProfilePictureView(Context context) {
        super(context);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
