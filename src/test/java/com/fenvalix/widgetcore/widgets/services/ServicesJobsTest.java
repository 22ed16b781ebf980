/*
 * Drives the app's services through Robolectric the way Android would: commands and broadcasts
 * start them, and each intent a service starts, taken with startedService, is handed on to the
 * next service. Watch traffic goes through the Wearable message API, and its payloads are encoded
 * and decoded with MaintenanceService's byte conversion. Results land in static state, namely
 * WeatherService.lastWeatherData, the phone and wear battery levels and XmlConfig, which later
 * services and widgets read. The battery and weather tests end by checking what the root widget
 * records as text and draws as pixels. Weather runs against a local HTTPS WeatherServer and a
 * shadowed Geocoder, and the process-wide socket factory is restored afterwards.
 */
package com.fenvalix.widgetcore.widgets.services;

import static com.fenvalix.wall.AppHarness.layout;
import static com.fenvalix.wall.AppHarness.record;
import static com.fenvalix.wall.AppHarness.root;
import static com.fenvalix.wall.AppHarness.start;
import static com.fenvalix.wall.AppHarness.startedService;
import static com.fenvalix.wall.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvalix.wall.MainActivity;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WeatherData;
import com.fenvalix.widgetcore.widgets.services.data.XmlConfig;
import com.fenvalix.widgetcore.widgets.services.data.XmlConfigTransfer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import servers.WeatherServer;

