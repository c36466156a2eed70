/*
 * Checks reading a message and the rest of its text, its image attachments, and reply and forward,
 * moving through the list and MessageView with key presses. paint renders the canvas into a 176 by
 * 220 image, and highlighted counts pixels of one colour in it, which the tests use as a sign that
 * an entry is highlighted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/** Reading a message, its images, and answering it. */
public class MessageTest extends PhoneTest {

    @Test
    public void readsScrollsStepsAndReadsTheRest() throws Exception {
        String id = newAccount();
        StringBuilder body = new StringBuilder();
        for (int i = 1; i <= 80; i++) body.append("line ").append(i).append('\n');
        send(id + "@example.org", "Old", "old text");
        send(id + "@example.org", "Long", body.toString());
        send(id + "@example.org", "Short", "short text");
        connect(id);
        // Mails are listed newest first, so DOWN and key 5 open Long in the second row, which is
        // then flagged m.
        keys(DOWN, Canvas.KEY_NUM5);
        MessageView view = await(MessageView.class);
        assertTrue(Settings.records[2][5].contains("m"));
        assertFalse(Settings.records[2][4].contains("line 80"));
        // Key 5 in the view fetches the rest of the text.
        keys(Canvas.KEY_NUM5);
        view = await(MessageView.class);
        assertTrue(Settings.records[2][4].contains("line 80"));

        paint();
        assertTrue(MessageView.hasMoreText);
        // Each DOWN scrolls, and the next paint updates hasMoreText; up to 30 steps are allowed
        // before the end must be reached.
        for (int i = 0; i < 30 && MessageView.hasMoreText; i++) {
            keys(DOWN);
            paint();
        }
        assertFalse(MessageView.hasMoreText);
        assertTrue(MessageView.scrollOffset > 60);

        // LEFT opens row 1 from its top, and RIGHT returns to row 2.
        keys(LEFT);
        assertEquals(1, Settings.selectedMessage);
        assertEquals(0, MessageView.scrollOffset);
        keys(RIGHT);
        assertEquals(2, Settings.selectedMessage);

        // Mark Deleted shows the next message from its top.
        paint();
        // DOWN first scrolls away from the top, so the reset to 0 on the next message shows.
        keys(DOWN, Canvas.KEY_NUM4);
        assertTrue(Settings.records[2][5].contains("d"));
        assertEquals(3, Settings.selectedMessage);
        assertEquals(0, MessageView.scrollOffset);
    }

    static int highlighted(Image screen) {
        // Reads the whole 176 by 220 image and ignores the alpha byte when comparing each pixel
        // with 0xFFD46E.
        int[] pixels = new int[176 * 220];
        screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        int count = 0;
        for (int p : pixels) if ((p & 0xFFFFFF) == 0xFFD46E) count++;
        return count;
    }

    @Test
    public void showsAnAttachedImageOrSaysItCanNot() throws Exception {
        String id = newAccount();
        byte[] png;
        try (InputStream in = getClass().getResourceAsStream("/res/fontgrid.png")) {
            png = in.readAllBytes();
        }
        // The broken attachment is sent first, so Photo is the newest mail and sits in row 1.
        GreenMailUtil.sendAttachmentEmail(id + "@example.org", "sender@example.net", "Broken", "see", "not a png".getBytes(),
                "image/png", "broken.png", "", gateway.mail().getSmtp().getServerSetup());
        GreenMailUtil.sendAttachmentEmail(id + "@example.org", "sender@example.net", "Photo", "see", png, "image/png",
                "photo.png", "", gateway.mail().getSmtp().getServerSetup());
        connect(id);
        // Column 7 lists attachment names, each ending in a semicolon, and the flags gain i.
        assertEquals("photo.png;", Settings.records[1][7]);
        assertTrue(Settings.records[1][5].contains("i"));
        keys(Canvas.KEY_NUM5);
        await(MessageView.class);
        // Key 8 highlights the attachment in the view, and key 5 opens it in an ImageCanvas sized
        // to fit the screen.
        keys(Canvas.KEY_NUM8);
        assertTrue(highlighted(paint()) > 0);
        keys(Canvas.KEY_NUM5);
        ImageCanvas image = await(ImageCanvas.class);
        assertNotNull(image.image);
        assertTrue(image.image.getWidth() <= Prevoy.screenWidth && image.image.getHeight() <= Prevoy.screenHeight);

        // Key 1 returns to the list, and the broken attachment gives an alert instead of an image.
        keys(Canvas.KEY_NUM1);
        await(MessageListCanvas.class);
        keys(DOWN, Canvas.KEY_NUM5);
        await(MessageView.class);
        keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertEquals("Can not\ndisplay this image", ((StringItem) await(AlertForm.class).get(0)).getText());
    }

    @Test
    public void repliesAndForwardsAndFlagsTheOriginal() throws Exception {
        String id = newAccount();
        gateway.mail().setUser("friend" + id + "@example.org", "friend" + id + "@example.org", "mailpw");
        send(id + "@example.org", "Question", "How are you?");
        connect(id);
        // Key 1 on the list answers the selected message, addressed to its sender with RE: before
        // the subject.
        keys(Canvas.KEY_NUM1);
        await(ComposeScreen.class);
        assertEquals("sender@example.net", ComposeScreen.toAddress);
        assertEquals("RE: Question", ComposeScreen.subject);
        // FIRE opens a text box for the reply text.
        keys(FIRE);
        type("Fine");
        await(ComposeScreen.class);
        sendComposed();

        keys(Canvas.KEY_NUM5);
        await(MessageView.class);
        // Key 3 in the view forwards the message with FWD: before the subject.
        keys(Canvas.KEY_NUM3);
        await(ComposeScreen.class);
        assertEquals("FWD: Question", ComposeScreen.subject);
        keys(RIGHT, FIRE);
        type("friend" + id + "@example.org");
        await(ComposeScreen.class);
        sendComposed();

        // Key 0 reloads the list, and the row for the original now carries both r and f.
        keys(Canvas.KEY_NUM0);
        await(MessageListCanvas.class);
        assertTrue(Settings.records[1][5].contains("r"));
        assertTrue(Settings.records[1][5].contains("f"));
        MimeMessage[] replies = gateway.mail().getReceivedMessagesForDomain("sender@example.net");
        assertEquals("RE: Question", replies[replies.length - 1].getSubject());
        MimeMessage forward = gateway.mail().getReceivedMessagesForDomain("friend" + id + "@example.org")[0];
        // The forward is multipart, with the original message as its second part. Its From name is
        // the account's full name, User n.
        Multipart parts = (Multipart) forward.getContent();
        assertEquals("Question", ((MimeMessage) parts.getBodyPart(1).getContent()).getSubject());
        assertEquals("User " + users, ((jakarta.mail.internet.InternetAddress) forward.getFrom()[0]).getPersonal());
    }
}
