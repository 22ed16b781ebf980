package com.fenvalix.wall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.settings.ImageViewWithSettings;
import com.fenvalix.widgetcore.widgets.utils.MaintenanceUtil;
import com.fenvalix.widgetcore.widgets.xml.configurator.SimpleXmlConfigurator;
import com.fenvalix.widgetcore.widgets.xml.configurator.factory.SimpleXmlConfiguratorFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user and Android would: starts MainActivity, touches its screen in layout
 * units, draws frames and runs the services it starts.
 */
public class AppHarness {

    /**
     * Starts the app in a new process (the battery receiver kept from an earlier test's process is
     * forgotten) with its editor host pointed at this machine (a closed port unless given).
     */
    public static MainActivity start(String editorHost) {
        // Static fields outlive a test in the same JVM. Clearing them lets each test start as a
        // fresh process would.
        ReflectionHelpers.setStaticField(MaintenanceUtil.class, "receiver", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "oldReinitHash", 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("editor_host", editorHost == null ? "http://127.0.0.1:9" : editorHost).commit();
        // setup runs create, start and resume, so the view is laid out before touches are sent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static SimpleXmlConfigurator configurator(String xml) {
        SimpleXmlConfiguratorFactory factory = new SimpleXmlConfiguratorFactory();
        factory.setContext(RuntimeEnvironment.getApplication());
        return factory.baseXmlConfigurator(xml);
    }

    public static Widget root(MainActivity activity) {
        // This reads a private field by reflection, so the name must match the field in
        // MainActivity.
        return ReflectionHelpers.getField(activity, "widget");
    }

    public static ImageViewWithSettings view(MainActivity activity) {
        return (ImageViewWithSettings) activity.findViewById(R.id.imageButton);
    }

    public static void touch(ImageViewWithSettings view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // For example, layout x 556 with example width 1112 on a view 1280 wide becomes 640. This
        // inverts WidgetSettings.toLayout only while the scale correction is 1.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x * view.getWidth() / view.getExampleWidth(), y * view.getHeight() / view.getExampleHeight(), 0);
        // Dispatching through the view reaches its touch listener, the same path a real finger
        // takes.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(ImageViewWithSettings view, float x, float y) {
        // Up follows down at once, so a posted long press never runs.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(ImageViewWithSettings view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // The halfway move makes the drag send two MOVE events.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * One frame of the screen, as the view draws it.
     */
    public static Bitmap frame(ImageViewWithSettings view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The widget tree drawn unscaled, one pixel a layout unit.
     */
    public static Bitmap layout(Widget root) {
        // 1112x625 is the layout size the tests assume.
        Bitmap bitmap = Bitmap.createBitmap(1112, 625, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A canvas of the layout's size that keeps the texts drawn on it and the rotation of each
     * bitmap drawn through a matrix.
     */
    public static class RecordingCanvas extends Canvas {
        public final List<String> texts = new ArrayList<>();
        public final List<Float> rotations = new ArrayList<>();

        public RecordingCanvas() {
            super(Bitmap.createBitmap(1112, 625, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.add(text);
            super.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            float[] values = new float[9];
            matrix.getValues(values);
            // atan2(skew Y, scale X) gives the rotation whatever the uniform scale. For example,
            // 30° at scale 2 gives skew 1 and scale 1.732, which is 30°.
            rotations.add((float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])));
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    public static RecordingCanvas record(Widget root) {
        RecordingCanvas canvas = new RecordingCanvas();
        root.draw(canvas);
        return canvas;
    }

    /**
     * The next service started for this class, or null; other started services are passed over.
     */
    public static Intent startedService(Class<?> service) {
        Intent intent;
        // Each call consumes started services, so any passed over are gone for later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (background work posts its results there).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Sleeping lets background threads finish,
        // and idling runs what they posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition reached in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
