/*
 * Alert dialog asking the user to review the app, with Ok and May Be Later buttons that the dialog
 * handles itself. Ok marks the review as done in GamePrefs and opens the store page for this
 * package. Either button then dismisses the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.elbelix.airtrafficcontrol.R;

public class RateAppDialog extends AlertDialog implements
                DialogInterface.OnClickListener {

        private final Context context;

        public RateAppDialog(Context context) {
                super(context);
                this.context = context;
                setupContent();
        }

        private void setupContent() {
                setTitle(R.string.app_name);
                final String bb = "";
                final String ab = "";
                final String href = String.format(getContext().getResources()
                                .getString(R.string.review_msg), bb, ab);

                setMessage(Html.fromHtml(href));

                setButton(BUTTON_POSITIVE, "Ok", this);
                setButton(BUTTON_NEGATIVE, "May Be Later", this);

        }



        /**
         * The message TextView exists only after super.show(), so gravity is set afterwards.
         */
        @Override
        public void show() {
                super.show();
                TextView tv = (TextView) this.findViewById(android.R.id.message);
                tv.setGravity(Gravity.CENTER);
        }

        public void onClick(DialogInterface d, int whichButton) {
                // BUTTON1 and BUTTON2 are the older constants equal to BUTTON_POSITIVE and
                // BUTTON_NEGATIVE, which setupContent registers.
                switch (whichButton) {
                case BUTTON1:

                        GamePrefs.getInstance(getContext()).setReview(true);
                        GameConfig.openStore(context, 0, context.getPackageName());
                        break;
                case BUTTON2:
                        break;
                }
                dismiss();
        }
}
