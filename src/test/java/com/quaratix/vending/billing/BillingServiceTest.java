package com.quaratix.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.MarketStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    @Test
    public void requestsQueuedBeforeTheMarketIsConnectedRunOnceItIs() throws Exception {
        MarketStandIn market = Device.installMarket();
        BillingService service = Robolectric.buildService(BillingService.class).create().get();

        assertTrue(service.isBillingSupported());
        assertTrue(service.restoreTransactions());
        assertEquals(Collections.emptyList(), market.getRequests());

        Device.settle();
        assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS"), market.getRequests());
    }
}
