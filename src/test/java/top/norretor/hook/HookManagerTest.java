/*
 * Captures System.out, starts HookManager.main, then has xdotool send three chords to the X
 * display. Each ctrl+alt+f must print one 1111 line and ctrl+alt+g nothing, so exactly two lines
 * are expected.
 */
package top.norretor.hook;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * HookManager's program on the X display (the stand-in native side loaded with -agentpath).
 */
public final class HookManagerTest {

    @Test
    public void ctrlAltFPrints1111AndOtherChordsNothing() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            // main must return for the key chords to be sent.
            HookManager.main(new String[0]);
            new ProcessBuilder("xdotool", "key", "ctrl+alt+f", "ctrl+alt+g", "ctrl+alt+f").inheritIO().start().waitFor();
            final String expected = "1111" + System.lineSeparator() + "1111" + System.lineSeparator();
            // Polls at most 100 times 100 ms, about ten seconds, until the expected length has
            // arrived.
            for (int i = 0; i < 100 && printed.size() < expected.length(); i++) {
                Thread.sleep(100);
            }
            // The extra wait lets any unwanted output arrive before the comparison.
            Thread.sleep(500);
            assertEquals(expected, printed.toString());
        } finally {
            System.setOut(out);
        }
    }
}
