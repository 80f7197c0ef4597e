package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part that the app expects from Robolectric, its host: the market's billing service
 * for the bind intent, and started services run, one instance each, and listed as running, as
 * the system runs them.
 */
public final class Device {
    /**
     * Services are kept by class name, so a service started again gets onStartCommand on the
     * instance it already has, as the system does.
     */
    private static final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    private static final List<ActivityManager.RunningServiceInfo> runningServices =
            new ArrayList<ActivityManager.RunningServiceInfo>();
    private static Application servicesApp;
    private static int startId;

    /**
     * Installs the market stand-in where the app binds the market's billing service.
     */
    public static MarketStandIn installMarket() {
        Application app = RuntimeEnvironment.getApplication();
        MarketStandIn market = new MarketStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", MarketStandIn.class.getName()), market);
        return market;
    }

    /**
     * Lets the main looper run and runs each service the app starts, until a few quiet rounds
     * show that the work on other threads is done too.
     */
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The maps are static, while each test gets a new Application, so services from an earlier
        // test are dropped.
        if (servicesApp != app) {
            services.clear();
            runningServices.clear();
            servicesApp = app;
        }
        // Settling ends after 5 rounds in a row, 20 ms apart, with no service started; each
        // started service resets the count.
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                quiet++;
                Thread.sleep(20);
                continue;
            }
            quiet = 0;
            // An intent with no component names no class here to build.
            if (started.getComponent() == null) {
                // the bind intent of a service of another app, such as the market's
                continue;
            }
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
                ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = started.getComponent();
                runningServices.add(running);
                // Listing the service lets the app's running-services query find it.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(runningServices);
            }
            // Start ids rise across all services and are never 0.
            services.get(name).withIntent(started).startCommand(0, ++startId);
        }
    }
}
