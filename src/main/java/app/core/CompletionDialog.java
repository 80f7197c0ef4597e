/*
 * Shows a message dialog that cannot be cancelled, whose one button closes it, finishes the
 * hosting Activity and starts AirTrafficMaster. The context must be an Activity, since the click
 * handler casts it.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elbelix.airtrafficcontrol_30951887.AirTrafficMaster;

public class CompletionDialog extends AlertDialog {
    public CompletionDialog(final Context context) {
        super(context);
        // Without this, back presses or outside taps could close the dialog without restarting the
        // activity.
        setCancelable(false);
        setMessage("Congratulations You have completed all the objectives. For more objectives and new challanging modes kindly checkout the new version which is coming soon.");
        setButton(DialogInterface.BUTTON_POSITIVE, "OK", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CompletionDialog.this.dismiss();
                ((Activity) context).finish();
                Intent intent = new Intent(context, AirTrafficMaster.class);
                ((Activity) context).startActivity(intent);
            }
        });
    }
}
