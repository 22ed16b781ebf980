/*
 * Builds an editable widget picture from the widget and widget-library XML bundled in assets, and
 * keeps both in sync with an editor server. SimpleXmlConfigurator turns the library text into a
 * node cache and a settings node. reInit then combines those with the widget XML to build a Widget
 * and attach it to the ImageViewWithSettings through WidgetSettings. A Runnable re-posted every
 * second on mHandler downloads both XML files again, and the loaders re-run libraryInit or reInit
 * only when the text's hash differs from libCode or configCode. WidgetSettings callbacks send
 * recolor, camera, gallery, save, share and upload requests back here, and results from started
 * activities return through onActivityResult.
 */
package com.fenvalix.wall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvalix.widgetcore.widgets.WidgetSettings;
import com.fenvalix.widgetcore.widgets.decoder.AssetsResourceDecoder;
import com.fenvalix.widgetcore.widgets.decoder.WebResourceDecoder;
import com.fenvalix.widgetcore.widgets.decoder.factory.AssetsRecourseDecoderFactory;
import com.fenvalix.widgetcore.widgets.decoder.factory.WebResourceDecoderFactory;
import com.fenvalix.widgetcore.widgets.gallery.ImageChangeCallback;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetClickCallback;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.EditorService;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.PaintAction;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.PaintResponse;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.ResetActionRequest;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.ResetActionResponse;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.XmlReInit;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.XmlSave;
import com.fenvalix.widgetcore.widgets.gallery.utils.CapturePhotoUtils;
import com.fenvalix.widgetcore.widgets.services.SynchronizationService;
import com.fenvalix.widgetcore.widgets.services.WeatherService;
import com.fenvalix.widgetcore.widgets.settings.ImageViewWithSettings;
import com.fenvalix.widgetcore.widgets.utils.MaintenanceUtil;
import com.fenvalix.widgetcore.widgets.xml.configurator.SimpleXmlConfigurator;
import com.fenvalix.widgetcore.widgets.xml.configurator.factory.SimpleXmlConfiguratorFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Node;

