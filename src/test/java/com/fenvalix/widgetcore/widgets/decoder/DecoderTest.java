/*
 * Checks the two resource decoders against fixed assets and a local editor server. The asset tests
 * cover how image packs are keyed and sized, sampling, the decoder's scale and recolouring, that
 * bitmaps come back mutable, loading a font, and an IOException for a missing file. The web test
 * reads a body the server holds and expects an IOException for a path it does not hold.
 */
package com.fenvalix.widgetcore.widgets.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvalix.widgetcore.widgets.decoder.factory.AssetsRecourseDecoderFactory;
import com.fenvalix.widgetcore.widgets.decoder.factory.WebResourceDecoderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Arrays;

import servers.EditorServer;

/**
 * The decoders' rules: pack keys, sampling, scale, recolouring, and failures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecoderTest {

    /**
     * Each call builds a new decoder from the factory, so the scale and recolouring set on one
     * instance below do not carry into the other calls; the cast relies on the factory returning
     * an AssetsResourceDecoder.
     */
    private static AssetsResourceDecoder assets() {
        return (AssetsResourceDecoder) new AssetsRecourseDecoderFactory().getResourceDecoder(RuntimeEnvironment.getApplication());
    }

    @Test
    public void packsAreKeyedBySameRulesTheirCallersUse() throws IOException {
        // The weather pack is keyed by bare codes such as 01d, while the sampled gallery below
        // keeps full file names ending in .png.
        assertEquals(new HashSet<>(Arrays.asList("01d", "04d", "10d")), assets().getImagePack("widgets/weather", 0.5f).keySet());
        assertEquals(24, assets().getImagePack("widgets/weather", 0.5f).get("01d").getWidth());
        HashMap<String, Bitmap> gallery = assets().getImagePackSampled("widgets/abstract", 1f, 8, 100, 60);
        assertEquals(new HashSet<>(Arrays.asList("abstract1.png", "abstract2.png")), gallery.keySet());
        assertEquals(100, gallery.get("abstract1.png").getWidth());
        assertEquals(60, gallery.get("abstract1.png").getHeight());
        // With a null width and a height of 60, the expected width is 139, not the 100 requested
        // in the call above.
        assertEquals(139, assets().getImagePackSampled("widgets/abstract", 1f, 8, null, 60).get("abstract2.png").getWidth());
    }

    @Test
    public void bitmapsAreSampledScaledRecolouredAndMutable() throws IOException {
        Bitmap sampled = assets().getBitmapSampled("widgets/frame/frame.png", 4);
        assertEquals(278, sampled.getWidth());
        assertTrue(sampled.isMutable());
        AssetsResourceDecoder decoder = assets();
        // At scale 0.1 the frame is expected to come back 111 pixels wide, against 278 when only
        // sampled by 4.
        decoder.setScale(0.1f);
        decoder.setRecoloring("#808080");
        Bitmap recoloured = decoder.getBitmap("widgets/frame/frame.png", 1);
        assertEquals(111, recoloured.getWidth());
        assertTrue(recoloured.isMutable());
        int pixel = recoloured.getPixel(50, 30);
        // Recolouring with #808080 is expected to multiply each colour channel by 128/255. Red
        // 0x2E (46) gives 46*128/255 = 23 and blue 0x73 (115) gives 57, each within a tolerance of
        // 1, while alpha stays 255.
        assertEquals(0x2E * 128 / 255, Color.red(pixel), 1);
        assertEquals(0x73 * 128 / 255, Color.blue(pixel), 1);
        assertEquals(255, Color.alpha(pixel));
        assertNotNull(decoder.getTypeface("fonts/clock.ttf"));
        // A missing asset must throw IOException; reaching fail() means the call returned instead.
        try {
            decoder.getBitmap("widgets/missing.png", 1);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void webDecoderReadsBodyAndFailsOnMissing() throws IOException {
        // The port is given as 0 and read back through getPort to build the URLs; the finally
        // block stops the server even when an assertion fails.
        EditorServer server = new EditorServer(0);
        try {
            server.put("widgets.xml", "<widgets/>");
            WebResourceDecoder web = (WebResourceDecoder) new WebResourceDecoderFactory().getResourceDecoder(RuntimeEnvironment.getApplication());
            assertEquals("<widgets/>", web.getString("http://127.0.0.1:" + server.getPort() + "/widgets.xml"));
            try {
                // widgets_library.xml was never put on the server, so reading it must throw
                // IOException rather than return a body.
                web.getString("http://127.0.0.1:" + server.getPort() + "/widgets_library.xml");
                fail();
            } catch (IOException expected) {
            }
        } finally {
            server.stop();
        }
    }
}
