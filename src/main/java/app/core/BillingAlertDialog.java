/*
 * Shows a one-button warning dialog with a caller-supplied title and message. show packs both
 * strings into the fragment's arguments and commits the fragment under the "Billing Alert" tag.
 * onCreateDialog reads them back by the same keys, so the text survives the fragment being
 * recreated. Any click just dismisses the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class BillingAlertDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	public static void show(FragmentActivity activity, String title,
			String message) {
		Log2.logCurrentMethod();
		BillingAlertDialog dialog = new BillingAlertDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		// This key must stay spelled exactly as the one read in onCreateDialog, or the message
		// comes back null.
		args.putString("mesage", message);
		dialog.setArguments(args);
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.add(dialog, "Billing Alert");
		transaction.commit();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log2.logCurrentMethod();
		Bundle arguments = getArguments();
		String title = arguments.getString("title");
		String message = arguments.getString("mesage");
		setShowsDialog(false);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(android.R.drawable.stat_sys_warning);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, this);
		return builder.create();
	}

	public void onClick(DialogInterface dialog, int which) {
		Log2.logCurrentMethod();
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

}
