/*
 * parseAddress accepts a number with a bare or plus-prefixed 386, with a leading 0, or already
 * dashed; each form gives country 386 and 386-41-123456.
 */
package zalririo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmsFormTest {
    @Test
    public void parseAddressFillsTheThreeFieldsFromEachAcceptedForm() {
        Phone.start();
        for (String address : new String[] {"38641123456", "+38641123456", "041123456", "386-41-123456"}) {
            SmsForm form = new SmsForm(false, Phone.midlet);
            form.parseAddress(address);
            assertEquals(address, "386", form.getFirstField());
            assertEquals(address, "386-41-123456", form.getCombined());
        }
    }
}
