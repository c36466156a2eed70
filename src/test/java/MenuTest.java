/*
 * Exercises the account manager's Settings form, the help screens reached from each screen's menu,
 * and the Update Software command. Settings live as statics on SettingsForm and are written and
 * read by PreferencesStore. So the settings test sets them, saves through the form, overwrites
 * them and reloads to see what came back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Settings, help and the software update, from the menus. */
public class MenuTest extends PhoneTest {

    @Test
    public void settingsAreSavedAndRestored() throws Exception {
        try {
            SettingsForm.maxMessageSize = 5000;
            show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
            command("Settings");
            SettingsForm form = await(SettingsForm.class);
            assertEquals(1, form.maxMsgSizeChoice.getSelectedIndex());
            // The delete-on-server choice is the fourth item of the form.
            assertSame(form.deleteOnServerChoice, form.get(3));
            // Index 1 is chosen in all four choices before OK saves them.
            form.savePasswordChoice.setSelectedIndex(1, true);
            form.maxMsgSizeChoice.setSelectedIndex(1, true);
            form.idleRefreshChoice.setSelectedIndex(1, true);
            form.deleteOnServerChoice.setSelectedIndex(1, true);
            command("OK");
            await(AccountForm.class);
            // The statics are overwritten so that only loadSettings can bring back the saved
            // values: false, false, 1000, and 300000 milliseconds, which is five minutes.
            SettingsForm.savePassword = true;
            SettingsForm.maxMessageSize = 500;
            SettingsForm.idleRefreshMillis = 0;
            SettingsForm.deleteOnServer = true;
            PreferencesStore.loadSettings();
            assertFalse(SettingsForm.deleteOnServer);
            assertFalse(SettingsForm.savePassword);
            assertEquals(1000, SettingsForm.maxMessageSize);
            assertEquals(5 * 60 * 1000, SettingsForm.idleRefreshMillis);
        } finally {
            // These values are restored and saved even when an assertion fails, so later tests
            // start from them.
            SettingsForm.savePassword = true;
            SettingsForm.maxMessageSize = 500;
            SettingsForm.idleRefreshMillis = 0;
            SettingsForm.deleteOnServer = true;
            PreferencesStore.saveSettings();
        }
    }

    /** The help shown starts with this text, and its OK comes back to a T. */
    static void help(String text, Class<?> back) throws Exception {
        // Only the start of the help text is compared, and await fails if no help appears.
        assertTrue(((StringItem) await(HelpForm.class).get(0)).getText().startsWith(text));
        command("OK");
        await(back);
    }

    @Test
    public void helpFromEveryScreen() throws Exception {
        String id = newAccount();
        send(id + "@example.org", "Hi", "text");
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Help");
        help("If you already have an account", AccountForm.class);

        connect(id);
        // Menu item 10 opens the screen's help. From the message view, the help's OK leads back to
        // the list, not to the view.
        menu(10);
        help("This screen shows you a list of your messages", MessageListCanvas.class);
        keys(Canvas.KEY_NUM5);
        await(MessageView.class);
        menu(10);
        help("This screen allows you to view a single message.", MessageListCanvas.class);
        keys(Canvas.KEY_NUM2);
        await(ComposeScreen.class);
        menu(10);
        help("This screen allows you to compose a new message.", ComposeScreen.class);
    }

    @Test
    public void updateOpensTheGatewaysPageInTheBrowser() throws Exception {
        BlockingQueue<String> shown = new ArrayBlockingQueue<>(10);
        // MicroEmulator reports the MIDlet's URL request as a message, which the listener puts in
        // the queue. poll waits up to five seconds and yields null if nothing came.
        Message.addListener((level, title, text, throwable) -> shown.add(text));
        connect(newAccount());
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Update Software");
        assertEquals("MIDlet requests that the device handle the following URL: http://mailgw.example/gw/update",
                shown.poll(5, TimeUnit.SECONDS));
    }
}
