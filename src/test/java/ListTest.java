import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The message list: pages, mailboxes, deleting, polling, cancelling and errors. */
public class ListTest extends PhoneTest {

    @Test
    public void pagesDownWithTheMoreMessagesDialogAndOpensAnotherMailbox() throws Exception {
        String id = newAccount();
        // Two mails more than a page force a second page. With 7 rows a page, 9 mails give a first
        // page of Mail 9 down to Mail 3, and a second page starting at message 8 that shows Mail 2
        // and Mail 1.
        int rows = Settings.rowsPerScreen;
        for (int i = 1; i <= rows + 2; i++) send(id + "@example.org", "Mail " + i, "text " + i);
        MailGateway.Mailbox second = new MailGateway.Mailbox();
        second.type = "pop3";
        second.email = second.login = "other" + id + "@example.org";
        second.password = "mailpw";
        second.label = "Other";
        gateway.mail().setUser(second.email, second.email, "mailpw");
        // The second mailbox is added straight to the gateway's account, after the one newAccount
        // made.
        gateway.accounts.get(id).mailboxes.add(second);
        send(second.email, "Elsewhere", "text");

        MessageListCanvas list = connect(id);
        assertEquals(rows + 2, Settings.messageCount);
        assertEquals(rows, Settings.rowCount);
        assertEquals("Mail " + (rows + 2), Settings.records[1][3]);
        for (int i = 1; i < rows; i++) keys(DOWN);
        assertEquals(rows, Settings.selectedMessage);
        // Moving past the last row changes the list's state from 1 to 4, and key 5 in that state
        // loads the next page.
        assertEquals(1, list.state);
        keys(DOWN);
        assertEquals(4, list.state);
        keys(Canvas.KEY_NUM5);
        await(MessageListCanvas.class);
        assertEquals(rows + 1, Settings.firstMessage);
        assertEquals(2, Settings.rowCount);
        assertEquals("Mail 2", Settings.records[1][3]);
        keys(DOWN, DOWN);
        assertEquals(2, Settings.selectedMessage);
        // UP past the first row of the second page reaches the same state, and key 5 goes back to
        // message 1.
        keys(UP, UP);
        assertEquals(4, list().state);
        keys(Canvas.KEY_NUM5);
        await(MessageListCanvas.class);
        assertEquals(1, Settings.firstMessage);

        // Key 8 and two DOWNs highlight an entry in what the canvas paints, and key 5 on that
        // entry opens the second mailbox.
        keys(Canvas.KEY_NUM8, DOWN, DOWN);
        assertTrue(MessageTest.highlighted(paint()) > 0);
        keys(Canvas.KEY_NUM5);
        await(MessageListCanvas.class);
        assertEquals(2, Settings.mailboxIndex);
        assertEquals("Elsewhere", Settings.records[1][3]);
        assertEquals("Other", Settings.fields[1]);
    }

    /**
     * Casts the current screen, so it fails if the list is not what is shown.
     */
    static MessageListCanvas list() {
        return (MessageListCanvas) current();
    }

    @Test
    public void purgesTheMessagesMarkedDeleted() throws Exception {
        String id = newAccount();
        send(id + "@example.org", "Keep", "text");
        send(id + "@example.org", "Drop", "text");
        connect(id);
        assertEquals("Drop", Settings.records[1][3]);
        // Clearing the flags of row 2 checks that marking works on a row whose flags are null.
        Settings.records[2][5] = null; // a row that came without its flags column
        keys(Canvas.KEY_NUM4);
        // Key 4 marks row 1, whose flags become nd, and moves the selection to row 2.
        assertEquals("nd", Settings.records[1][5]);
        assertEquals(2, Settings.selectedMessage);
        keys(Canvas.KEY_NUM6);
        // Key 6 puts the list in state 3, and key 5 in that state later runs the purge.
        assertEquals(3, list().state);
        keys(Canvas.KEY_NUM7, Canvas.KEY_NUM4);
        assertEquals("d", Settings.records[2][5]);
        keys(Canvas.KEY_NUM4, Canvas.KEY_NUM6);
        assertEquals(3, list().state);
        // Only Drop is removed: the count falls to one, and the server still holds Keep.
        keys(Canvas.KEY_NUM5);
        await(MessageListCanvas.class);
        assertEquals(1, Settings.messageCount);
        assertEquals(java.util.Arrays.asList("Keep"), pop3(id + "@example.org"));
    }

    @Test
    public void idleRefreshListsNewMailAgain() throws Exception {
        String id = newAccount();
        // A one-second refresh interval lets the list reload on its own. Setting acted to the
        // current list makes await wait for a different list screen.
        SettingsForm.idleRefreshMillis = 1000;
        try {
            connect(id);
            assertEquals(0, Settings.messageCount);
            acted = current();
            send(id + "@example.org", "Fresh", "text");
            await(MessageListCanvas.class);
            assertEquals("Fresh", Settings.records[1][3]);
        } finally {
            // Both are reset so that later tests get no refreshes.
            SettingsForm.idleRefreshMillis = 0;
            PollTimer.polling = false;
        }
    }

    @Test
    public void cancelsARequestFromTheProgressScreen() throws Exception {
        String id = newAccount();
        send(id + "@example.org", "Mail", "text");
        connect(id);
        keys(Canvas.KEY_NUM0);
        while (!(current() instanceof ProgressScreen)) Thread.sleep(10);
        keys(Canvas.KEY_NUM7);
        await(AccountForm.class);
        // The pause gives a late answer to the cancelled request time to arrive, and the account
        // form must still be shown afterwards.
        Thread.sleep(1500);
        assertTrue(current() instanceof AccountForm);
    }

    @Test
    public void showsGatewayAndConnectionErrorsInAnAlert() throws Exception {
        String id = newAccount();
        Prevoy.userName = id;
        Prevoy.password = "wrong";
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Connect");
        assertEquals("Invalid Login ID or Password.", ((javax.microedition.lcdui.StringItem) await(AlertForm.class).get(0)).getText());
        command("OK");
        await(AccountForm.class);

        // A proxy port away from the gateway makes the next Connect fail with the proxy alert. The
        // finally block restores the gateway's port for the other tests.
        System.setProperty("http.proxyPort", "1");
        try {
            command("Connect");
            String text = ((javax.microedition.lcdui.StringItem) await(AlertForm.class).get(0)).getText();
            assertTrue(text, text.startsWith("Can not connect to the Proxy Server."));
        } finally {
            System.setProperty("http.proxyPort", "" + gateway.port());
        }
    }
}
