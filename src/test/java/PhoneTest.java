import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Starts, once a JVM, the gateway stand-in with its mail server and the MIDlet in MicroEmulator,
 * with the JVM pointed at the stand-in; then drives the phone as a person would.
 */
public abstract class PhoneTest {

    static final MailGateway gateway;
    static final Displayable startScreen;
    static final int startFontPercent;
    static int users = 0;

    static {
        try {
            gateway = new MailGateway(0, 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + gateway.port());
            org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--propertiesjad",
                    "src/main/jad/Prevoy.jad", "--appclassloader", "system", "Prevoy" });
            startScreen = await(Form.class);
            startFontPercent = Prevoy.fontPercent;
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The screen that was shown when the test last acted, which await does not take. */
    static Displayable acted;

    static Displayable current() {
        return Prevoy.display.getCurrent();
    }

    /** Waits until no request runs and a new screen, a T, is shown. */
    @SuppressWarnings("unchecked")
    static <T> T await(Class<T> screen) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (NetworkFetch.requestStart == 0 && d != acted && screen.isInstance(d)) {
                Thread.sleep(50);
                if (current() == d) {
                    acted = null;
                    return (T) d;
                }
            }
            Thread.sleep(100);
        }
        Displayable d = current();
        throw new AssertionError("Waited for " + screen.getSimpleName() + ", the phone shows " + d
                + (d instanceof AlertForm ? ": " + ((StringItem) ((Form) d).get(0)).getText() : ""));
    }

    /** Shows a screen, as the program does, and waits for it. */
    static <T> T show(Class<T> screen, int number) throws Exception {
        acted = current();
        ScreenNavigator.showScreen(number);
        return await(screen);
    }

    static <T extends Displayable> T show(T screen) throws Exception {
        acted = current() == screen ? null : current();
        Prevoy.display.setCurrent(screen);
        return await((Class<T>) screen.getClass());
    }

    /** Presses the command with this label on the screen shown. */
    static void command(String label) throws Exception {
        Displayable d = acted = current();
        for (Class<?> c = d.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != Command.class) continue;
                f.setAccessible(true);
                Command command = (Command) f.get(d);
                if (command != null && command.getLabel().equals(label)) {
                    ((CommandListener) d).commandAction(command, d);
                    return;
                }
            }
        }
        throw new AssertionError("No command " + label + " on " + d);
    }

    /** Presses keys on the canvas shown. */
    static void keys(int... codes) throws Exception {
        Method press = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        press.setAccessible(true);
        for (int code : codes) {
            press.invoke(acted = current(), code);
            Thread.sleep(50);
        }
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** Opens the canvas's menu (#) and runs the item with this command number. */
    static void menu(int id) throws Exception {
        keys(Canvas.KEY_POUND);
        for (int i = 0; i < 20; i++) {
            paint();
            if (UiPainter.selectedMenuItemId == id) {
                keys(FIRE);
                return;
            }
            keys(DOWN);
        }
        throw new AssertionError("No menu item " + id);
    }

    /** Types into the text box shown and comes back with OK. */
    static void type(String text) throws Exception {
        await(TextEntryBox.class).setString(text);
        command("OK");
    }

    /** Paints the canvas shown, as the phone's screen does. */
    static Image paint() {
        Image screen = Image.createImage(176, 220);
        Canvas canvas = (Canvas) current();
        try {
            canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, screen.getGraphics());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return screen;
    }

    /** Sends the mail composed (key 2) and waits for the list after the "Sending" dialog. */
    static MessageListCanvas sendComposed() throws Exception {
        keys(Canvas.KEY_NUM2);
        Thread.sleep(200);
        while (PollTimer.dialogVisible || NetworkFetch.requestStart != 0) Thread.sleep(100);
        return await(MessageListCanvas.class);
    }

    /** A new mail user and a gateway account with its POP3 mailbox; returns the login id. */
    static String newAccount() throws Exception {
        String id = "user" + (++users);
        gateway.mail().setUser(id + "@example.org", id + "@example.org", "mailpw");
        MailGateway.Mailbox m = new MailGateway.Mailbox();
        m.type = "pop3";
        m.email = m.login = id + "@example.org";
        m.password = "mailpw";
        m.label = "Inbox" + users;
        MailGateway.Account a = new MailGateway.Account();
        a.id = id;
        a.password = "pw";
        a.fullName = "User " + users;
        a.mailboxes.add(m);
        gateway.accounts.put(id, a);
        return id;
    }

    /** The subjects of the mail in this user's mailbox, read by POP3. */
    static java.util.List<String> pop3(String address) throws Exception {
        jakarta.mail.Store store = jakarta.mail.Session.getInstance(new java.util.Properties()).getStore("pop3");
        store.connect("127.0.0.1", gateway.mail().getPop3().getPort(), address, "mailpw");
        jakarta.mail.Folder inbox = store.getFolder("INBOX");
        inbox.open(jakarta.mail.Folder.READ_ONLY);
        java.util.List<String> subjects = new java.util.ArrayList<>();
        for (jakarta.mail.Message m : inbox.getMessages()) subjects.add(m.getSubject());
        store.close();
        return subjects;
    }

    static void send(String to, String subject, String body) {
        GreenMailUtil.sendTextEmail(to, "sender@example.net", subject, body, gateway.mail().getSmtp().getServerSetup());
    }

    /** Logs the phone in to this account from the login screen's Connect and waits for the list. */
    static MessageListCanvas connect(String id) throws Exception {
        Prevoy.userName = id;
        Prevoy.password = "pw";
        Settings.mailboxIndex = 1;
        Settings.firstMessage = 1;
        Settings.selectedMessage = 1;
        show(AccountForm.class, ScreenNavigator.ACCOUNT_MANAGER);
        command("Connect");
        return await(MessageListCanvas.class);
    }
}
