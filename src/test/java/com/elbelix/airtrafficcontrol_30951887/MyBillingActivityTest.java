/*
 * Opens the billing screen against a market object from `Device.installMarket` that records the
 * name of every request it receives. `Device.settle()` runs between steps so the requests and
 * answers have taken effect before the assertions. The tests check that a purchase request ends
 * unpaid, that cancelling sends nothing, that restoring happens once, and that an unsigned
 * delivered purchase is not recorded.
 */
package com.elbelix.airtrafficcontrol_30951887;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.vending.billing.MarketStandIn;
import com.elbelix.airtrafficcontrol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.core.DisplayConfig;
import app.core.GamePrefs;
import app.core.PurchaseInventory;
import app.core.ScreenConfig;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyBillingActivityTest {
    private Application app;
    private MarketStandIn market;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the main menu builds both screen scales before this screen opens
        new DisplayConfig(app);
        new ScreenConfig(app);
        // Each test gets a new market, so its request list starts empty.
        market = Device.installMarket();
    }

    private MyBillingActivity open() throws Exception {
        MyBillingActivity screen = Robolectric.buildActivity(MyBillingActivity.class).setup().get();
        Device.settle();
        return screen;
    }

    @Test
    public void buyEndsUnpaidAndClosesTheScreen() throws Exception {
        MyBillingActivity screen = open();
        // Buy sends REQUEST_PURCHASE and closes the screen, but nothing is recorded as purchased
        // because no purchase was delivered.
        screen.findViewById(R.id.btnBuy).performClick();
        Device.settle();

        assertTrue(market.getRequests().contains("REQUEST_PURCHASE"));
        assertTrue(screen.isFinishing());
        assertFalse(GamePrefs.getInstance(app).isPurchased());
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        MyBillingActivity screen = open();
        screen.findViewById(R.id.btnCancelBilling).performClick();

        assertTrue(screen.isFinishing());
        assertFalse(market.getRequests().contains("REQUEST_PURCHASE"));
    }

    @Test
    public void transactionsAreRestoredOnlyOnTheFirstStart() throws Exception {
        // The first start stores `db_initialized` in the shared preferences named after the
        // package. A second start must not restore again, so RESTORE_TRANSACTIONS appears exactly
        // once.
        ActivityController<MyBillingActivity> first = Robolectric.buildActivity(MyBillingActivity.class).setup();
        Device.settle();
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("db_initialized", false));
        first.pause().stop().destroy();

        open();
        assertEquals(1, Collections.frequency(market.getRequests(), "RESTORE_TRANSACTIONS"));
    }

    @Test
    public void anUnsignedDeliveredPurchaseIsRefused() throws Exception {
        open();
        // Delivers a purchase of the pro pack item for this package to the open screen.
        market.deliverPurchase(app.getPackageName(), "atc_propack");
        Device.settle();

        // the market was asked for the purchase and answered it, but nothing was recorded or confirmed
        assertTrue(market.getRequests().contains("GET_PURCHASE_INFORMATION"));
        assertFalse(market.getRequests().contains("CONFIRM_NOTIFICATIONS"));
        // Neither the purchase inventory nor the preferences may list the purchase.
        assertFalse(PurchaseInventory.hasPurchase("atc_propack"));
        assertFalse(GamePrefs.getInstance(app).isPurchased());
    }
}
