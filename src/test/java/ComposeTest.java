import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Writing and sending mail, and the address book. */
public class ComposeTest extends PhoneTest {

    @Test
    public void composesAndSendsWithTheSendingDialog() throws Exception {
        String id = newAccount();
        String friend = "pal" + id + "@example.org";
        gateway.mail().setUser(friend, friend, "mailpw");
        connect(id);
        keys(Canvas.KEY_NUM2);
        await(ComposeScreen.class);
        // RIGHT then FIRE opens the To field's text box.
        keys(RIGHT, FIRE);
        type(friend);
        await(ComposeScreen.class);
        keys(DOWN, DOWN, FIRE);
        type("Hello \u0436");
        await(ComposeScreen.class);
        keys(DOWN, FIRE);
        type("A few words");
        await(ComposeScreen.class);
        // Key 2 on the compose screen brings up the Sending dialog over the list, and
        // sendComposed's key 2 then sends.
        keys(Canvas.KEY_NUM2);
        while (!(current() instanceof MessageListCanvas)) Thread.sleep(20);
        assertTrue(PollTimer.dialogVisible);
        sendComposed();
        // The Cyrillic letter in the subject arrives as a question mark, and the To field is
        // cleared after sending.
        assertEquals(Arrays.asList("Hello ?"), pop3(friend));
        assertEquals("", ComposeScreen.toAddress);
    }

    @Test
    public void refusesToSendWithoutARecipient() throws Exception {
        String id = newAccount();
        connect(id);
        keys(Canvas.KEY_NUM2);
        await(ComposeScreen.class);
        keys(RIGHT, FIRE);
        // An empty To field makes key 2 show an alert instead of the Sending dialog, and the pause
        // checks that the alert stays up.
        type("");
        await(ComposeScreen.class);
        keys(Canvas.KEY_NUM2);
        await(AlertForm.class);
        Thread.sleep(1500);
        assertEquals("Missing required\nfield", ((StringItem) ((AlertForm) current()).get(0)).getText());
        assertFalse(PollTimer.dialogVisible);
    }

    @Test
    public void picksAddressesFromTheAddressBookAndAddsAndDeletesThem() throws Exception {
        String id = newAccount();
        send(id + "@example.org", "Hi", "text");
        connect(id);
        // Menu item 17 on the list puts an address typed into a text box into the account's
        // address book at the gateway.
        menu(17);
        type("sender@example.net");
        await(MessageListCanvas.class);
        assertEquals(Arrays.asList("sender@example.net"), gateway.accounts.get(id).addressBook);
        gateway.accounts.get(id).addressBook.add("other@example.net");

        keys(Canvas.KEY_NUM2);
        await(ComposeScreen.class);
        // Key 7 then FIRE leaves the compose screen for the list. The screen is then reopened
        // after the gateway's book gained a second entry.
        keys(Canvas.KEY_NUM7, FIRE);
        await(MessageListCanvas.class);
        keys(Canvas.KEY_NUM2);
        await(ComposeScreen.class);
        // FIRE on the To field opens the book, which shows both entries.
        keys(FIRE);
        AddressBookList book = await(AddressBookList.class);
        assertEquals(2, book.size());
        book.setSelectedIndex(1, true);
        command("OK");
        await(ComposeScreen.class);
        assertEquals("other@example.net", ComposeScreen.toAddress);
        // DOWN, LEFT and FIRE open the book for the Cc field.
        keys(DOWN, LEFT, FIRE);
        book = await(AddressBookList.class);
        book.setSelectedIndex(0, true);
        command("OK");
        await(ComposeScreen.class);
        assertEquals("sender@example.net", ComposeScreen.ccAddress);

        // Pressing 7 twice returns to the list and clears the Cc address.
        keys(Canvas.KEY_NUM7, Canvas.KEY_NUM7);
        await(MessageListCanvas.class);
        assertEquals("", ComposeScreen.ccAddress);
        menu(18);
        book = await(AddressBookList.class);
        book.setSelectedIndex(0, true);
        command("Delete");
        await(MessageListCanvas.class);
        assertEquals(Arrays.asList("other@example.net"), gateway.accounts.get(id).addressBook);

        // The gateway then holds 251 entries, one left after deleting plus 250 added, while the
        // book shown has 250.
        for (int i = 0; i < 250; i++) gateway.accounts.get(id).addressBook.add("a" + i + "@example.net");
        menu(18);
        assertEquals(250, await(AddressBookList.class).size());
    }
}
