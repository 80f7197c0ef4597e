/*
 * Checks under Robolectric how BillingService sends requests to the market's billing service,
 * using MarketStandIn's request log as the record of what arrived. Requests made before the
 * connection is up must arrive later, in the order they were made. A request that fails because
 * the remote object died must be sent again on the next connection. A restart with no intent must
 * return a valid start mode.
 */
package com.quaratix.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.android.vending.billing.MarketStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.core.MarketBillingService;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    @Test
    public void requestsQueuedBeforeTheMarketIsConnectedRunOnceItIs() throws Exception {
        MarketStandIn market = Device.installMarket();
        BillingService service = Robolectric.buildService(BillingService.class).create().get();

        // Both calls return true while the market has logged nothing, so true here means the
        // request was taken for later, not that the market answered it.
        assertTrue(service.isBillingSupported());
        assertTrue(service.restoreTransactions());
        assertEquals(Collections.emptyList(), market.getRequests());

        Device.settle();
        // The list is compared in order, so the queued requests must reach the market in the order
        // they were made.
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), market.getRequests());
    }

    @Test
    public void aRequestThatMeetsACrashedMarketRunsOnTheNextConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MarketStandIn market = new MarketStandIn(app);
        // Throws DeadObjectException on the first call only, as a market process that died would,
        // and passes every later call through to MarketStandIn, which logs it.
        MarketBillingService.Stub crashingOnce = new MarketBillingService.Stub() {
            private boolean crashed;

            public Bundle sendBillingRequest(Bundle request) throws RemoteException {
                if (!crashed) {
                    crashed = true;
                    throw new DeadObjectException();
                }
                return market.sendBillingRequest(request);
            }
        };
        // Binding the market billing action in the com.android.vending package now yields the
        // crashing wrapper, so BillingService meets the crash on its first connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Market"), crashingOnce);
        BillingService service = Robolectric.buildService(BillingService.class).create().get();

        assertTrue(service.isBillingSupported());
        Device.settle();
        // Exactly one entry is logged: the crashed call never reached MarketStandIn, and the retry
        // on the next connection did, once.
        assertEquals(Collections.singletonList("CHECK_BILLING_SUPPORTED"), market.getRequests());
    }

    @Test
    public void aStickyRestartWithNoIntentStopsWithAValidResult() {
        BillingService service = Robolectric.buildService(BillingService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service;
        // onStartCommand must not fail on it and must answer START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
    }
}
