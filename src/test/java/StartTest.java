/*
 * Start-up checks: a first start shows the welcome help and then, after OK, the account setup
 * form; a restart leads either to the password form or straight to the message list, depending on
 * whether the password was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartShowsHelpThenSetup() throws Exception {
        assertEquals(140, startFontPercent);
        HelpForm help = show((HelpForm) startScreen);
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Welcome to Mobile Mail"));
        command("OK");
        AccountSetupForm setup = await(AccountSetupForm.class);
        assertEquals("Your Email Address:", setup.firstField.getLabel());
    }

    static void restart() {
        acted = current();
        // With firstStart set, startApp runs its start path again on the running instance.
        Prevoy.instance.firstStart = true;
        Prevoy.instance.startApp();
    }

    @Test
    public void restartAsksForThePasswordOrListsByWhatIsSaved() throws Exception {
        String id = newAccount();
        try {
            Prevoy.userName = id;
            Prevoy.password = "pw";
            // When the password is not saved, a restart has only the user name, so it asks for the
            // password.
            SettingsForm.savePassword = false;
            PreferencesStore.saveSettings();
            restart();
            assertEquals("password", await(AccountForm.class).screenKind);

            Prevoy.password = "pw";
            SettingsForm.savePassword = true;
            PreferencesStore.saveSettings();
            // When the password is saved, the restart goes straight to the message list, whose
            // first header name is Inbox followed by users.
            restart();
            await(MessageListCanvas.class);
            assertEquals("Inbox" + users, Settings.fields[0]);
        } finally {
            // savePassword is static, so it is set back to true for later tests.
            SettingsForm.savePassword = true;
        }
    }
}
