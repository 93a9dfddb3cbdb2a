/*
 * Drives the street search from a map: a street name and Next either list its intersections, each
 * of which opens the zoomed-in map at its own tile on OK, or raise an alert, after which Back
 * returns to the starting map.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SearchTest {
    private static StreetFinderForm search(String street) {
        Phone.command(Phone.current(), "Search");
        StreetFinderForm form = Phone.shows(StreetFinderForm.class);
        ((TextField) form.get(0)).setString(street);
        Phone.command(form, "Next");
        return form;
    }

    @Test
    public void aStreetListsItsIntersectionsAndOkOpensTheChosenOne() {
        Phone.start().showMap("05_05");
        Phone.shows(MapCanvas2.class);
        // The spaces around the name are still accepted, because Le Loi is found.
        StreetFinderForm form = search(" Le Loi ");
        ChoiceGroup intersections = (ChoiceGroup) form.get(1);
        assertEquals(4, intersections.size());
        assertEquals("Nam Ky Khoi Nghia", intersections.getString(0));
        assertEquals("Nguyen Hue", intersections.getString(2));
        intersections.setSelectedIndex(2, true);
        Phone.command(form, "OK");
        // The third intersection, Nguyen Hue, opens the zoomed-in map centred on 18_26.
        assertEquals("18_26", Phone.code(Phone.shows(MapCanvas.class)));
    }

    @Test
    public void aLastLineWithoutNewlineStillOpensItsIntersection() {
        Phone.start().showMap("05_05");
        Phone.shows(MapCanvas2.class);
        // The second intersection of Ton Duc Thang must still open.
        StreetFinderForm form = search("Ton Duc Thang");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
        Phone.command(form, "OK");
        assertEquals("20_28", Phone.code(Phone.shows(MapCanvas.class)));
    }

    @Test
    public void unknownAndUnfinishedStreetsAlertAndBackReturnsToTheMap() {
        Phone.start().showZoomedInMap("12_34");
        Phone.shows(MapCanvas.class);
        // An empty name counts as not found.
        StreetFinderForm form = search("");
        assertEquals("Street Not Found in HCM City", Phone.shows(Alert.class).getString());
        ((TextField) form.get(0)).setString("Ham Nghi");
        Phone.command(form, "Next");
        assertEquals("Under Constructions", Phone.shows(Alert.class).getString());
        // After the alert the form still holds only its text field, because no choice group was
        // added.
        assertEquals(1, form.size());
        Phone.command(form, "Back");
        assertEquals("12_34", Phone.code(Phone.shows(MapCanvas.class)));
    }
}
