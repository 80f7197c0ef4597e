/*
 * Stand-in for the Facebook SDK 3 web dialog, whose page lives on Facebook's servers: the
 * requests dialog shows the message, Send posts the app request to FacebookGraph, and either way
 * the dialog completes through its listener.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends AlertDialog {
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /**
     * Unlike the SDK, which loads a Facebook page, this stub shows a local dialog whose Send posts
     * only the message to me/apprequests and drops any other parameters.
     */
    WebDialog(Context context, final Session session, final Bundle parameters) {
        super(context);
        setTitle("Invite friends");
        setMessage(parameters.getString("message"));
        setButton(BUTTON_POSITIVE, "Send", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle request = new Bundle();
                request.putString("message", parameters.getString("message"));
                Response response = new Request(session, "me/apprequests", request, HttpMethod.POST, null).executeAndWait();
                if (response.getError() != null) {
                    complete(null, new FacebookException(response.getError().getErrorMessage()));
                } else {
                    Bundle values = new Bundle();
                    values.putString("request", (String) response.getGraphObject().getProperty("id"));
                    complete(values, null);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // The SDK reports a cancel as FacebookOperationCanceledException, but this stub
                // gives a plain FacebookException.
                complete(null, new FacebookException("User canceled the request"));
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    private void complete(Bundle values, FacebookException error) {
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle parameters;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.parameters = parameters;
        }

        public WebDialog build() {
            return new WebDialog(context, session, parameters);
        }
    }
}
