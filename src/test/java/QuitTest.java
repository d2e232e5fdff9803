/*
 * Starts the MIDlet headless, waits up to 5 s for the Game, then presses key -6 and expects the
 * MIDlet to be gone from MIDletBridge.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertNull;

/** Leaving the game; in a JVM of its own, as it ends the MIDlet. */
public class QuitTest {
    @Test
    public void aSoftKeyDestroysTheMIDlet() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "400", "240", "InvadersWar"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Game game = null;
        for (int i = 0; i < 50 && game == null; i++) {
            Thread.sleep(100);
            game = (Game) Display.getDisplay(midlet).getCurrent();
        }
        // The same key code the Game treats as a soft key.
        game.keyPressed(-6);
        Thread.sleep(500);
        // A null context means the emulator no longer holds the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
