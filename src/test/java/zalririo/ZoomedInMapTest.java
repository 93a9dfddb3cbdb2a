/*
 * Checks the zoomed-in map: arrow keys move one tile and stop at the edges, missing edge tiles
 * leave the grid drawable, and Zoom Out opens the nearest zoomed-out centre.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZoomedInMapTest {
    private static void press(MapCanvas map, int key, String code) {
        // Each key is pressed only once the grid has been drawn.
        Phone.drawn(map, map::paint);
        map.keyPressed(key);
        assertEquals(code, ZalriRio.mapCode);
    }

    @Test
    public void arrowKeysMoveOneTileWithinTheBounds() {
        ZalriRio midlet = Phone.start();
        midlet.showZoomedInMap("03_03");
        MapCanvas map = Phone.shows(MapCanvas.class);
        // -1 lowers the row and -3 the column; neither goes below 02, so the repeated presses stay
        // put.
        press(map, -1, "02_03");
        press(map, -1, "02_03");
        press(map, -3, "02_02");
        press(map, -3, "02_02");
        midlet.showZoomedInMap("34_49");
        map = Phone.shows(MapCanvas.class);
        // -4 and -2 raise the column and row up to 50 and 35.
        press(map, -4, "34_50");
        press(map, -4, "34_50");
        press(map, -2, "35_50");
        press(map, -2, "35_50");
    }

    @Test
    public void missingTilesAtTheEdgeAreLeftBlankAndTheGridStillShows() {
        Phone.start().showZoomedInMap("36_51");
        MapCanvas map = Phone.shows(MapCanvas.class);
        Phone.drawn(map, map::paint);
    }

    @Test
    public void zoomOutOpensTheNearestZoomedOutCentre() {
        ZalriRio midlet = Phone.start();
        // Zoomed-out centres step by three from 05: 10 rounds up to 11, 09 down to 08, and 02_02
        // and 35_50 clamp to 05_05 and 32_47.
        String[][] cases = {{"10_10", "11_11"}, {"09_09", "08_08"}, {"08_14", "08_14"}, {"02_02", "05_05"}, {"35_50", "32_47"}};
        for (String[] c : cases) {
            midlet.showZoomedInMap(c[0]);
            Phone.command(Phone.shows(MapCanvas.class), "Zoom Out");
            assertEquals(c[0], c[1], Phone.code(Phone.shows(MapCanvas2.class)));
        }
    }
}
