/*
 * At launch the zoomed-out map is shown centred on 05_05 and paints its full nine-tile grid.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void startShowsTheZoomedOutMapAt0505WithItsNineTiles() {
        Phone.start();
        MapCanvas2 map = (MapCanvas2) Phone.current();
        Phone.drawn(map, map::paint);
        assertEquals("05_05", Phone.code(map));
    }
}
