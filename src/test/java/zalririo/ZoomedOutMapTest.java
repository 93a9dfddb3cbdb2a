/*
 * Checks the zoomed-out map: keys and taps on the painted arrow pad pan three tiles a step, while
 * keys 1 to 9 or a tap on a cell zoom into that cell's tile.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ZoomedOutMapTest {
    private static void press(MapCanvas2 map, int key, int times, String code) {
        for (int i = 0; i < times; i++) {
            Phone.drawn(map, map::paint);
            map.keyPressed(key);
        }
        assertEquals(code, ZalriRio.mapCode);
    }

    @Test
    public void arrowKeysPanThreeTilesAStepWithinTheBounds() {
        Phone.start().showMap("05_05");
        MapCanvas2 map = Phone.shows(MapCanvas2.class);
        press(map, -4, 1, "05_08");
        // Column 47 is the limit, so further presses stay there.
        press(map, -4, 20, "05_47");
        // -2 stops the row at 32; -3 and -1 then walk both axes back to 05.
        press(map, -2, 20, "32_47");
        press(map, -3, 20, "32_05");
        press(map, -1, 20, "05_05");
    }

    @Test
    public void tapsOnTheDrawnArrowsPan() {
        Phone.start().showMap("11_11");
        MapCanvas2 map = Phone.shows(MapCanvas2.class);
        int w = map.getWidth(), h = map.getHeight();
        // These taps hit the right, bottom, left and top arrows, so from 11_11 they give 11_14,
        // 14_14, 14_11 and 11_11.
        int[][] taps = {{w - 10, h - 21}, {w - 20, h - 10}, {w - 28, h - 21}, {w - 20, h - 30}};
        String[] codes = {"11_14", "14_14", "14_11", "11_11"};
        for (int i = 0; i < taps.length; i++) {
            Phone.drawn(map, map::paint);
            map.pointerPressed(taps[i][0], taps[i][1]);
            assertEquals(codes[i], ZalriRio.mapCode);
        }
        assertEquals(map, Phone.current());
    }

    @Test
    public void keysOneToNineAndTapsOnCellsZoomIntoThatTile() {
        ZalriRio midlet = Phone.start();
        // Key n picks row (n-1)/3 and column (n-1)%3 around 08_08, so key 6 gives 08_11.
        String[] codes = {"05_05", "05_08", "05_11", "08_05", "08_08", "08_11", "11_05", "11_08", "11_11"};
        for (int k = 0; k < 9; k++) {
            midlet.showMap("08_08");
            Phone.shows(MapCanvas2.class).keyPressed(Canvas.KEY_NUM1 + k);
            assertEquals(codes[k], Phone.code(Phone.shows(MapCanvas.class)));
        }
        midlet.showMap("08_08");
        MapCanvas2 map = Phone.shows(MapCanvas2.class);
        map.pointerPressed(1, 1);
        assertEquals("05_05", Phone.code(Phone.shows(MapCanvas.class)));
        midlet.showMap("08_08");
        map = Phone.shows(MapCanvas2.class);
        // This corner lies outside the arrow pad, so the tap zooms into the ninth cell instead of
        // panning.
        map.pointerPressed(map.getWidth() - 5, map.getHeight() - 5);
        assertEquals("11_11", Phone.code(Phone.shows(MapCanvas.class)));
    }
}
