/*
 * Shows a dialog with a Facebook user's name and profile picture and lets the user either switch
 * accounts or carry on. forUser keeps one shared dialog and stores the user in a static field.
 * onCreateDialog therefore shows whichever user was passed last, and it fails if none was. Both
 * buttons route to onClick, which acts on the hosting activity and then dismisses the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaratix.gameframework.facebook.FacebookShare;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

public class AccountSwitchDialog extends
		DialogFragment implements DialogInterface.OnClickListener {
	private static AccountSwitchDialog instance;
	private static GraphUser user;

	public static AccountSwitchDialog forUser(GraphUser user) {
		if (instance == null) {
			instance = new AccountSwitchDialog();
		}
		AccountSwitchDialog.user = user;
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProfilePictureView profilePictureView = new ProfilePictureView(
				getActivity());
		profilePictureView.setProfileId(user.getId());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Currently Logged in as " + user.getName());
		builder.setView(profilePictureView);
		builder.setMessage("Would you like to continue ?");
		builder.setPositiveButton("Change User", this);
		builder.setNegativeButton("Continue", this);
		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();
		setShowsDialog(false);
	}

	public void onClick(DialogInterface dialogInterface, int button) {
		// The host must be a FacebookShare activity; any other host makes this cast throw.
		FacebookShare activity = ((FacebookShare) getActivity());
		switch (button) {
		case AlertDialog.BUTTON_POSITIVE:
			// "Change User" ends and clears the current session before openSession starts a fresh
			// one, then marks resultPending. "Continue" runs the activity's stored pendingAction
			// instead.
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
			activity.openSession();
			activity.resultPending = true;
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			activity.startAction(FacebookShare.pendingAction);
			break;
		}
		dismiss();
	}

}
