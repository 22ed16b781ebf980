/*
 * Builds widget trees from inline XML through the harness's configurator helper and checks
 * sub-widgets by position, so each index in the assertions depends on the order of tags in the
 * XML. The first test maps tags to widget classes and reads their configs back. The second calls
 * setDebugMode on a second configurator before getWidget. The third passes a library
 * configurator's node cache and settings node to a layout configurator, then calls getWidget.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator;

import static com.fenvalix.wall.AppHarness.configurator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidget;
import com.fenvalix.widgetcore.widgets.gallery.clocks.digital.DigitalClockWidget;
import com.fenvalix.widgetcore.widgets.gallery.gallerywidget.GalleryWidget;
import com.fenvalix.widgetcore.widgets.gallery.hand.HandWidget;
import com.fenvalix.widgetcore.widgets.gallery.tabbar.TabBarWidget;
import com.fenvalix.widgetcore.widgets.gallery.widgets.battery.BatteryWidget;
import com.fenvalix.widgetcore.widgets.gallery.widgets.battery.BatteryWidgetConfigs;
import com.fenvalix.widgetcore.widgets.gallery.widgets.weather.WeatherWidget;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory.BatteryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 16: what SimpleXmlConfigurator.getWidget() builds from each tag, and the rules of debug-only
 * widgets, settings and sockets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleXmlConfiguratorTest {

    @Test
    public void everyTagBuildsItsWidget() {
        // The XML has fifteen tags, counting the unknown one, but the expected array below has
        // fourteen entries, so the unknown tag yields no widget while socket still yields one.
        Widget root = configurator("<widgets>"
                + "<widget class='w' x='5' y='6' width='7' height='8' movable='true'/><wrapper class='wr'/><blank class='b'/>"
                + "<base class='img' background='widgets/weather/01d.png' color='#FF0000' char='a'/>"
                + "<gallery class='g' gallery_pack='widgets/weather' elem_width='10' elem_height='10'/>"
                + "<tabbar class='t' icons_pack='widgets/weather'/><digitalwatch/><hand type='seconds'/><weather_widget/>"
                + "<battery_round/><battery/><battery_scale/><battery_hand/><socket class='s'/><unknown/></widgets>").getWidget();
        List<Widget> widgets = root.getSubWidgets();
        // Entries follow tag order: widget, wrapper, blank and base all give BlankWidget, and the
        // socket at index 13 gives BlankWidget too.
        Class<?>[] expected = {BlankWidget.class, BlankWidget.class, BlankWidget.class, BlankWidget.class, GalleryWidget.class,
                TabBarWidget.class, DigitalClockWidget.class, HandWidget.class, WeatherWidget.class,
                BatteryWidget.class, BatteryWidget.class, BatteryWidget.class, BatteryWidget.class, BlankWidget.class};
        assertEquals(expected.length, widgets.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], widgets.get(i).getClass());
            // Every child, including those with no x attribute, must end up with a non-negative
            // absolute left.
            assertTrue(widgets.get(i).getWidgetConfigs().getWidgetRectAbsolute().left >= 0);
        }
        // Rect takes left, top, right and bottom: x=5 and y=6 with width 7 and height 8 give right
        // 5+7=12 and bottom 6+8=14.
        assertEquals(new android.graphics.Rect(5, 6, 12, 14), widgets.get(0).getWidgetConfigs().getWidgetRect());
        assertTrue(widgets.get(0).getWidgetConfigs().isMovable());
        // Index 3 is the base tag, so its background image must have been loaded from the given
        // asset path.
        assertEquals(48, widgets.get(3).getWidgetConfigs().getBackground().getWidth());
        // The gallery pack keeps file extensions in its keys, while the tab bar pack built from
        // the same folder drops them.
        assertTrue(widgets.get(4).getWidgetConfigs().getIconPack().containsKey("01d.png"));
        assertTrue(widgets.get(5).getWidgetConfigs().getIconPack().containsKey("01d"));
        // Indexes 9 to 12 are battery_round, battery, battery_scale and battery_hand, which map in
        // that order to ARC, DIGITAL, SCALE and HAND.
        BatteryType[] types = {BatteryType.ARC, BatteryType.DIGITAL, BatteryType.SCALE, BatteryType.HAND};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((BatteryWidgetConfigs) widgets.get(9 + i).getWidgetConfigs()).getBatteryType());
        }
        assertTrue(widgets.get(13).getWidgetConfigs().isSocket());
        assertFalse(widgets.get(0).getWidgetConfigs().isSocket());
        assertEquals("w", Widget.getWidgetByClass(root, "w").getWidgetClass());
        // Each widget keeps the XML node it was built from, here the widget tag itself.
        assertEquals("widget", widgets.get(0).getXmlNode().getNodeName());
    }

    @Test
    public void debugOnlyWidgetsAreSkippedOutsideDebugMode() {
        // The grid is marked debug_mode and holds inner; outside debug mode the grid and its child
        // are both dropped, leaving only kept.
        String xml = "<widgets><widget class='grid' debug_mode='true'><widget class='inner'/></widget><widget class='kept'/></widgets>";
        Widget normal = configurator(xml).getWidget();
        assertEquals(1, normal.getSubWidgets().size());
        assertEquals("kept", normal.getSubWidgets().get(0).getWidgetClass());
        // Mouse align mode follows the configurator's debug flag: it is false here and true for
        // kept in the debug build.
        assertFalse(normal.isMouseAllignMode());
        SimpleXmlConfigurator debug = configurator(xml);
        debug.setDebugMode(true);
        Widget root = debug.getWidget();
        assertEquals(2, root.getSubWidgets().size());
        // With debug on, the grid stays at index 0 with its inner child, and kept moves to index
        // 1.
        assertEquals("inner", root.getSubWidgets().get(0).getSubWidgets().get(0).getWidgetClass());
        assertTrue(root.getSubWidgets().get(1).isMouseAllignMode());
    }

    @Test
    public void settingsAreCopiedAndSocketsFilledFromLibrary() {
        // The library holds a settings block and a reusable widget named clock that is marked
        // debug and movable.
        SimpleXmlConfigurator library = configurator("<library><settings><widget class='mark'/></settings>"
                + "<widget class='clock' debug='true' movable='true'><digitalwatch/></widget></library>");
        SimpleXmlConfigurator layout = configurator("<widgets><socket plugin='clock' pluggable='clock' x='100' y='50'/>"
                + "<socket plugin='clock'><widget class='own'/></socket><socket plugin='missing'/>"
                + "<blank class='b'/><widget class='plain'/></widgets>");
        // The layout uses the library's node cache for socket lookups and its settings node for
        // copying; both are set before getWidget.
        layout.setNodeCache(library.getNodeCache());
        layout.setSettingsNode(library.getSettingsNode());
        List<Widget> widgets = layout.getWidget().getSubWidgets();

        // The first socket has no children of its own and names clock, so the library's clock is
        // placed under it.
        Widget clock = widgets.get(0).getSubWidgets().get(0);
        assertEquals("clock", clock.getWidgetClass());
        // The library node says debug='true', yet the placed copy reports debug mode as false.
        assertFalse(clock.getWidgetConfigs().isDebugMode());
        // The socket's x='100' puts the clock's absolute left at 100.
        assertEquals(100, clock.getWidgetConfigs().getWidgetRectAbsolute().left);
        assertTrue(clock.getSubWidgets().get(0) instanceof DigitalClockWidget);
        // A socket that already has a child keeps just that child, and the library clock is not
        // added.
        assertEquals(1, widgets.get(1).getSubWidgets().size());
        assertEquals("own", widgets.get(1).getSubWidgets().get(0).getWidgetClass());
        // A plugin name that is not in the library leaves the socket empty without an error.
        assertTrue(widgets.get(2).getSubWidgets().isEmpty());
        // Settings reach the blank tag only: blank gets mark as a child, while the plain widget at
        // index 4 gets none.
        assertEquals("mark", widgets.get(3).getSubWidgets().get(0).getWidgetClass());
        assertTrue(widgets.get(4).getSubWidgets().isEmpty());
        // Here the settings sit inside the layout after the blank, and getNodeCache is read before
        // getWidget; in this setup the blank gets no child.
        SimpleXmlConfigurator late = configurator("<widgets><blank/><settings><widget class='mark'/></settings></widgets>");
        late.getNodeCache();
        assertTrue(late.getWidget().getSubWidgets().get(0).getSubWidgets().isEmpty());
        // An unclosed root tag makes getWidget return null rather than throw.
        assertNull(configurator("<widgets>").getWidget());
    }
}
