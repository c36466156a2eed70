import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import jakarta.mail.internet.MimeMessage;

/** Setting up accounts and mailboxes, and the account's password. */
public class AccountTest extends PhoneTest {

    /** Fills the form shown with these texts, then presses OK. */
    static AccountSetupForm step(String... texts) throws Exception {
        // Only as many fields are filled as texts are given, so later fields keep what the form
        // already shows. Calling step() with no texts just presses OK, and more than four texts
        // would overrun the array.
        AccountSetupForm form = await(AccountSetupForm.class);
        javax.microedition.lcdui.TextField[] fields = { form.firstField, form.secondField, form.thirdField, form.phoneField };
        for (int i = 0; i < texts.length; i++) fields[i].setString(texts[i]);
        command("OK");
        return form;
    }

    /**
     * Reads the first item of the next AlertForm, which holds its message; await fails if no alert
     * appears.
     */
    static String alertText() throws Exception {
        return ((StringItem) await(AlertForm.class).get(0)).getText();
    }

    /** From the help's OK: email, then login, then the mailbox type, then the server. */
    static void setUp(String email, String login, int type) throws Exception {
        // The mail user's password holds an ampersand, and so does the new account's password. The
        // first test checks that pa&ss reaches the gateway unchanged.
        gateway.mail().setUser(email, email, "mail&pw");
        show(new HelpForm(8));
        command("OK");
        step(email, "mail&pw");
        step("New User", login, "pa&ss", "+441234567890");
        // The third step is a choice rather than text fields, so the type is picked by index on
        // the group before OK. Index 0 gives a POP3 account here, and index 1 leads to the IMAP
        // folder picker.
        AccountSetupForm types = await(AccountSetupForm.class);
        types.mailboxTypeGroup.setSelectedIndex(type, true);
        command("OK");
        // The last step takes the mailbox label, the server host and the remote login, which here
        // is the address itself.
        step("Mine", "pop.example.com", email);
    }

    @Test
    public void newPop3AccountListsItsMail() throws Exception {
        // The mail is sent before setup, so the new account's first list already holds it.
        send("carol.christopherson@example.com", "Welcome", "first mail");
        setUp("carol.christopherson@example.com", "carol", 0);
        // Setup ends on a help screen, and its OK leads to the message list.
        await(HelpForm.class);
        command("OK");
        await(MessageListCanvas.class);
        assertEquals("carol", Prevoy.userName);
        assertEquals("pa&ss", gateway.accounts.get("carol").password);
        assertEquals(1, Settings.messageCount);
        // Column 3 of record 1 carries the subject of the only message, and the first field shows
        // the mailbox label Mine.
        assertEquals("Welcome", Settings.records[1][3]);
        assertEquals("Mine", Settings.fields[0]);
    }

    @Test
    public void setupChecksItsFieldsAndSuggestsAFreeLogin() throws Exception {
        show(new HelpForm(8));
        command("OK");
        // A text with no @ fails the first step's check, so an alert comes up instead of the next
        // step.
        step("nobody", "");
        assertTrue(alertText().startsWith("You must use a proper email address"));
        // Setting the step by hand and showing a fresh form jumps straight to the personal details
        // step without passing the email check again.
        AccountSetupForm.setupStep = 2;
        show(new AccountSetupForm());
        step("Me", "ab", "pw", "123");
        // Each failed rule adds its own line, in field order, so all four appear in one alert.
        // Each text is under its minimum: Me has 2 characters against 4, and ab has 2 against 3.
        assertEquals("Full Name must be at least 4 characters.\nNew Login must be at least 3 characters.\n"
                + "New Password must be at least 3 characters.\n"
                + "Phone Number must be a full phone number including country code.\n", alertText());

        // An existing account makes its id a taken login. If it is user3, the alert suggests
        // user32 by appending 2, and that suggestion becomes the form's loginId.
        String taken = newAccount();
        setUp("dave@example.com", taken, 0);
        assertTrue(alertText().endsWith("We suggest: " + taken + "2"));
        assertEquals(taken + "2", AccountSetupForm.loginId);

        // The alert's OK goes back through the steps, with what was typed filled in.
        command("OK");
        // step() with no texts keeps what is filled in and presses OK. So the first step still
        // shows the email, and the second step shows the suggested login.
        assertEquals("dave@example.com", step().firstField.getString());
        assertEquals(taken + "2", step().secondField.getString());
        // The type is picked again on this pass, as in setUp.
        await(AccountSetupForm.class).mailboxTypeGroup.setSelectedIndex(0, true);
        command("OK");
        step();
        await(HelpForm.class);
        // The account is created under the suggested login, with the label typed in the first
        // pass.
        assertEquals("Mine", gateway.accounts.get(taken + "2").mailboxes.get(0).label);
    }

