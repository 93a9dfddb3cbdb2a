package zalririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class TrialTest {
    private static String aboutText(AboutScreen about) {
        return ((StringItem) about.get(about.size() - 1)).getText();
    }

    @Test
    public void everyLaunchCountsAndAfter25OnlyAboutShows() {
        ZalriRio midlet = Phone.start();
        for (int launch = 2; launch <= 25; launch++) {
            midlet.startApp();
            MapCanvas2 map = Phone.shows(MapCanvas2.class);
            if (launch == 20 || launch == 21) {
                Phone.command(map, "About");
                String text = aboutText(Phone.shows(AboutScreen.class));
                assertTrue(text, text.contains("chuong trinh thu : " + launch));
                assertEquals(launch == 21, text.contains("het han"));
                Phone.command(Phone.current(), "Back");
                Phone.shows(MapCanvas2.class);
            }
        }
        midlet.startApp();
        String text = aboutText(Phone.shows(AboutScreen.class));
        assertTrue(text, text.contains("chuong trinh thu : 26") && text.contains("het han"));
    }
}
