package com.quaratix.vending.billing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import app.core.BillingAlertDialog;
import app.core.BillingListener;
import app.core.BillingNotifier;
import app.core.Log2;
import app.core.PurchaseInventory;
import app.core.ToastUtil;

/**
 * Base activity that wires in-app billing: it sets the key, creates the service and observer and
 * loads the stored purchases.
 */
public abstract class BillingActivity extends FragmentActivity {

    protected BillingService billingService;
    /**
     * Receives purchase notifications; registered with BillingNotifier.
     */
    protected BillingListener purchaseObserver;

    /**
     * Called when this activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.setContext(getBaseContext());
        setupBilling();
        checkBillingSupport();
    }

    private void setupBilling() {
        Log2.logCurrentMethod();
        // The key must be set before any purchase arrives, because verifyPurchase drops every
        // purchase while it is null.
        BillingService.setSignatureBase64(getPublicKey());
        billingService = new BillingService();
        // The service is created with new instead of being started by the system, so it needs this
        // context to bind and show toasts.
        billingService.attachContext(this);

        // Create the purchase observer that we will register/unregister
        purchaseObserver = createObserver();

        // Tell the notifier to listen for purchase state changes
        BillingNotifier.setListener(purchaseObserver);

        // Initialize the inventory before loadPurchases, so subclasses can add to it; it is then
        // saved right away.
        PurchaseInventory.initialize(getApplicationContext());
        loadPurchases();

        PurchaseInventory.savePurchases();
    }

    private void checkBillingSupport() {
        Log2.logCurrentMethod();
        // This check also runs or queues a request, so its result depends on the market
        // connection.
        if (!billingService.isBillingSupported()) {
            Log2.warn("This app cannot connect to Market."
                    + "Your version of Market may be out of date."
                    + "You can continue to use this app but you won't be able to make purchases.");
            BillingAlertDialog
                    .show(this,
                            "oops!",
                            "This app cannot connect to Market."
                                    + "Your version of Market may be out of date."
                                    + "You can continue to use this app but you won't be able to make purchases.");
        } else {
            restoreTransactionsIfNeeded();
        }
    }

    /**
     * Passes the stored purchase ids to the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log2.logCurrentMethod();
        onProductsQueried(PurchaseInventory.getPurchaseIds());

    }

    /**
     * Registers the listener again and reloads the inventory.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log2.logCurrentMethod();
        // The listener is cleared in onPause and registered again here, so notifications arriving
        // while paused reach no listener.
        BillingNotifier.setListener(purchaseObserver);

        PurchaseInventory.initialize(getApplicationContext());
    }

    /**
     * Unregisters the listener, saves purchases and unbinds from the market service.
     */
    @Override
    protected void onPause() {
        Log2.logCurrentMethod();

        BillingNotifier.clearListener(purchaseObserver);
        PurchaseInventory.savePurchases();
        // The bind made for queued requests is released on every pause; unbinding when not bound
        // is caught inside the method.
        billingService.unbindMarketService();
        super.onPause();
    }

    private void restoreTransactionsIfNeeded() {
        Log2.logCurrentMethod();
        // Restore transactions until they have been marked as restored.
        SharedPreferences preferences = getSharedPreferences(
                getPackageName(), MODE_PRIVATE);
        // The flag is set only in onTransactionsRestored, so a restore is requested again on each
        // creation until it succeeds once.
        if (!preferences.getBoolean("db_initialized", false)) {
            Log2.info("Restoring Transactions");
            ToastUtil.showToast("Restoring Transactions");
            billingService.restoreTransactions();
        }
    }

    /**
     * Marks the transactions as restored.
     */
    public void onTransactionsRestored() {
        Log2.logCurrentMethod();
        ToastUtil.showToast("Transactions are restored successfully");
        SharedPreferences preferences = getSharedPreferences(
                getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("db_initialized", true);
        // commit writes the flag before returning, so the restore is not repeated if the app stops
        // right after.
        editor.commit();
    }

    /**
     * Returns public key. This can be customized/managed by activity.
     */
    protected abstract String getPublicKey();

    /**
     * @return the listener for purchase notifications
     */
    protected abstract BillingListener createObserver();

    /**
     * Loads activity specific purchases
     */
    protected abstract void loadPurchases();

    /**
     * Called with the stored purchase ids when the activity starts.
     *
     * @param skuIds the stored purchase ids
     */
    protected abstract void onProductsQueried(List<String> skuIds);
}