    @Test
    public void imapSetupOffersTheServersFolders() throws Exception {
        gateway.mail().getManagers().getImapHostManager()
                .createMailbox(gateway.mail().setUser("erin@example.com", "erin@example.com", "mailpw"), "Work");
        setUp("erin@example.com", "erin", 1);
        MailboxPicker picker = await(MailboxPicker.class);
        // Folders are listed with INBOX first, and picking Work stores it as the dir of the
        // account's first mailbox.
        assertEquals("INBOX", picker.getString(0));
        assertEquals("Work", picker.getString(1));
        picker.setSelectedIndex(1, true);
        command("OK");
        await(HelpForm.class);
        assertEquals("Work", gateway.accounts.get("erin").mailboxes.get(0).dir);
    }

    @Test
    public void presetsFollowTheEmailDomain() throws Exception {
        // Each row holds an address, then the expected mailbox type, label and host preset after
        // the first step. An unknown domain such as else.org presets nothing, and the web type has
        // no host.
        String[][] cases = { { "x@gmail.com", "web", "GMail", "" }, { "x@mail.ru", "pop3", "mail.ru", "pop.mail.ru" },
                { "x@else.org", "", "", "" }, { "x@aol.com", "imap", "AOL", "imap.aol.com" } };
        for (String[] c : cases) {
            // Each case restarts setup from the help screen and enters only the address and a
            // password.
            show(new HelpForm(8));
            command("OK");
            step(c[0], "pw");
            assertEquals(c[0], 2, AccountSetupForm.setupStep);
            assertEquals(c[0], c[1], AccountSetupForm.mailboxType);
            assertEquals(c[0], c[2], AccountSetupForm.mailboxLabel);
            assertEquals(c[0], c[3], AccountSetupForm.hostname);
        }
        await(AccountSetupForm.class);
        // Going back from the last case's step and pressing OK again leaves the picked mailbox as
        // Inbox and the remote login as x, the part before the @.
        command("Back");
        step();
        assertEquals("Inbox", MailboxPicker.selectedMailbox);
        assertEquals("x", AccountSetupForm.remoteLogin);

        // Another address drops what the last one preset.
        await(AccountSetupForm.class);
        command("Back");
        step("y@else.org", "pw");
        assertEquals("", AccountSetupForm.mailboxLabel);
        assertEquals("", AccountSetupForm.hostname);
        assertEquals("", AccountSetupForm.remoteLogin);
    }

    @Test
    public void editAccountSavesAndConnects() throws Exception {
        String id = newAccount();
        // The account manager is opened through the program's own navigator, as it would be from
        // another screen.
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Edit Account");
        AccountForm form = await(AccountForm.class);
        // Connect takes the login typed into the form, since Prevoy.userName then equals it.
        form.loginIdField.setString(id);
        form.passwordField.setString("pw");
        command("Connect");
        await(MessageListCanvas.class);
        assertEquals(id, Prevoy.userName);
        // The first field shows the label newAccount gave the mailbox: Inbox followed by the user
        // count, e.g. Inbox4 for the fourth account made.
        assertEquals("Inbox" + users, Settings.fields[0]);
    }

