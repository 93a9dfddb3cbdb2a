/*
 * Choosing Exit ends the MIDlet, seen as the emulator dropping its context within five seconds.
 */
package zalririo;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        ZalriRio midlet = Phone.start();
        Phone.command(Phone.current(), "Exit");
        Phone.until(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