import okhttp3.Headers;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {

    private static final String LOG_TAG = "myLogs";
    /**
     * Holds the callback passed to photo or gallery until onActivityResult receives the chosen or
     * captured image; it stays null until one of those has launched an activity.
     */
    ImageChangeCallback imageChangeCallbackActivity = null;
    /**
     * Both photo paths are written by createImageFile: this one has a "file:" prefix, and
     * mCurrentPhotoPathFile is the bare absolute path that onActivityResult decodes.
     */
    String mCurrentPhotoPath;
    String mCurrentPhotoPathFile;
    Bitmap bitmap;
    private Canvas canvas;
    private ImageViewWithSettings imageView;
    private Widget widget;
    private HashMap<String, Bitmap> testImagePack;
    private Handler mHandler;
    WidgetSettings widgetSettings;
    private HashMap<String, Node> library;
    private Node settingsNode;
    File photoFile;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    private static final int REQUEST_GALLERY_CAPTURE = 3;
    private static final boolean debugMode = false;
    private static final boolean weatherDebugMode = false;
    /**
     * Static, so it keeps its value across activity instances in the same process; reInit notifies
     * SynchronizationService only when the widget XML hash differs from this value.
     */
    private static int oldReinitHash = 0;
    /**
     * String hash codes of the library and widget XML last applied; the polling loaders compare
     * downloaded text against these to skip unchanged content.
     */
    private int libCode;
    private int configCode;
    private static final MaintenanceUtil maintenanceUtil = new MaintenanceUtil();
    private InterstitialAd mInterstitialAd;

    /**
     * Each round redraws the image view, downloads the library and widget XML from the editor host
     * and re-posts itself after 1000 ms on mHandler until stopRepeatingTask removes it. mHandler and
     * imageView must be set before the first run.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // The first run happens synchronously from startRepeatingTask on the main thread, and
            // each later run comes through mHandler on the same thread.
            imageView.invalidate();
            // Under AsyncTask's default serial executor, the library download is queued before the
            // widget download, so a library change can reset configCode before the widget result
            // is checked.
            new AsyncLoaderLib().execute(editorHost() + "/widgets_library.xml");
            new AsyncLoader().execute(editorHost() + "/widgets.xml");
            mHandler.postDelayed(runnableCode, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String xml;
        String xmlLib;
        // The ad object must exist before reInit, which hands it to the configurator and to the
        // save and galleryClick callbacks.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

        xml = getXmlByAssets("xml/widgets.xml");
        xmlLib = getXmlByAssets("xml/widgets_library.xml");
        // The library is parsed before reInit because reInit reads library and settingsNode;
        // libraryInit also stores libCode, which the poller compares against.
        libraryInit(xmlLib);

        SimpleXmlConfigurator simpleXmlConfigurator = libraryInit(xmlLib);
        simpleXmlConfigurator.setDebugMode(debugMode);
        this.library = simpleXmlConfigurator.getNodeCache();
        this.settingsNode = simpleXmlConfigurator.getSettingsNode();
        reInit(xml);

        maintenanceUtil.registerBatteryUpdater(getApplicationContext());
        WeatherService.startActionUpdateWeather(this);
        // Runs last because the repeating task needs mHandler and imageView, and both are assigned
        // inside reInit.
        startRepeatingTask();

    }

    private void testLoadGallery() {
        AssetsRecourseDecoderFactory assetsRecourseDecoderFactory = new AssetsRecourseDecoderFactory();
        AssetsResourceDecoder resourceDecoder = (AssetsResourceDecoder) assetsRecourseDecoderFactory.getResourceDecoder(getApplicationContext());
        try {
            testImagePack = resourceDecoder.getImagePackSampled("widgets/abstract", 1.0f, 8, 320, 320);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the asset's text with line breaks removed, because each line is appended without a
     * separator; on an IOException it returns whatever was read before the failure.
     */
    private String getXmlByAssets(String xmlFileName){
        StringBuilder xml = new StringBuilder();

        try (InputStream inputStream = getAssets().open(xmlFileName)) {

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));

                // Read the xml and append each line to the string builder.
                String str;

                while ((str = bufferedReader.readLine()) != null) {
                    xml.append(str);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xml.toString();
    }


    /**
     * The editor host, from the default shared preference editor_host.
     */
    private String editorHost() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("editor_host", "http://10.0.2.2:8083");
    }

    /**
     * Records the hash of the given library text in libCode, then returns a configurator built
     * from it; callers take the node cache and settings node from the result.
     */
    private SimpleXmlConfigurator libraryInit(String xml) {
        libCode = xml.hashCode();
        SimpleXmlConfiguratorFactory xmlConfiguratorFactory = (SimpleXmlConfiguratorFactory) new SimpleXmlConfiguratorFactory().setContext(this);
        return xmlConfiguratorFactory.baseXmlConfigurator(xml);
    }

    /**
     * Rebuilds the widget from the given XML using the current library and settingsNode, and
     * rewires every WidgetSettings callback. It runs from onCreate, from the XmlReInit callback,
     * and from AsyncLoader when the downloaded widget XML changes.
     */
    private void reInit(String xml) {
        // Set first, so the poller treats this text as applied even if it arrives again while the
        // rebuild is in progress.
        configCode = xml.hashCode();

        // One Handler for the activity, so stopRepeatingTask removes every queued tick.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        imageView = (ImageViewWithSettings) findViewById(R.id.imageButton);
        SimpleXmlConfiguratorFactory xmlConfiguratorFactory = (SimpleXmlConfiguratorFactory) new SimpleXmlConfiguratorFactory().setContext(this);
        SimpleXmlConfigurator widgetConfigurator = xmlConfiguratorFactory.baseXmlConfigurator(xml);

        widgetConfigurator.setDebugMode(debugMode);
        widgetConfigurator.setNodeCache(this.library);
        widgetConfigurator.setMInterstitialAd(mInterstitialAd);
        widgetConfigurator.setSettingsNode(this.settingsNode);
        widget = widgetConfigurator.getWidget();
        System.gc();
        imageView.setWidget(widget);

        widgetSettings = new WidgetSettings();
        widgetSettings.setWidget(widget);

        widgetSettings.setWidgetWiew(imageView);
        widgetSettings.setOnTouchListener();
        widgetSettings.setResetActionRequest(new ResetActionRequest() {
            @Override
            public void resetConfig(ResetActionResponse resetActionResponse) {
                // Reset always reloads the bundled asset XML, not the copy last downloaded from
                // the editor host.
                String xml = getXmlByAssets("xml/widgets.xml");
                resetActionResponse.reInitData(xml);
            }
        });
        widgetSettings.setPaintAction(new PaintAction() {
            @Override
            public void paintRequest() {
                // Request code 1 identifies the color picker result in onActivityResult, where it
                // becomes a recolor of the active paint response.
                startActivityForResult(new Intent(MainActivity.this, ColorPickerActivity.class), 1);
            }
        });
        widgetSettings.setXmlReInit(new XmlReInit() {
            @Override
            public void OnReInit(String xml) {
                reInit(xml);
            }
        });

        widgetSettings.setXmlSave(new XmlSave() {
            @Override
            public void OnSaveWidgetXml(String xml) {
                // The host is read from preferences at the time of saving, so a changed
                // editor_host value takes effect without restarting.
                AsyncUploaderWidget uploaderWidget = new AsyncUploaderWidget();
                uploaderWidget.execute(new String[]{
                        editorHost(),
                        xml
                });
            }

            @Override
            public void OnSaveLibraryXml(String xml) {
                AsyncUploaderWidgetLibrary uploaderWidget = new AsyncUploaderWidgetLibrary();
                uploaderWidget.execute(new String[]{
                        editorHost(),
                        xml
                });
            }
        });

        widgetSettings.setWidgetClickCallback(new WidgetClickCallback() {
            @Override
            public void save(Bitmap bmp) {
                // Writes the bitmap as frame.png in internal storage and also inserts it into the
                // media store, then either shows a loaded interstitial or starts loading one for a
                // later save.
                FileOutputStream out = null;
                Log.d(LOG_TAG, String.valueOf(bmp));
                try {
                    String frameFileName = "frame.png";
                    File outputFile = new File(getFilesDir(), frameFileName);
                    out = new FileOutputStream(outputFile);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    CapturePhotoUtils.insertImage(getContentResolver(), bmp, "PhotoFrame", "PhotoFrame");
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                    // Reached only when compressing and inserting succeeded; any exception skips
                    // the toast and is only printed.
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void share(Bitmap bmp) {

                Log.d(LOG_TAG, String.valueOf(bmp));
                // Each share overwrites the same file, and the receiving app is granted read
                // access to it through a content: URI of the FileProvider.
                String frameFileName = "frame_share.png";
                // This local photoFile hides the activity field of the same name, so sharing does
                // not affect the camera flow.
                File photoFile = new File(getFilesDir(), frameFileName);
                try (FileOutputStream out = new FileOutputStream(photoFile)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    // The authority is the package name plus ".fileprovider" and must match the
                    // provider this app declares for the URI to resolve.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", photoFile));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void photo(ImageChangeCallback imageChangeCallback) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                saveImage(imageChangeCallback, takePictureIntent);
            }

            @Override
            public void gallery(ImageChangeCallback imageChangeCallback) {
                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(takePictureIntent, "Select Picture"), REQUEST_GALLERY_CAPTURE);
                // The callback is stored after the picker is started; its result is delivered
                // later to onActivityResult under REQUEST_GALLERY_CAPTURE.
                imageChangeCallbackActivity = imageChangeCallback;
            }

            @Override
            public void galleryClick(String path, ImageChangeCallback imageChangeCallback) {
                AssetsRecourseDecoderFactory assetsRecourseDecoderFactory = new AssetsRecourseDecoderFactory();
                AssetsResourceDecoder resourceDecoder = (AssetsResourceDecoder) assetsRecourseDecoderFactory.getResourceDecoder(getApplicationContext());
                try {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                    // The path is relative to the widgets/abstract asset folder and is decoded
                    // with a sample factor of 1; the bitmap replaces the widget's "background"
                    // image.
                    Bitmap bitmapSampled = resourceDecoder.getBitmapSampled("widgets/abstract/" + path, 1);
                    imageChangeCallback.onChange(bitmapSampled, "background");
                    imageView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void shape(Bitmap foreground, Bitmap background, Bitmap mask, Widget selector, Widget gauge) {
                // Applies the shape result: the selector widget gets the foreground as its
                // background, together with the mask, and the gauge widget gets the background
                // bitmap.
                Log.d(LOG_TAG, foreground.getWidth() + "/" + foreground.getHeight());
                selector.getWidgetConfigs().setBackground(foreground);
                selector.getWidgetConfigs().setMask(mask);
                gauge.getWidgetConfigs().setBackground(background);
            }
        });
        int hash = xml.hashCode();
        // For example, re-applying identical XML through XmlReInit rebuilds the widget but does
        // not resend it to SynchronizationService, because the hash matches oldReinitHash.
        if (hash != oldReinitHash) {
            oldReinitHash = hash;
            Intent serviceIntent = new Intent(this,
                    SynchronizationService.class);
            serviceIntent.putExtra("command", "reinit");
            serviceIntent.putExtra("xml", xml);
            startService(serviceIntent);

            imageView.invalidate();
        }
    }

    /**
     * Launches the camera only if some activity can handle the intent and a target file could be
     * created. The camera writes to that file's URI, and the callback is stored for
     * onActivityResult.
     */
    private void saveImage(ImageChangeCallback imageChangeCallback, Intent takePictureIntent) {
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "cant create temp file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                imageChangeCallbackActivity = imageChangeCallback;
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The two path fields are only assigned here, so they describe the most recent capture
        // target.
        mCurrentPhotoPathFile = image.getAbsolutePath();
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any result carrying data is read for a "color" extra (default 0), but only request
            // code 1 applies it.
            int colorFrom = data.getIntExtra("color", 0);
            switch (requestCode) {
                case 1: {
                    PaintResponse paintResponse = widgetSettings.getPaintResponse();
                    if (paintResponse != null) {
                        paintResponse.onRecolor(colorFrom);
                    }
                    break;
                }
            }
        }
        // The camera returns the image through the file given as EXTRA_OUTPUT, so this branch
        // reads mCurrentPhotoPathFile instead of data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && mCurrentPhotoPath != null) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, halving memory for a full-size
            // camera photo at the cost of alpha.
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap cameraBitmap = BitmapFactory.decodeFile(mCurrentPhotoPathFile, bmOptions);
            imageChangeCallbackActivity.onChange(cameraBitmap, "user_photo");
        }
        if (requestCode == REQUEST_GALLERY_CAPTURE && data != null) {
            Uri selectedImage = data.getData();
            try {
                // The picked image is loaded at full size from the content URI returned in data.
                Bitmap galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                if (imageChangeCallbackActivity != null) {
                    imageChangeCallbackActivity.onChange(galleryBitmap, "user_photo");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks before super.onDestroy stops new downloads from being queued, but
        // loaders already running can still deliver results afterwards.
        stopRepeatingTask();
        super.onDestroy();
    }

    private void startRepeatingTask() {
        // Calls run directly instead of posting, so the first downloads start immediately and each
        // run re-posts itself.
        runnableCode.run();

    }

    void stopRepeatingTask() {
        // Removes only queued runs of runnableCode on mHandler; mHandler is set in reInit, so this
        // assumes reInit has run at least once.
        mHandler.removeCallbacks(runnableCode);
    }

    /**
     * Downloads the widget XML off the main thread and re-inits on the main thread when it differs
     * from the applied text; a failed download yields null and changes nothing.
     */
    private class AsyncLoader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {
            WebResourceDecoderFactory webResourceDecoderFactory = new WebResourceDecoderFactory();
            WebResourceDecoder resourceDecoder = (WebResourceDecoder) webResourceDecoderFactory.getResourceDecoder(getApplicationContext());
            String result = null;
            try {
                result = resourceDecoder.getString(uri[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String xml){
            if(xml != null) {
                // When AsyncLoaderLib has set configCode to 0, any downloaded widget text with a
                // nonzero hash passes this check, so the widget is rebuilt against the new
                // library.
                if (xml.hashCode() != configCode) {
                    reInit(xml);
                }
            }
            super.onPostExecute(xml);
        }
    }

    /**
     * Downloads the library XML and, when its hash differs from libCode, replaces the node cache
     * and settings node without rebuilding the current widget directly.
     */
    private class AsyncLoaderLib extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {
            WebResourceDecoderFactory webResourceDecoderFactory = new WebResourceDecoderFactory();
            WebResourceDecoder resourceDecoder = (WebResourceDecoder) webResourceDecoderFactory.getResourceDecoder(getApplicationContext());
            String result = null;
            try {
                result = resourceDecoder.getString(uri[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String xml) {
            if(xml != null) {
                if (xml.hashCode() != libCode) {
                    SimpleXmlConfigurator simpleXmlConfigurator = libraryInit(xml);
                    library = simpleXmlConfigurator.getNodeCache();
                    settingsNode = simpleXmlConfigurator.getSettingsNode();
                    // Clearing configCode forces the next widget download to call reInit, which is
                    // how the new library reaches the displayed widget.
                    configCode = 0;
                }
            }
            super.onPostExecute(xml);
        }
    }

    /**
     * Sends widget XML to the editor host: params[0] is the base URL and params[1] the XML, posted
     * together with this app's package name.
     */
    private class AsyncUploaderWidget extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... uri) {
            String host = uri[0];
            String data = uri[1];

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .build();
            EditorService service = retrofit.create(EditorService.class);
            try {
                // The call runs synchronously because doInBackground is already on a worker
                // thread; only the response headers are logged, and failures are printed and
                // ignored.
                Headers headers = service.updateWidget(data, getPackageName()).execute().headers();
                Log.d(LOG_TAG, headers.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

    }

    /**
     * Same flow as AsyncUploaderWidget, but it sends the library XML through updateWidgetLibrary.
     */
    private class AsyncUploaderWidgetLibrary extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... uri) {
            String host = uri[0];
            String data = uri[1];

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .build();
            EditorService service = retrofit.create(EditorService.class);
            try {
                Headers headers = service.updateWidgetLibrary(data, getPackageName()).execute().headers();
                Log.d(LOG_TAG, headers.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

    }

}
