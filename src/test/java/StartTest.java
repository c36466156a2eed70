import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class StartTest extends PhoneTest {

    @Test
    public void firstStartShowsHelpThenSetup() throws Exception {
        HelpForm help = (HelpForm) startScreen;
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Welcome to Mobile Mail"));
        command("OK");
        AccountSetupForm setup = await(AccountSetupForm.class);
        assertEquals("Your Email Address:", setup.firstField.getLabel());
    }
}