/**
 * Jobs 12 to 14: the services as Android runs them, from the commands and broadcasts that start
 * them to what the widgets draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the service with the given intent and delivers one command with flags 0 and start id
     * 1, as Android does after onCreate.
     */
    private static void run(Class<? extends android.app.Service> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * Builds a fresh, created listener with no intent. State that must survive between calls is
     * therefore static, such as WeatherService.lastWeatherData.
     */
    private static WearListenerService listener() {
        return Robolectric.buildService(WearListenerService.class).create().get();
    }

    @Test
    public void synchronizationCommandReachesConnectedWatch() throws Exception {
        // Registers a connected node so that the messages sent below are recorded under the id
        // watch-reinit.
        Wearable.NodeApi.addConnectedNode(new Node("watch-reinit", "Watch"));
        run(SynchronizationService.class, new Intent(app, SynchronizationService.class)
                .putExtra("command", "reinit").putExtra("xml", "<widgets/>"));
        run(SynchronizationService.class, new Intent(app, SynchronizationService.class).putExtra("command", "weatherrequest"));
        // Both commands reach the listener service before its client has connected.
        WearListenerService listener = listener();
        // Each start gets an intent taken with startedService. Start ids 1 and 2 make these two
        // separate starts of the same service.
        listener.onStartCommand(startedService(WearListenerService.class), 0, 1);
        listener.onStartCommand(startedService(WearListenerService.class), 0, 2);
        // Runs the work posted to the main looper, so the client's connection callbacks and the
        // queued sends can proceed.
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until both messages have been recorded for the node.
        waitFor(() -> Wearable.MessageApi.getMessages("watch-reinit").size() == 2);
        List<MessageEvent> messages = Wearable.MessageApi.getMessages("watch-reinit");
        // Arrival order is not fixed, so the messages are sorted by path: "reinit" sorts before
        // "weatherrequest", putting reinit at index 0.
        messages.sort(Comparator.comparing(MessageEvent::getPath));
        assertEquals("weatherrequest", messages.get(1).getPath());
        MessageEvent message = messages.get(0);
        assertEquals("reinit", message.getPath());
        // The reinit payload decodes to an XmlConfigTransfer that carries the XML and this app's
        // package name, which receivers check.
        XmlConfigTransfer transfer = (XmlConfigTransfer) MaintenanceService.convertFromBytes(message.getData());
        assertEquals("<widgets/>", transfer.getXml());
        assertEquals(app.getPackageName(), transfer.getPackageName());
    }

    @Test
    public void receivedMessagesUpdateWeatherBatteryAndConfig() throws Exception {
        WeatherData weather = new WeatherData().setTemperature(70);
        // A weatherresponse payload is stored into the static lastWeatherData.
        listener().onMessageReceived(new MessageEvent("weatherresponse", MaintenanceService.convertToBytes(weather)));
        assertEquals(70f, WeatherService.lastWeatherData.getTemperature(), 0f);

        // A weatherrequest carries no payload. The listener answers by starting itself with path
        // weatherresponse and the stored weather, whose temperature of 70 is checked after
        // decoding.
        listener().onMessageReceived(new MessageEvent("weatherrequest", new byte[0]));
        Intent response = startedService(WearListenerService.class);
        assertEquals("weatherresponse", response.getStringExtra("path"));
        assertEquals(70f, ((WeatherData) MaintenanceService.convertFromBytes(response.getByteArrayExtra("payload"))).getTemperature(), 0f);

        XmlConfigTransfer other = new XmlConfigTransfer();
        other.setXml("<other/>");
        other.setPackageName("com.example.other");
        // A reinit from another package name must leave the config alone; only the one carrying
        // this app's package name is applied.
        listener().onMessageReceived(new MessageEvent("reinit", MaintenanceService.convertToBytes(other)));
        assertNotEquals("<other/>", XmlConfig.getConfig());
        XmlConfigTransfer own = new XmlConfigTransfer();
        own.setXml("<own/>");
        own.setPackageName(app.getPackageName());
        listener().onMessageReceived(new MessageEvent("reinit", MaintenanceService.convertToBytes(own)));
        assertEquals("<own/>", XmlConfig.getConfig());

        // Battery payloads are the level as UTF-8 text. "77" becomes 77.
        listener().onMessageReceived(new MessageEvent("batteryresponse", "77".getBytes(StandardCharsets.UTF_8)));
        assertEquals(77f, WearBatteryData.batteryLevel, 0f);
        // A batteryrequest also stores the watch's level, 55 here, and makes
        // SynchronizationService reply with the command batteryresponse.
        listener().onMessageReceived(new MessageEvent("batteryrequest", "55".getBytes(StandardCharsets.UTF_8)));
        assertEquals(55f, WearBatteryData.batteryLevel, 0f);
        assertEquals("batteryresponse", startedService(SynchronizationService.class).getStringExtra("command"));
    }

    @Test
    public void batteryChangeReachesServicesAndBatteryWidget() {
        MainActivity activity = start(null);
        // A sticky broadcast with level 42 on scale 100 is a 42% battery, which the assertions
        // below expect in PhoneBatteryData and on the widget.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42f, PhoneBatteryData.batteryLevel, 0f);
        // The battery receiver hands off to MaintenanceService with update=battery. Running that
        // intent is what starts BatteryService.
        Intent maintenance = startedService(MaintenanceService.class);
        assertEquals("battery", maintenance.getStringExtra("update"));
        run(MaintenanceService.class, maintenance);
        // The level is zeroed so that the next assertion proves BatteryService reads 42 again from
        // the sticky broadcast.
        PhoneBatteryData.batteryLevel = 0;
        run(BatteryService.class, startedService(BatteryService.class));
        assertEquals(42f, PhoneBatteryData.batteryLevel, 0f);
        // BatteryService also asks the watch for its level through SynchronizationService.
        assertEquals("batteryrequest", startedService(SynchronizationService.class).getStringExtra("command"));

        Widget root = root(activity);
        assertTrue(record(root).texts.contains("42%"));
        // The probes sit 40 px from (910, 335), at 60° and 200° clockwise from the top; the -90
        // moves angle 0 from three o'clock to twelve. That gives (944, 315), which must be arc
        // colour, and (896, 372), which must not be. A 42% sweep is about 151°, which falls
        // between the two angles.
        int arc = 0xFFFFD54F;
        double start = Math.toRadians(-90 + 60), unfilled = Math.toRadians(-90 + 200);
        assertEquals(arc, layout(root).getPixel((int) (910 + 40 * Math.cos(start)), (int) (335 + 40 * Math.sin(start))));
        assertNotEquals(arc, layout(root).getPixel((int) (910 + 40 * Math.cos(unfilled)), (int) (335 + 40 * Math.sin(unfilled))));

        // Highlighting the battery widget's first sub-widget must add at least one pure
        // Color.YELLOW pixel in the box from x 700 to 849 and y 280 to 389 of the redrawn layout.
        Widget.getWidgetByClass(root, "battery").getSubWidgets().get(0).setHighlighting(true);
        Bitmap highlighted = layout(root);
        int yellow = 0;
        for (int x = 700; x < 850; x++) {
            for (int y = 280; y < 390; y++) {
                yellow += highlighted.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        assertTrue(yellow > 0);
    }

    /** The device's geocoding service: every location is in the town set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Set by the test before the service geocodes. Because it is static, every geocoder
         * instance returns the same address.
         */
        static Address address;

        /**
         * Ignores the coordinates and maxResults and always returns a one-element list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void weatherFromLocationFillsLastWeatherDataAndWidget() throws Exception {
        WeatherServer server = new WeatherServer(0, "stubs/servers/places.txt");
        // setDefaultSSLSocketFactory is process-wide. The current factory is kept so that the
        // finally block can put it back for later tests.
        SSLSocketFactory deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Makes HTTPS requests trust the stub server's own TLS context.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
        try {
            // Cleared so that the assertNull below shows the first pass fetched nothing.
            WeatherService.lastWeatherData = null;
            // The weather host is stored as host:port with no scheme, pointing at the stub server.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("weather_host", "127.0.0.1:" + server.getPort()).commit();
            // Grants the location permission and sets a last known GPS fix, stamped with the
            // current time, for LocationService to read.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(38.7);
            location.setLongitude(-9.1);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            DeviceGeocoder.address = new Address(Locale.ENGLISH);
            DeviceGeocoder.address.setLocality("Lisbon");
            DeviceGeocoder.address.setCountryName("Portugal");

            MainActivity activity = start(null);
            // Runs the WeatherService intent started at launch. It leaves lastWeatherData null,
            // because the weather arrives only after LocationService reports back.
            Robolectric.buildIntentService(WeatherService.class, startedService(WeatherService.class)).create().handleIntent();
            assertNull(WeatherService.lastWeatherData);
            // A second request reaches the location service while its client is still connecting.
            LocationService locationService = Robolectric.buildService(LocationService.class).create().get();
            Intent locate = startedService(LocationService.class);
            // The same intent is delivered twice, with start ids 1 and 2.
            locationService.onStartCommand(locate, 0, 1);
            locationService.onStartCommand(locate, 0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the intent that LocationService started for WeatherService after the fix and
            // handles it.
            Intent located = startedService(WeatherService.class);
            assertNotNull(startedService(WeatherService.class));
            Robolectric.buildIntentService(WeatherService.class, located).create().handleIntent();

            WeatherData weather = WeatherService.lastWeatherData;
            // These values come from the stub weather server. The town comes from the shadowed
            // geocoder, not the server.
            assertEquals(61f, weather.getTemperature(), 0f);
            assertEquals("broken clouds", weather.getConditionText());
            assertEquals("04d", weather.getIconCode());
            assertEquals("Lisbon", weather.getLocationData().getTown());
            List<WeatherData> forecast = weather.getForecast();
            assertEquals(2, forecast.size());
            assertEquals(64f, forecast.get(0).getTemperature(), 0f);
            assertEquals(58f, forecast.get(1).getTemperature(), 0f);
            // Broadcast with the current weather, then again once the forecast is attached.
            assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                    .filter(broadcast -> WeatherService.UPDATE_WEATHER.equals(broadcast.getAction())).count());

            List<String> texts = record(root(activity)).texts;
            // The shown values match the stored temperatures read as Fahrenheit and rounded to
            // Celsius: (61-32)*5/9 = 16.1 gives 16, 64 gives 17.8 and so 18, and 58 gives 14.4 and
            // so 14.
            assertTrue(texts.toString(), texts.contains("broken clouds   16 °C"));
            assertTrue(texts.toString(), texts.contains("18°") && texts.contains("14°"));
            // The offsets add up to the probe point (744, 226), which must be 0xFFB0BEC5 once the
            // weather is drawn.
            assertEquals(0xFFB0BEC5, layout(root(activity)).getPixel(700 + 20 + 24, 150 + 52 + 24));
        } finally {
            // Restores the saved factory and stops the server, even when an assertion failed.
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
            server.stop();
        }
    }
}
