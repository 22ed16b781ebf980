package com.fenvalix.widgetcore.widgets.gallery;

import static com.fenvalix.wall.AppHarness.configurator;
import static com.fenvalix.wall.AppHarness.layout;
import static com.fenvalix.wall.AppHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import com.fenvalix.wall.AppHarness;
import com.fenvalix.wall.AppHarness.RecordingCanvas;
import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidget;
import com.fenvalix.widgetcore.widgets.gallery.utils.DeltaImageDetector;
import com.fenvalix.widgetcore.widgets.services.WeatherService;
import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Job 15 and the rules of the widget core that the jobs rest on: hit testing, move and resize,
 * sockets, the mask cut, colour detection, and what the clock, battery and weather widgets draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {

    /**
     * Widget fragments need the <widgets> root to parse.
     */
    private static Widget build(String xml) {
        return configurator("<widgets>" + xml + "</widgets>").getWidget();
    }

    private static void assertAngle(float expected, float actual, float tolerance) {
        // Maps any difference into [-180, 180), so 350 and -10 compare equal: (-360 % 360 + 540) %
        // 360 - 180 = 0. Adding 540 keeps Java's signed % result positive.
        float difference = ((actual - expected) % 360 + 540) % 360 - 180;
        assertTrue(expected + " vs " + actual, Math.abs(difference) <= tolerance);
    }

    @Test
    public void clocksShowTimeAndHands() {
        RecordingCanvas canvas = record(AppHarness.root(AppHarness.start(null)));
        Calendar now = Calendar.getInstance();
        String minute = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now.getTime());
        // The minute may roll over between drawing and this check, so the previous minute is also
        // accepted.
        String before = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(now.getTimeInMillis() - 60000));
        assertTrue(canvas.texts.toString(), canvas.texts.contains(minute) || canvas.texts.contains(before));
        assertTrue(canvas.texts.contains(new SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH).format(now.getTime())));
        // Angles start at -90 so that 0 on the dial points up. The minute hand turns 6° per
        // minute, and the hour hand turns 30° per hour on the 12-hour Calendar.HOUR. For 3:30, the
        // hour hand is at -90 + 3.5 * 30 = 15.
        float minutes = -90 + (now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f) * 6;
        assertAngle(-90 + (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60f) * 30, canvas.rotations.get(0), 1);
        assertAngle(minutes, canvas.rotations.get(1), 1);
        // The second hand turns 6° per second, and seconds pass while the test runs, so about two
        // seconds of slack (13°) is allowed.
        assertAngle(-90 + now.get(Calendar.SECOND) * 6, canvas.rotations.get(2), 13);
    }

    @Test
    public void digitalClockFormatsCharIndexAndArc() {
        Widget root = build("<digitalwatch text_format='yyyy' char='1'/><digitalwatch text_format='yyyy' char='a'/>"
                + "<digitalwatch text_format='MMM' angle_start='180' angle_end='180' width='200' height='200'/>"
                + "<digitalwatch text_format='bad pattern q'/>");
        List<String> texts = record(root).texts;
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // char='1' keeps only index 1 of the year, so 2024 gives "0". A non-numeric char and an
        // invalid pattern each draw an empty string. Equal arc start and end still draw the month.
        assertEquals(Arrays.asList(year.substring(1, 2), "",
                new SimpleDateFormat("MMM", Locale.ENGLISH).format(new Date()), ""), texts);
    }

    @Test
    public void handsTurnWithMonthAndWeek() {
        Widget root = build("<hand type='month' background='widgets/clock/hand_hours.png'/>"
                + "<hand type='week' background='widgets/clock/hand_hours.png'/>"
                + "<hand type='other' background='widgets/clock/hand_hours.png'/>");
        List<Float> rotations = record(root).rotations;
        Calendar now = Calendar.getInstance();
        // The month hand turns 12° per day and the week hand 360/7° per day, with day 1 (Sunday
        // for the week) at -90. An unknown type is not rotated.
        assertAngle(-90 + (now.get(Calendar.DAY_OF_MONTH) - 1) * 12, rotations.get(0), 0.1f);
        assertAngle(-90 + (now.get(Calendar.DAY_OF_WEEK) - 1) * 360 / 7f, rotations.get(1), 0.1f);
        assertAngle(0, rotations.get(2), 0.1f);
    }

    @Test
    public void hitTestingFollowsAngleZoomVisibilityAndOrder() {
        Widget root = build("<widget class='a' clickable='true' x='10' y='10' width='40' height='40'/>"
                + "<widget class='b' clickable='true' x='30' y='30' width='40' height='40'/>"
                + "<widget class='z' movable='true' zoom='2' x='100' y='100' width='50' height='50'/>"
                + "<widget class='h' clickable='true' visible='false' x='300' y='300' width='50' height='50'/>"
                + "<wrapper angle='90'><widget class='r' clickable='true' x='0' y='-60' width='40' height='40'/></wrapper>"
                + "<widget class='still' x='600' y='10' width='40' height='40'/>");
        assertEquals("a", root.getWidgetByPoint(15, 15).getWidgetClass());
        // Where a and b overlap, b, declared later and so on top, wins.
        assertEquals("b", root.getWidgetByPoint(40, 40).getWidgetClass());
        // Zoom 2 scales z's rect to 200..300, so 260 hits and 120, inside the unzoomed rect,
        // misses.
        assertEquals("z", root.getWidgetByPoint(260, 260).getWidgetClass());
        assertNull(root.getWidgetByPoint(120, 120));
        // Invisible widgets take no hits even when clickable.
        assertNull(root.getWidgetByPoint(320, 320));
        // The wrapper's 90° rotation moves r's area so that it covers (40, 20).
        assertEquals("r", root.getWidgetByPoint(40, 20).getWidgetClass());
        // A widget that is neither clickable nor movable is never returned.
        assertNull(root.getWidgetByPoint(620, 30));
        Widget.getWidgetByClass(root, "z").getWidgetConfigs().setAlwaysMovable(true);
        // Once z is always movable, it takes the hit even at a point outside its own rect.
        assertEquals("z", root.getWidgetByPoint(620, 30).getWidgetClass());
    }

    @Test
    public void edgesResizeAndInsideMoves() {
        Widget root = build("<widget class='m' movable='true' x='100' y='100' width='100' height='50'>"
                + "<widget class='child' x='10' y='10'/></widget>"
                + "<gallery class='s' movable='true' scrolly='true' x='300' y='10' width='50' height='50'/>"
                + "<widget class='fixed' x='500' y='10' width='50' height='50'/>");
        Widget moved = Widget.getWidgetByClass(root, "m");
        // Points 2 px inside the left or bottom edge resize. Deeper inside, the widget moves.
        assertEquals(Widget.MovableMode.RESIZE, moved.getMovableModeByPoint(102, 120));
        assertEquals(Widget.MovableMode.RESIZE, moved.getMovableModeByPoint(150, 148));
        assertEquals(Widget.MovableMode.MOVE, moved.getMovableModeByPoint(150, 125));
        // A move sets the top-left corner and keeps the size. The child's absolute left follows
        // it: 200 + 10.
        moved.moveWidgetToPosition(200, 300);
        assertEquals(new Rect(200, 300, 300, 350), moved.getWidgetConfigs().getWidgetRect());
        assertEquals(210, moved.getSubWidgets().get(0).getWidgetConfigs().getWidgetRectAbsolute().left);
        // The rect is saved before resizing. In resize mode the point becomes the bottom-right
        // corner, giving 30 x 10.
        moved.setBeforeResizeRect();
        moved.setMovableMode(Widget.MovableMode.RESIZE);
        moved.moveWidgetToPosition(230, 310);
        assertEquals(new Rect(200, 300, 230, 310), moved.getWidgetConfigs().getWidgetRect());
        Widget scroll = Widget.getWidgetByClass(root, "s");
        // A vertically scrolling gallery keeps its x; its y ends at 50, not the requested 200.
        scroll.moveWidgetToPosition(0, 200);
        assertEquals(new Rect(300, 50, 350, 100), scroll.getWidgetConfigs().getWidgetRect());
        Widget fixed = Widget.getWidgetByClass(root, "fixed");
        // A widget that is not movable ignores the move.
        fixed.moveWidgetToPosition(0, 0);
        assertEquals(500, fixed.getWidgetConfigs().getWidgetRect().left);
    }

    @Test
    public void socketsAreFoundAndShownByClass() {
        Widget root = build("<socket pluggable='clock weather' x='0' y='0' width='100' height='100'/>"
                + "<socket pluggable='battery' x='200' y='0' width='100' height='100'/>"
                + "<widget x='400' y='0' width='100' height='100'><socket pluggable='battery' width='100' height='100'/></widget>");
        List<Widget> widgets = root.getSubWidgets();
        // pluggable holds a space-separated list of the classes a socket accepts.
        assertSame(widgets.get(0), root.getSocketByPoint(50, 50, "weather"));
        assertNull(root.getSocketByPoint(50, 50, "battery"));
        assertSame(widgets.get(1), root.getSocketByPoint(250, 50, "battery"));
        Widget nested = widgets.get(2).getSubWidgets().get(0);
        assertSame(nested, root.getSocketByPoint(450, 50, "battery"));
        // Without a class, any socket under the point matches, and nested sockets are found
        // through their parent.
        assertSame(nested, root.getSocketByPoint(450, 50));
        // Only sockets that accept battery switch on debug mode. Calling it again without a class
        // switches all of them off.
        root.setSocketVisible(true, "battery");
        assertFalse(widgets.get(0).getWidgetConfigs().isDebugMode());
        assertTrue(widgets.get(1).getWidgetConfigs().isDebugMode() && nested.getWidgetConfigs().isDebugMode());
        root.setSocketVisible(false);
        assertFalse(nested.getWidgetConfigs().isDebugMode());
    }

    @Test
    public void makeImageCutsMaskByAlphaAndFitsReplacedPhoto() {
        Widget root = build("<base class='merged_image' width='1112' height='625'/>"
                + "<base class='background' background='widgets/frame/frame.png' width='1112' height='625'/>"
                + "<base class='selector' type='photo' x='330' y='160' width='120' height='120'/>"
                + "<base class='shapeselector' clickable='true'/><widget class='shapebar'/>");
        BlankWidget selector = (BlankWidget) Widget.getWidgetByClass(root, "selector");
        Bitmap mask = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.argb(100, 0, 0, 0));
        // The mask has three bands: rows 0-39 at alpha 255, rows 40-79 at alpha 200, rows 80-119
        // at alpha 100.
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                mask.setPixel(x, y, Color.argb(y < 40 ? 255 : 200, 0, 0, 0));
            }
        }
        selector.getWidgetConfigs().setMask(mask);
        Bitmap first = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        selector.makeImage(first, root);
        Bitmap frame = Widget.getWidgetByClass(root, "background").getWidgetConfigs().getBackground();
        Point corner = Widget.rotatePoint(330, 160, 0f);
        // With no rotation the corner stays at (330, 160). x = 390 sits 60 px into the selector,
        // and y + 20, y + 60 and y + 100 fall one in each mask band.
        int x = corner.x - 330 + 390, y = corner.y - 160 + 160;
        assertEquals(1, Color.alpha(frame.getPixel(x, y + 20)), 1);
        assertEquals(111, Color.alpha(frame.getPixel(x, y + 60)), 2);
        assertEquals(255, Color.alpha(frame.getPixel(x, y + 100)));
        // Frame pixels outside the selector keep their alpha.
        assertEquals(255, Color.alpha(frame.getPixel(100, 100)));
        Widget merged = Widget.getWidgetByClass(root, "merged_image");
        // After the first image the merged widget has no zoom. The second call sets it to 0.652.
        assertNull(merged.getWidgetConfigs().getZoom());
        assertFalse(Widget.getWidgetByClass(root, "shapeselector").getWidgetConfigs().isClickable());
        selector.makeImage(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), root);
        assertEquals(0.652f, merged.getWidgetConfigs().getZoom(), 0.001f);
        // The replaced photo bitmap is recycled, so callers must not draw it again.
        assertTrue(first.isRecycled());
    }

    @Test
    public void colourDetectionKeepsTopmostRecolorableWidget() {
        // When top cannot be recoloured, the detector falls back to low beneath it. The detector
        // is used once and then cleared from the root.
        for (String recoloring : new String[]{"true", "false"}) {
            Widget root = build("<base class='low' background='widgets/weather/01d.png' x='10' y='10'/>"
                    + "<base class='top' recoloring='" + recoloring + "' background='widgets/weather/04d.png' x='20' y='20'/>");
            root.setRootWidget(true);
            Widget[] detected = new Widget[1];
            DeltaImageDetector detector = new DeltaImageDetector();
            detector.setControlPoint(new Point(40, 40));
            detector.setWidgetDetect(widget -> detected[0] = widget);
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            root.setDeltaDetectorBitmap(bitmap);
            root.setDeltaDetectorCanvas(new Canvas(bitmap));
            root.setDeltaImageDetector(detector);
            layout(root);
            assertEquals(recoloring.equals("true") ? "top" : "low", detected[0].getWidgetClass());
            assertTrue(detected[0].isHighlighting());
            assertNull(root.getDeltaImageDetector());
        }
    }

    @Test
    public void batteryAnglesAndLevels() {
        // Battery widgets read these static levels, so they are set before building.
        PhoneBatteryData.batteryLevel = 50;
        WearBatteryData.batteryLevel = 50;
        Widget root = build("<battery_round type='phone' angle_start='10' angle_end='200'/>"
                + "<battery_round type='phone' angle_start='10' angle_end='200' angle_inc='false'/>"
                + "<battery_round type='phone'/><battery_round type='wear'/><battery_round type='other'/>"
                + "<battery type='wear'/><battery_hand type='phone' background='widgets/clock/hand_hours.png'/>"
                + "<battery_scale type='phone' x='600' y='100' width='100' height='200'/>");
        // Each pair is the start angle and sweep at 50%. angle_inc='false' negates the sweep, and
        // an unknown type sweeps 0.
        float[][] expected = {{10, 100}, {10, -100}, {90, 90}, {90, -90}, {90, 0}};
        for (int i = 0; i < expected.length; i++) {
            Pair<Float, Float> angles = ReflectionHelpers.callInstanceMethod(root.getSubWidgets().get(i), "getBatteryAngles");
            assertEquals(expected[i][0], angles.first, 0.01f);
            assertEquals(expected[i][1], angles.second, 0.01f);
        }
        RecordingCanvas canvas = record(root);
        assertTrue(canvas.texts.contains("50%"));
        assertAngle(90, canvas.rotations.get(0), 0.1f);
        Bitmap drawn = layout(root);
        // The scale spans y 100..300, and 50% fills the lower half from y = 200, so 210 is filled
        // and 190 is empty.
        assertEquals(Color.WHITE, drawn.getPixel(650, 210));
        assertEquals(0, drawn.getPixel(650, 190));
    }

    @Test
    public void weatherTextUnitsAndForecastIndex() {
        // The temperature is in Fahrenheit: 50 °F gives 10 °C. Forecast 2 is 70 °F, and (70 - 32)
        // * 5 / 9 = 21.1, drawn as 21°. Forecast 3 is out of range and draws 0°.
        WeatherData weather = new WeatherData().setTemperature(50).setConditionCode(3);
        weather.setConditionText("mist");
        weather.setIconCode("10d");
        weather.setForecast(Arrays.asList(new WeatherData().setTemperature(60), new WeatherData().setTemperature(70)));
        WeatherService.lastWeatherData = weather;
        Widget root = build("<weather_widget text_format='${tempC}/${tempF} ${text}'/>"
                + "<weather_widget type='text'/><weather_widget type='temp_with_units' measure_units='c'/>"
                + "<weather_widget type='temp_with_units' measure_units='F'/><weather_widget type='temp'/>"
                + "<weather_widget type='temp' measure_units='c' forecast='2'/><weather_widget type='temp' forecast='3'/>"
                + "<weather_widget type='icons' icons_pack='widgets/weather'/>"
                + "<weather_widget type='hand' measure_units='c' background='widgets/clock/hand_hours.png'/>"
                + "<weather_widget type='icons_openweather' icons_pack='widgets/weather' x='200' y='200' width='0' height='0'/>");
        RecordingCanvas canvas = record(root);
        assertEquals(Arrays.asList("10/50 mist", "mist", "10 °C", "50 °F", "50°", "21°", "0°"), canvas.texts);
        assertAngle(-90 + 360 * 20 / 46f, canvas.rotations.get(0), 0.1f);
        assertEquals(0xFF4FC3F7, layout(root).getPixel(224, 224));
    }
}
