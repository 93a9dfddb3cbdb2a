/*
 * Checks About from both map views: it reports launch 1, and Back returns to the map it came from,
 * still centred where it was.
 */
package zalririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class AboutTest {
    private static void aboutAndBack(Displayable map, String code) {
        Phone.command(map, "About");
        AboutScreen about = Phone.shows(AboutScreen.class);
        String text = Phone.aboutText(about);
        assertTrue(text, text.endsWith("chuong trinh thu : 1"));
        Phone.command(about, "Back");
        assertEquals(code, Phone.code(Phone.shows(map.getClass())));
    }

    @Test
    public void aboutShowsTheLaunchCountAndBackReturnsToEitherMap() {
        Phone.start();
        MapCanvas2 out = (MapCanvas2) Phone.current();
        // Panning first to 05_08 means a return to the wrong centre would show.
        out.keyPressed(-4);
        aboutAndBack(out, "05_08");
        MapCanvas2 back = (MapCanvas2) Phone.current();
        // Key 5 zooms into the middle tile, so the zoomed-in map also opens on 05_08.
        back.keyPressed(Canvas.KEY_NUM5);
        aboutAndBack(Phone.shows(MapCanvas.class), "05_08");
    }
}
