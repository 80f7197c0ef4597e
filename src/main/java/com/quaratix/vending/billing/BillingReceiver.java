package com.quaratix.vending.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Billing;

/**
 * Hands the market's broadcasts to BillingService: a notification becomes a request for its
 * purchase information, purchase states and response codes go on as they are.
 */
public class BillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent command = new Intent(context, BillingService.class);
        // A notification carries only its id; the service then asks the market for the purchase
        // details under that id.
        if (Billing.ActionNames.actionName(Billing.ActionNames.ACTION_NOTIFY, context).equals(intent.getAction())) {
            command.setAction(Billing.ActionNames.actionName(Billing.ActionNames.ACTION_GET_PURCHASE_INFORMATION, context));
            command.putExtra("notification_id", intent.getStringExtra("notification_id"));
        } else {
            // Any other broadcast keeps its action and all its extras, so BillingService sees it
            // as the market sent it.
            command.setAction(intent.getAction());
            command.putExtras(intent);
        }
        context.startService(command);
    }
}
