/*
 * Tests the quit path end to end: the test starts a second JVM on this class's main, which drives
 * the real list screen by key presses, and passes only if that JVM ends by itself with status 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Quit ends the emulator, so it runs the phone in a JVM of its own. */
public class QuitTest {

    @Test
    public void listKey7AsksThenQuits() throws Exception {
        // The child uses the same java binary and class path as the test and runs headless, so no
        // window is needed; all its output, including any assertion trace, goes to
        // target/quit-test.log.
        Process phone = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "QuitTest")
                .redirectErrorStream(true).redirectOutput(new File("target/quit-test.log")).start();
        // waitFor gives false if the child is still alive after 60 seconds, so a quit that never
        // ends the JVM fails here.
        assertTrue("the phone is still running", phone.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, phone.exitValue());
    }

    /** The phone: opens the list, presses 7 and confirms with 5. */
    public static void main(String[] args) throws Exception {
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--propertiesjad", "src/main/jad/Prevoy.jad",
                "--appclassloader", "system", "--quit", "Prevoy" });
        ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
        while (!(Prevoy.display.getCurrent() instanceof MessageListCanvas)) Thread.sleep(50);
        MessageListCanvas list = (MessageListCanvas) Prevoy.display.getCurrent();
        // keyPressed is protected in Canvas, so it is reached through reflection.
        Method press = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        press.invoke(list, Canvas.KEY_NUM7);
        // After 7 the canvas must be in state 5, the quit question, for the press of 5 below to
        // answer it.
        if (list.state != 5) throw new AssertionError("no quit dialog");
        press.invoke(list, Canvas.KEY_NUM5);
    }
}
