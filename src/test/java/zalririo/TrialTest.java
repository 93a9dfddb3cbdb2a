/*
 * Each startApp counts one launch. About shows the count and adds "het han" from launch 21, and at
 * launch 26 startApp shows About instead of the map.
 */
package zalririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialTest {
    @Test
    public void everyLaunchCountsAndAfter25OnlyAboutShows() {
        ZalriRio midlet = Phone.start();
        // Phone.start was launch 1, so this loop covers launches 2 to 25, and each one still opens
        // the zoomed-out map.
        for (int launch = 2; launch <= 25; launch++) {
            midlet.startApp();
            MapCanvas2 map = Phone.shows(MapCanvas2.class);
            if (launch == 20 || launch == 21) {
                Phone.command(map, "About");
                String text = Phone.aboutText(Phone.shows(AboutScreen.class));
                assertTrue(text, text.contains("chuong trinh thu : " + launch));
                assertEquals(launch == 21, text.contains("het han"));
                Phone.command(Phone.current(), "Back");
                Phone.shows(MapCanvas2.class);
            }
        }
        midlet.startApp();
        String text = Phone.aboutText(Phone.shows(AboutScreen.class));
        assertTrue(text, text.contains("chuong trinh thu : 26") && text.contains("het han"));
    }
}