    @Test
    public void passwordPromptConnects() throws Exception {
        String id = newAccount();
        // The prompt asks only for the password, so the login is set directly beforehand.
        Prevoy.userName = id;
        AccountForm form = show(new AccountForm("password"));
        // The password is typed in capitals yet accepted, and Prevoy.password ends up as the
        // lower-case pw.
        form.passwordField.setString("PW");
        command("OK");
        await(MessageListCanvas.class);
        assertEquals("pw", Prevoy.password);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        String id = newAccount();
        connect(id);
        AccountForm form = show(new AccountForm("changepassword"));
        // A wrong current password brings up an alert and leaves the gateway's password as pw.
        form.currentPasswordField.setString("wrong");
        form.newPasswordField.setString("New");
        command("Change");
        assertEquals("Password is incorrect", alertText());
        assertEquals("pw", gateway.accounts.get(id).password);

        // The current password matches in capitals again, but an empty new password is refused
        // with its own alert.
        form.currentPasswordField.setString("PW");
        form.newPasswordField.setString("");
        // The same form is shown again after each alert, so its fields keep what was set on them.
        show(form);
        command("Change");
        assertEquals("New password is\nmissing", alertText());
        assertEquals("pw", gateway.accounts.get(id).password);

        // A new password with a space and an ampersand is accepted and stored in lower case, both
        // at the gateway and in Prevoy.
        form.newPasswordField.setString("New pw&1");
        show(form);
        command("Change");
        await(MessageListCanvas.class);
        assertEquals("new pw&1", gateway.accounts.get(id).password);
        assertEquals("new pw&1", Prevoy.password);
        // After the change, key 0 on the list leads to a list again.
        keys(Canvas.KEY_NUM0);
        await(MessageListCanvas.class);
    }

    @Test
    public void forgottenPasswordIsMailedToAnAddressOfTheAccount() throws Exception {
        String id = newAccount();
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Forgot Password");
        AccountForm form = await(AccountForm.class);
        // An address that is not one of the account's mailboxes is refused.
        form.forgotLoginField.setString(id);
        form.emailField.setString("someone@else.org");
        command("Submit");
        assertTrue(alertText().contains("does not belong"));

        show(form);
        // The address of the account's own mailbox is accepted. The gateway's password then
        // changes away from pw, and the newest mail to that address contains the new password.
        form.emailField.setString(id + "@example.org");
        command("Submit");
        assertTrue(alertText().startsWith("Password has been reset."));
        String password = gateway.accounts.get(id).password;
        assertFalse(password.equals("pw"));
        MimeMessage[] mail = gateway.mail().getReceivedMessagesForDomain(id + "@example.org");
        assertTrue(((String) mail[mail.length - 1].getContent()).contains(password));
    }

    @Test
    public void addDeleteAndChooseDefaultMailboxes() throws Exception {
        String id = newAccount();
        // A second mail user with one message gives the account another mailbox to add.
        gateway.mail().setUser("second" + id + "@example.net", "second" + id + "@example.net", "mailpw");
        send("second" + id + "@example.net", "In the second", "text");
        connect(id);
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Add Mailbox");
        // Adding a mailbox starts at the email step of the setup chain, and Back followed by OK
        // shows that the email is kept.
        step("second" + id + "@example.net", "mailpw");
        await(AccountSetupForm.class);
        command("Back");
        assertEquals("second" + id + "@example.net", step().firstField.getString());
        AccountSetupForm types = await(AccountSetupForm.class);
        types.mailboxTypeGroup.setSelectedIndex(0, true);
        command("OK");
        step("Second", "pop.example.net", "second" + id + "@example.net");
        await(HelpForm.class);
        // The new mailbox is the second one, and the help's OK opens its list, whose top message
        // is the one sent there.
        assertEquals(2, Settings.mailboxIndex);
        command("OK");
        await(MessageListCanvas.class);
        assertEquals("In the second", Settings.records[1][3]);

        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Default Mailbox");
        AccountForm choice = await(AccountForm.class);
        // Choices follow the account's mailbox order, so Second sits at index 1, and setting it as
        // default moves it to the front of the gateway's list.
        assertEquals("Second", choice.mailboxChoice.getString(1));
        choice.mailboxChoice.setSelectedIndex(1, true);
        command("Set");
        await(MessageListCanvas.class);
        assertEquals("Second", gateway.accounts.get(id).mailboxes.get(0).label);

        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Delete Mailbox");
        choice = await(AccountForm.class);
        // Index 1 is now the original Inbox, so deleting it leaves Second as the only mailbox and
        // the one shown.
        choice.mailboxChoice.setSelectedIndex(1, true);
        command("Delete");
        await(MessageListCanvas.class);
        assertEquals(1, gateway.accounts.get(id).mailboxes.size());
        assertEquals("Second", Settings.fields[0]);
    }
}
