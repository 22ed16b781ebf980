/*
 * Relays messages in both directions between this device and connected Wearable nodes through the
 * Google Play services Wearable API. For outgoing messages, sendMessage packs a path and a payload
 * into an Intent that starts this service. onStartCommand connects one shared GoogleApiClient on
 * first use and queues intents until the connection is up. processedCommand then sends each
 * payload to every connected node on a background thread. For incoming messages, onMessageReceived
 * dispatches on the message path: it answers weather requests from WeatherService's static cache,
 * stores received weather and battery levels in static fields, and applies a transferred XML
 * config, with objects turned to and from bytes by MaintenanceService.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WeatherData;
import com.fenvalix.widgetcore.widgets.services.data.XmlConfig;
import com.fenvalix.widgetcore.widgets.services.data.XmlConfigTransfer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WearListenerService extends WearableListenerService {
    private static final String ACTION_SM = "action";

    private static final String LOG_TAG = "myLogs";
    /**
     * The extra keys are shared by sendMessage, which writes them, and processedCommand, which
     * reads them back, so both sides must use these same constants.
     */
    private static final String ACTION_PATH = "path";
    private static final String ACTION_PAYLOAD = "payload";
    private static final String WEAR_MESSAGE_PATH = "wear_near_communication";

    /**
     * Created lazily by the first onStartCommand and set back to null when connecting fails, so
     * the next start builds a new client.
     */
    private GoogleApiClient googleClient;
    /**
     * Becomes true in onConnected; until then onStartCommand queues intents instead of sending
     * them.
     */
    private boolean googleConnected = false;
    /**
     * Holds intents that arrived while the client was still connecting; onConnected sends them and
     * then clears the list.
     */
    private final List<Intent> waitingIntents = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Only a connected client is disconnected; a null or still-connecting client is left as it
        // is.
        if (googleClient != null && googleClient.isConnected()) {
            googleClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "WearListenerService create");
        super.onCreate();

    }



    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if(messageEvent != null) {
            Log.d(LOG_TAG, "message received: " +messageEvent.getPath()+"/"+ new String(messageEvent.getData()));

            switch (messageEvent.getPath()) {
                // A peer asks for weather: the cached WeatherService.lastWeatherData is serialized
                // and sent back on the weatherresponse path. With no cached data nothing is sent,
                // so the peer gets no reply.
                case "weatherrequest": {
                    WeatherData weatherData = WeatherService.lastWeatherData;
                    if (weatherData != null) {

                        try {
                            byte[] data = MaintenanceService.convertToBytes(weatherData);
                            sendMessage(getApplicationContext(), "weatherresponse", data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case "weatherresponse": {

                    byte[] weatherData = messageEvent.getData();

                    try {
                        // The peer's serialized WeatherData replaces the local cache, so a later
                        // weatherrequest here answers with it. A payload that fails to deserialize
                        // is logged and leaves the cache unchanged.
                        WeatherData loadedWeatherData = (WeatherData) MaintenanceService.convertFromBytes(weatherData);
                        WeatherService.lastWeatherData = loadedWeatherData;
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case "reinit": {
                    byte[] xmlConfig = messageEvent.getData();
                    try {

                        XmlConfigTransfer xmlConfigTransfer = (XmlConfigTransfer) MaintenanceService.convertFromBytes(xmlConfig);
                        Log.d(LOG_TAG, "xmlConfigTransfer"+xmlConfigTransfer.getPackageName());
                        Log.d(LOG_TAG, "self package"+getPackageName());
                        // The config is applied only when the transfer names this app's own
                        // package; a transfer for any other package is ignored.
                        if (xmlConfigTransfer.getPackageName().equals(getPackageName())){
                            XmlConfig.setConfig(xmlConfigTransfer.getXml());
                        }
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "batteryrequest": {
                    // Asks SynchronizationService to answer with this device's own level through a
                    // batteryresponse command, then records the level the peer sent with its
                    // request.
                    Intent intent = new Intent(this, SynchronizationService.class);
                    intent.putExtra("command", "batteryresponse");
                    startService(intent);

                    String batteryLevelString = new String(messageEvent.getData(), StandardCharsets.UTF_8);
                    try {
                        // BatteryService.isWear picks the slot: on the watch the peer's level is
                        // the phone's, otherwise it is the watch's. For example, a payload of
                        // "42.5" is stored as 42.5f, while a non-numeric payload throws, is
                        // logged, and leaves the stored level unchanged.
                        if (BatteryService.isWear){
                            PhoneBatteryData.batteryLevel = Float.parseFloat(batteryLevelString);
                        } else {
                            WearBatteryData.batteryLevel = Float.parseFloat(batteryLevelString);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
                // Stores the level the same way as batteryrequest but sends no reply, so the
                // exchange ends here.
                case "batteryresponse": {
                    String batteryLevelString = new String(messageEvent.getData(), StandardCharsets.UTF_8);
                    try {
                        if (BatteryService.isWear){
                            PhoneBatteryData.batteryLevel = Float.parseFloat(batteryLevelString);
                        } else {
                            WearBatteryData.batteryLevel = Float.parseFloat(batteryLevelString);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }
        }
        super.onMessageReceived(messageEvent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // There are three cases: a connected client sends at once, a connecting client queues the
        // intent, and a missing client is built and connected. In the last case the first intent
        // is captured by the onConnected callback rather than queued.
        if (googleClient!=null) {
            if (googleConnected) {
                processedCommand(intent, flags, startId);
            } else {
                // Still connecting: sent once onConnected runs.
                waitingIntents.add(intent);
            }
        } else {
            googleClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            // The captured first intent is sent before the queued ones, so
                            // commands go out in arrival order. Queued intents reuse the first
                            // call's flags and startId, which processedCommand does not read.
                            googleConnected=true;
                            processedCommand(intent, flags, startId);
                            for (Intent waiting : waitingIntents) {
                                processedCommand(waiting, flags, startId);
                            }
                            waitingIntents.clear();

                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // Clearing the client makes the next onStartCommand build a new one.
                            // Intents already in waitingIntents stay queued until a later
                            // connection succeeds.
                            googleConnected=false;
                            googleClient = null;
                            Log.d(LOG_TAG, "google api connect failed");

                        }
                    })
                    .build();
            if (googleClient!=null) {
                googleClient.connect();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends one command's payload to every node connected at that moment. It runs on a new thread
     * because the await calls block until Play services answers. A null intent sends nothing.
     */
    private void processedCommand(Intent intent, int flags, int startId) {

        Log.d(LOG_TAG, "processedCommand "+(intent!=null));
        if (intent != null) {


            final String path = intent.getStringExtra(ACTION_PATH);

            final byte[] payload = intent.getByteArrayExtra(ACTION_PAYLOAD);


            new Thread(new Runnable() {
                @Override
                public void run() {

                    // With no connected nodes the loop below does nothing, and the message is
                    // dropped without a retry.
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();

                    Log.d(LOG_TAG, "near nodes count "+nodes.getNodes().size());

                    for (Node node : nodes.getNodes()) {
                        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                                googleClient, node.getId(), path, payload).await();
                        // Each node is sent to and checked separately, so a failure for one node
                        // is logged and does not stop delivery to the rest.
                        if (result.getStatus().isSuccess()) {
                            Log.d(LOG_TAG, "Message: {" + payload.toString() + "} sent to: " + node.getDisplayName());
                        } else {
                            // Log an error
                            Log.d(LOG_TAG, "ERROR: failed to send Message");
                        }
                    }
                }
            }).start();
        }

    }


    /**
     * Other code calls this to send: starting the service lets the one shared client and its
     * connection queue handle every message.
     */
    public static void sendMessage(Context context, String path, byte[] payload) {
        Intent intent = new Intent(context, WearListenerService.class);
        intent.setAction(ACTION_SM);
        intent.putExtra(ACTION_PATH, path);

        intent.putExtra(ACTION_PAYLOAD, payload);
        context.startService(intent);
    }


    /**
     * Encodes the text with the platform default charset before delegating to the byte overload.
     */
    public static void sendMessage(Context context, String path, String payload) {
        sendMessage(context, path, payload.getBytes());
    }


}
