/*
 * Runs each user job against the started MainActivity under Robolectric, with AppHarness touching
 * the view and drawing frames. Coordinates in the tests are layout units, which the harness scales
 * to view pixels, so they match the 1112 x 625 layout. Native graphics mode gives real pixels in
 * drawn bitmaps, and the fixed landscape qualifiers give every test the same view size. Shared
 * helpers find the root's sockets, build one-colour photos and compare colours with a small
 * tolerance.
 */
package com.fenvalix.wall;

import static com.fenvalix.wall.AppHarness.drag;
import static com.fenvalix.wall.AppHarness.frame;
import static com.fenvalix.wall.AppHarness.layout;
import static com.fenvalix.wall.AppHarness.root;
import static com.fenvalix.wall.AppHarness.start;
import static com.fenvalix.wall.AppHarness.startedService;
import static com.fenvalix.wall.AppHarness.tap;
import static com.fenvalix.wall.AppHarness.touch;
import static com.fenvalix.wall.AppHarness.view;
import static com.fenvalix.wall.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.clocks.digital.DigitalClockWidget;
import com.fenvalix.widgetcore.widgets.services.SynchronizationService;
import com.fenvalix.widgetcore.widgets.settings.ImageViewWithSettings;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import servers.EditorServer;

/**
 * Jobs 1 to 11, each done on the started app by touch, as a user does them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityJobsTest {
    /**
     * Expected colour of the frame where the tests sample it: the top middle of the screen and one
     * point of the saved image.
     */
    private static final int FRAME = 0xFF2E6E73;

    /**
     * Only direct children of the root count, kept in child order, and the tests index the sockets
     * by that order.
     */
    private static List<Widget> sockets(Widget root) {
        List<Widget> sockets = new ArrayList<>();
        for (Widget widget : root.getSubWidgets()) {
            if (widget.getWidgetConfigs().isSocket()) {
                sockets.add(widget);
            }
        }
        return sockets;
    }

    /**
     * A photo larger than the 1112 x 625 layout and one colour throughout, so any pixel the mask
     * shows has that colour.
     */
    private static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(1200, 700, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** The hole that the photo's mask cuts in the frame shows the photo beneath. */
    private static void assertPhotoPlaced(Widget root) {
        Widget selector = Widget.getWidgetByClass(root, "selector");
        Widget merged = Widget.getWidgetByClass(root, "merged_image");
        assertFalse(selector.isVisible());
        assertTrue(merged.getWidgetConfigs().isMovable());
        // Opaque at (460, 100) in the background but nearly transparent at (460, 290): the first
        // point lies outside the cut and the second inside it.
        assertEquals(0xFF, Color.alpha(Widget.getWidgetByClass(root, "background").getWidgetConfigs().getBackground().getPixel(460, 100)));
        assertTrue(Color.alpha(Widget.getWidgetByClass(root, "background").getWidgetConfigs().getBackground().getPixel(460, 290)) < 10);
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored and each channel may differ by up to 8; the failure message is the
        // actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 9
                && Math.abs(Color.green(expected) - Color.green(actual)) < 9 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    /** The device's media provider: it scans the file a camera is to write and gives its URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, since Robolectric creates the provider instance; it holds the arg of the last
         * call, which the camera test reads as the path of the photo file.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle result = new Bundle();
            // Every call answers with the same content URI under EXTRA_STREAM, whatever method is
            // asked.
            result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations do nothing; the tests need only call.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void startShowsLayoutAndTellsSynchronization() {
        // No editor host is given, so the harness points the app at a closed port.
        MainActivity activity = start(null);
        Widget root = root(activity);
        assertNotNull(Widget.getWidgetByClass(root, "gallery"));
        assertEquals("clock", sockets(root).get(0).getSubWidgets().get(0).getWidgetClass());
        // The layout starts with a clock in socket 0 and a battery in socket 2.
        assertEquals("battery", sockets(root).get(2).getSubWidgets().get(0).getWidgetClass());
        Intent sync = startedService(SynchronizationService.class);
        // The start hands the whole layout to SynchronizationService with the reinit command.
        assertEquals("reinit", sync.getStringExtra("command"));
        assertTrue(sync.getStringExtra("xml").contains("merged_image"));
        Bitmap screen = frame(view(activity));
        assertEquals(FRAME, screen.getPixel(screen.getWidth() / 2, 5));
    }

    @Test
    public void galleryThumbnailBecomesBackground() {
        MainActivity activity = start(null);
        Widget root = root(activity);
        Widget gallery = Widget.getWidgetByClass(root, "gallery");
        // The second key in the icon pack's iteration order names the thumbnail that the tap below
        // is expected to hit.
        String second = (String) gallery.getWidgetConfigs().getIconPack().keySet().toArray()[1];
        int thumbnail = gallery.getWidgetConfigs().getIconPack().get(second).getPixel(50, 50);
        tap(view(activity), 1040, 20 + 120 + 50);
        Bitmap background = Widget.getWidgetByClass(root, "background").getWidgetConfigs().getBackground();
        assertEquals(1112, background.getWidth());
        // The background has the layout's width and takes the thumbnail's colour, both in its own
        // bitmap and in the drawn layout.
        assertEquals(thumbnail, background.getPixel(600, 300));
        assertEquals(thumbnail, layout(root).getPixel(200, 300));
    }

    @Test
    public void shapeBarPicksShapeForSelector() {
        MainActivity activity = start(null);
        Widget root = root(activity);
        Widget shapebar = Widget.getWidgetByClass(root, "shapebar");
        assertFalse(shapebar.isVisible());
        // A tap at (80, 50) toggles the shape bar; it is shown here and hidden again at the end.
        tap(view(activity), 80, 50);
        assertTrue(shapebar.isVisible());
        Widget square = shapebar.getSubWidgets().get(1);
        tap(view(activity), 80, 90 + 70 + 30);
        Widget selector = Widget.getWidgetByClass(root, "selector");
        // assertSame: the selector shares the square's bitmaps rather than copies of them.
        assertSame(square.getWidgetConfigs().getForeground(), selector.getWidgetConfigs().getBackground());
        assertSame(square.getWidgetConfigs().getMask(), selector.getWidgetConfigs().getMask());
        assertSame(square.getWidgetConfigs().getBackground(), Widget.getWidgetByClass(root, "shapeselector").getWidgetConfigs().getBackground());
        tap(view(activity), 80, 50);
        assertFalse(shapebar.isVisible());
    }

    @Test
    public void photoFromCameraFillsTheShape() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE; the DEFAULT category is needed
        // for an implicit intent to resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // The pictures folder must exist for the file the app names there, and the provider under
        // MediaStore's authority answers the app's scan call.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = start(null);
        Widget root = root(activity);
        touch(view(activity), MotionEvent.ACTION_DOWN, 460, 200);
        // The press alone starts nothing; the camera opens on release.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        touch(view(activity), MotionEvent.ACTION_UP, 460, 200);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(capture.getAction(), started.getAction());
        assertNotNull(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File file = new File(MediaProvider.scanned);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
        // The test acts as the camera: it writes a red PNG to the scanned path, then delivers
        // RESULT_OK with no data.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        // The merged image keeps the photo's own width of 1200 pixels.
        assertEquals(1200, Widget.getWidgetByClass(root, "merged_image").getWidgetConfigs().getBackground().getWidth());
        assertPhotoPlaced(root);
        assertColor(Color.RED, layout(root).getPixel(460, 290));
        // After another tap elsewhere, the photo must still be in place.
        tap(view(activity), 1040, 70);
        assertPhotoPlaced(root);
    }

    @Test
    public void photoFromGalleryFillsTheShape() throws Exception {
        MainActivity activity = start(null);
        Widget root = root(activity);
        // This tap starts a chooser whose wrapped intent is ACTION_PICK.
        tap(view(activity), 460, 380);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picked URI serves a red PNG through the shadow content resolver, as a gallery app
        // would.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertPhotoPlaced(root);
        Widget merged = Widget.getWidgetByClass(root, "merged_image");
        // A drag of 50 units to the right leaves the merged image's left edge at 50, so the placed
        // photo is movable.
        drag(view(activity), 200, 300, 250, 330);
        assertEquals(50, merged.getWidgetConfigs().getWidgetRect().left);
    }

    @Test
    public void dragMovesResizesAndPlugsIntoSocket() {
        MainActivity activity = start(null);
        ImageViewWithSettings view = view(activity);
        Widget root = root(activity);
        List<Widget> sockets = sockets(root);
        Widget clock = sockets.get(0).getSubWidgets().get(0);

        // Pressing the clock shows the sockets, which appears as debug mode on socket 3.
        touch(view, MotionEvent.ACTION_DOWN, 760, 60);
        assertTrue(sockets.get(3).getWidgetConfigs().isDebugMode());
        touch(view, MotionEvent.ACTION_MOVE, 770, 75);
        // The clock follows the finger by the move's offset, ending at (10, 15) from where it
        // started.
        assertEquals(10, clock.getWidgetConfigs().getWidgetRect().left);
        assertEquals(15, clock.getWidgetConfigs().getWidgetRect().top);
        touch(view, MotionEvent.ACTION_MOVE, 760, 450);
        touch(view, MotionEvent.ACTION_UP, 760, 450);
        // Dropped over socket 3, the clock changes parent and sits at the socket's origin.
        assertSame(sockets.get(3), clock.getParent());
        assertFalse(sockets.get(0).getSubWidgets().contains(clock));
        assertEquals(0, clock.getWidgetConfigs().getWidgetRect().left);
        assertEquals(410, clock.getWidgetConfigs().getWidgetRectAbsolute().top);
        // Release hides the sockets again.
        assertFalse(sockets.get(3).getWidgetConfigs().isDebugMode());

        // This drag resizes the clock rather than moving it, and the clock stays in socket 3.
        drag(view, 958, 460, 1000, 480);
        assertEquals(302, clock.getWidgetConfigs().getWidgetRect().width());
        assertEquals(130, clock.getWidgetConfigs().getWidgetRect().height());
        assertSame(sockets.get(3), clock.getParent());
    }

    @Test
    public void saveWritesFrameAndMediaStoreImage() throws Exception {
        MainActivity activity = start(null);
        // A tap at (80, 500) saves: it writes a PNG to the files folder, makes one MediaStore
        // insert titled PhotoFrame and shows a Saved toast.
        tap(view(activity), 80, 500);
        File saved = new File(activity.getFilesDir(), "frame.png");
        assertTrue(saved.exists());
        Bitmap image = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The sample point is scaled from layout units to the saved image's own size.
        assertColor(FRAME, image.getPixel(80 * image.getWidth() / 1112, 500 * image.getHeight() / 625));
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("PhotoFrame", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.TITLE));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // An interstitial ad is loaded after the first save and no longer loaded after the second.
        assertTrue(ad.isLoaded());
        tap(view(activity), 80, 500);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void shareSendsFrameFile() throws Exception {
        MainActivity activity = start(null);
        // A tap at (80, 570) shares through a chooser that wraps ACTION_SEND.
        tap(view(activity), 80, 570);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The receiver gets a read grant for the content URI, and reading that URI through the
        // resolver yields as many bytes as frame_share.png holds.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File shared = new File(activity.getFilesDir(), "frame_share.png");
        assertTrue(shared.length() > 0);
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(shared.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void tapDetectsColourAndResultRecolours() {
        MainActivity activity = start(null);
        Widget root = root(activity);
        Widget date = null;
        // Keeps the last DigitalClockWidget among the root's children.
        for (Widget widget : root.getSubWidgets()) {
            if (widget instanceof DigitalClockWidget) {
                date = widget;
            }
        }
        Bitmap drawn = layout(root);
        int x = 0, y = 0;
        // Finds the first white pixel in the search box, column by column; x stays 0 when none is
        // found.
        for (int i = 330; i < 780 && x == 0; i++) {
            for (int j = 555; j < 605 && x == 0; j++) {
                if (drawn.getPixel(i, j) == Color.WHITE) {
                    x = i;
                    y = j;
                }
            }
        }
        tap(view(activity), x, y);
        // The tap alone does not highlight: detection runs during the next draw, which frame
        // triggers.
        assertFalse(date.isHighlighting());
        frame(view(activity));
        assertTrue(date.isHighlighting());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ColorPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The colour picker is started for a result with request code 1.
        assertEquals(1, request.requestCode);
        // The picker is built from the same intent and its red swatch is clicked, which sets the
        // result and finishes the picker.
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            if (((ColorDrawable) swatch.getBackground()).getColor() == Color.RED) {
                swatch.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the activity as Android would hand it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The clock takes red as its font colour, loses its highlight and is drawn red at the
        // tapped pixel.
        assertEquals(Color.RED, date.getWidgetConfigs().getFontColor());
        assertFalse(date.isHighlighting());
        assertEquals(Color.RED, layout(root).getPixel(x, y));
    }

    @Test
    public void longPressResetsLayout() {
        MainActivity activity = start(null);
        ImageViewWithSettings view = view(activity);
        Widget root = root(activity);
        // First moves the clock into socket 3, so the reset has a change to undo.
        drag(view, 760, 60, 760, 450);
        touch(view, MotionEvent.ACTION_DOWN, 250, 480);
        // Advancing the main looper by the long-press timeout runs the posted reset before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        touch(view, MotionEvent.ACTION_UP, 250, 480);
        Widget reset = root(activity);
        // The reset builds a new root with the clock back in socket 0 and socket 3 empty.
        assertNotSame(root, reset);
        assertEquals("clock", sockets(reset).get(0).getSubWidgets().get(0).getWidgetClass());
        assertTrue(sockets(reset).get(3).getSubWidgets().isEmpty());
    }

    @Test
    public void editorSyncDownloadsAndUploadsXml() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back.
        EditorServer editor = new EditorServer(0);
        try {
            MainActivity activity = start("http://127.0.0.1:" + editor.getPort());
            Widget first = root(activity);
            Widget clock = sockets(first).get(0).getSubWidgets().get(0);
            // Mouse-align mode makes the drop write the clock's XML, which the app uploads.
            clock.setMouseAllignMode(true);
            drag(view(activity), 760, 60, 760, 450);
            waitFor(() -> get(editor, "widgets_library.xml") != null && get(editor, "widgets.xml") != null);
            // The library XML is the clock's own element, with no XML declaration.
            assertTrue(get(editor, "widgets_library.xml").startsWith("<widget class=\"clock\""));
            // A second on the main looper lets the app download the edited layout and rebuild it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            waitFor(() -> root(activity) != first);
            // The rebuilt layout has the clock in socket 3, where the drag left it.
            assertEquals("clock", sockets(root(activity)).get(3).getSubWidgets().get(0).getWidgetClass());
        } finally {
            editor.stop();
        }
    }

    /**
     * Returns the served file, or null while it is not there yet, so waitFor keeps polling.
     */
    private static String get(EditorServer editor, String name) {
        try {
            return new String(new java.net.URL("http://127.0.0.1:" + editor.getPort() + "/" + name).openStream().readAllBytes());
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
