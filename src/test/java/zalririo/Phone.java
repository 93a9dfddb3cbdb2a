package zalririo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs ZalriRio in MicroEmulator's headless host inside the test JVM, one MIDlet a JVM. */
final class Phone {
    /**
     * Null until start; afterwards shared by every test in the JVM.
     */
    static ZalriRio midlet;

    /**
     * The screen shows last returned, so the next call waits for a different one.
     */
    private static Displayable shown;

    /**
     * Starts the MIDlet once a JVM and waits for its first screen; the options go to the host
     * before the MIDlet's name.
     */
    static ZalriRio start(String... options) {
        // Later calls ignore their options and return the running MIDlet.
        if (midlet != null)
            return midlet;
        String[] args = new String[options.length + 2];
        System.arraycopy(options, 0, args, 0, options.length);
        // The system class loader lets the cast below and reads of ZalriRio's statics see the same
        // class the emulator runs.
        args[options.length] = "--usesystemclassloader";
        args[options.length + 1] = "zalririo.ZalriRio";
        // The host runs on its own thread; start polls for its progress instead of waiting on it.
        new Thread(() -> Headless.main(args)).start();
        until(() -> MIDletBridge.getCurrentMIDlet() != null);
        midlet = (ZalriRio) MIDletBridge.getCurrentMIDlet();
        // Display.getDisplay makes a Display when it finds none: wait for the MIDlet's own.
        until(() -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null);
        until(() -> current() != null);
        // The first screen counts as shown, so shows waits for the one after it.
        shown = current();
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits for the next screen: one of this type other than the one shown before. */
    static <T> T shows(Class<T> type) {
        // The same object shown again does not count; only a new instance does.
        until(() -> type.isInstance(current()) && current() != shown);
        shown = current();
        return type.cast(shown);
    }

    static void until(BooleanSupplier condition) {
        // Every wait polls each 10 ms and fails the test after five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition met right at the deadline still passes.
        assertTrue(condition.getAsBoolean());
    }

    /** Chooses the screen's own command with this label, as the emulator's soft keys do. */
    static void command(Displayable screen, String label) {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object command : (Vector<?>) commands.invoke(screen)) {
                if (((Command) command).getLabel().equals(label)) {
                    ((CommandListener) screen).commandAction((Command) command, screen);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached only when none of the screen's commands has this label.
        fail(screen.getTitle() + " offers no " + label);
    }

    /** Waits until the map shows its grid: the arrow pad is painted only once all nine tiles are loaded. */
    static void drawn(Canvas map, Consumer<Graphics> paint) {
        // Paints off screen into an image the size of the canvas.
        Image screen = Image.createImage(map.getWidth(), map.getHeight());
        int[] pixel = new int[1];
        until(() -> {
            paint.accept(screen.getGraphics());
            // One pixel 16 from the right and 23 from the bottom, inside the arrow pad; black
            // there, alpha ignored, means the pad is drawn.
            screen.getRGB(pixel, 0, 1, map.getWidth() - 16, map.getHeight() - 23, 1, 1);
            return (pixel[0] & 0xffffff) == 0;
        });
    }

    /** About's text: the last item, after the picture when there is one. */
    static String aboutText(AboutScreen about) {
        return ((StringItem) about.get(about.size() - 1)).getText();
    }

    /** The code a map is centred on, as About records it; Back returns to that map. */
    static String code(Displayable map) {
        // The map must offer About; the round trip leaves a map of the same class current before
        // mapCode is read.
        command(map, "About");
        command(shows(AboutScreen.class), "Back");
        shows(map.getClass());
        return ZalriRio.mapCode;
    }
}
