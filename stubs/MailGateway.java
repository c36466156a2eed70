/*
 * STAND-IN for the mail gateway that the phone talks to (http://mailgw.example/gw/gw.php), a server
 * that can't be had. It answers the commands GatewayRequest sends, in the byte format ResponseParser
 * reads, from gateway accounts kept in memory. The remote mailboxes behind it are real mail servers:
 * an embedded GreenMail (SMTP, POP3, IMAP on loopback) serves every remote host name the phone gives,
 * and this stand-in is its client through Jakarta Mail. The phone reaches it through its JVM's
 * http.proxyHost / http.proxyPort setting.
 *
 * Start: java MailGateway <http port> <address:password>...   (SMTP on port+1, POP3 +2, IMAP +3)
 */
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.Address;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.eclipse.angus.mail.pop3.POP3Folder;

/**
 * Answers the phone's gateway commands over HTTP from accounts held only in memory, so every
 * account, mailbox, address book and reply or forward mark is lost when the process ends. handle
 * decodes the query and body parameters into one map, command checks the login and dispatches, and
 * each mailbox command opens its folder on the embedded GreenMail through inFolder, does its work
 * and closes the store. handle is synchronized, so requests run one at a time and the per-mailbox
 * known, hidden and marks sets need no other locking.
 */
public class MailGateway {

    static final char GS = 0x1D, RS = 0x1F;

    /** One remote mailbox of a gateway account. */
    static class Mailbox {
        String type, email, label, password, login, dir;
        Set<String> known = new HashSet<>();     // uids in the mailbox at the last msglist
        Set<String> hidden = new HashSet<>();    // deleted with dos=false: kept on the server
        Map<String, String> marks = new HashMap<>(); // uid -> "r" after a reply, "f" after a forward, or both
    }

    /** A gateway account. */
    static class Account {
        String id, password, fullName, phone;
        List<Mailbox> mailboxes = new ArrayList<>();
        List<String> addressBook = new ArrayList<>();
    }

    /** An answer that the phone shows as an error: code and text. */
    static class Refusal extends Exception {
        final int code;
        Refusal(int code, String text) { super(text); this.code = code; }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final GreenMail greenMail;
    final HttpServer server;

    /** port: the HTTP port (0: any free one); mailPort: SMTP, then POP3 and IMAP (0: any free). */
    public MailGateway(int port, int mailPort, String... users) throws Exception {
        ServerSetup[] setups = {
            new ServerSetup(mailPort, "127.0.0.1", "smtp"),
            new ServerSetup(mailPort == 0 ? 0 : mailPort + 1, "127.0.0.1", "pop3"),
            new ServerSetup(mailPort == 0 ? 0 : mailPort + 2, "127.0.0.1", "imap") };
        for (int i = 0; i < setups.length; i++) {
            if (mailPort == 0) setups[i] = setups[i].dynamicPort();
        }
        greenMail = new GreenMail(setups);
        greenMail.start();
        for (String user : users) {
            int colon = user.indexOf(':');
            greenMail.setUser(user.substring(0, colon), user.substring(0, colon), user.substring(colon + 1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public GreenMail mail() { return greenMail; }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String[] users = new String[args.length - 1];
        System.arraycopy(args, 1, users, 0, users.length);
        MailGateway gateway = new MailGateway(port, port + 1, users);
        System.out.println("Gateway on 127.0.0.1:" + gateway.port() + ", SMTP " + gateway.greenMail.getSmtp().getPort()
                + ", POP3 " + gateway.greenMail.getPop3().getPort() + ", IMAP " + gateway.greenMail.getImap().getPort());
    }

    // ---- HTTP ----

    synchronized void handle(HttpExchange exchange) {
        byte[] answer;
        try {
            Map<String, String> q = new HashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), q);
            parseParams(new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1), q);
            System.out.println("Gateway: " + q.get("s"));
            Object result = command(q);
            answer = result instanceof byte[] ? (byte[]) result : ((String) result).getBytes(ISO_8859_1);
        } catch (Refusal r) {
            answer = payload(r.code, r.getMessage()).getBytes(ISO_8859_1);
        } catch (Exception e) {
            e.printStackTrace();
            answer = payload(99, "Gateway error: " + e.getMessage()).getBytes(ISO_8859_1);
        }
        try {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            System.out.println("Gateway: can not answer " + e);
        }
    }

    /** Reads a=b&c=d, each value %xx-decoded byte by byte. */
    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            StringBuilder decoded = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '%' && i + 2 < value.length()) {
                    decoded.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    decoded.append(c);
                }
            }
            if (key.length() > 0) into.put(key, decoded.toString());
        }
    }

    /** A value the phone sent, with its unset fields ("null") as empty. */
    static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null || value.equals("null") ? "" : value;
    }

    static String clean(String text) {
        return text == null ? "" : text.replace(GS, ' ').replace(RS, ' ');
    }

    /** code GS RS payload GS RS: the answer of every command but msglist and msgview. */
    static String payload(int code, String text) {
        return code + "" + GS + RS + clean(text) + GS + RS;
    }

    // ---- Commands ----

    Object command(Map<String, String> q) throws Exception {
        String s = param(q, "s");
        if (s.equals("useradd")) return userAdd(q);
        if (s.equals("imapfolders")) return imapFolders(q);
        if (s.equals("forgotpassword")) return forgotPassword(q);
        Account account = accounts.get(param(q, "u"));
        if (account == null || !account.password.equals(param(q, "p"))) {
            throw new Refusal(10, "Invalid Login ID or Password.");
        }
        if (s.equals("msglist")) return messageList(account, q);
        if (s.equals("msgview")) return messageView(account, q);
        if (s.equals("msgdel")) return deleteMessages(account, q);
        if (s.equals("compose")) return compose(account, q);
        if (s.equals("poll")) return poll(account, q);
        if (s.equals("viewimage")) return viewImage(account, q);
        if (s.equals("getabook")) return payload(0, joined(account.addressBook));
        if (s.equals("addaddress")) {
            addAddress(account, param(q, "address"));
            return payload(0, "");
        }
        if (s.equals("deladdress")) {
            for (String address : param(q, "deladdress").split(",")) account.addressBook.remove(address.trim());
            return payload(0, "");
        }
        if (s.equals("getmbox")) {
            List<String> labels = new ArrayList<>();
            for (Mailbox m : account.mailboxes) labels.add(m.label);
            return payload(0, joined(labels));
        }
        if (s.equals("delmbox")) {
            account.mailboxes.remove(mailbox(account, param(q, "delmailbox")));
            return payload(0, "");
        }
        if (s.equals("newmailbox")) {
            account.mailboxes.add(newMailbox(q));
            return payload(0, "" + account.mailboxes.size());
        }
        if (s.equals("changepw")) {
            account.password = param(q, "newpass");
            return payload(0, "");
        }
        throw new Refusal(11, "Unknown request " + s);
    }

    static String joined(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String item : items) b.append(item).append(';');
        return b.toString();
    }

    static Mailbox mailbox(Account account, String number) throws Refusal {
        int n = number.length() == 0 ? 1 : Integer.parseInt(number);
        if (n < 1 || n > account.mailboxes.size()) throw new Refusal(12, "No such mailbox.");
        return account.mailboxes.get(n - 1);
    }

    static void addAddress(Account account, String address) {
        address = address.trim().toLowerCase();
        if (address.length() > 0 && !account.addressBook.contains(address)) account.addressBook.add(address);
    }

    Object userAdd(Map<String, String> q) throws Exception {
        String id = param(q, "newid");
        if (accounts.containsKey(id)) {
            int n = 2;
            while (accounts.containsKey(id + n)) n++;
            throw new Refusal(82, id + n);
        }
        Account account = new Account();
        account.mailboxes.add(newMailbox(q));
        account.id = id;
        account.password = param(q, "newpassword");
        account.fullName = param(q, "fullname");
        account.phone = param(q, "phonenumber");
        accounts.put(id, account);
        return payload(0, "");
    }

    /** A mailbox from the request's fields, refused unless it can log in to its server. */
    Mailbox newMailbox(Map<String, String> q) throws Exception {
        Mailbox m = new Mailbox();
        m.type = param(q, "mailbox");
        m.email = param(q, "emailaddress");
        m.label = param(q, "mailboxname");
        m.password = param(q, "remotepassword");
        m.login = param(q, "remotelogin");
        // The mail server knows its users by their whole address.
        if (m.type.equals("web") || m.login.length() == 0 || m.email.startsWith(m.login + "@")) {
            m.login = m.email;
        }
        m.dir = param(q, "remotedir").length() > 0 ? param(q, "remotedir") : "INBOX";
        inFolder(m, Folder.READ_ONLY, folder -> null);
        return m;
    }

    Session session() {
        Properties props = new Properties();
        props.put("mail.smtp.host", "127.0.0.1");
        props.put("mail.smtp.port", "" + greenMail.getSmtp().getPort());
        return Session.getInstance(props);
    }

    /** Opens the mailbox's folder on the mail server: POP3 for pop3 and web, IMAP for imap. */
    Folder open(Mailbox m, int mode) throws Exception {
        boolean imap = m.type.equals("imap");
        Store store = session().getStore(imap ? "imap" : "pop3");
        try {
            // The remote host the phone names is neither stored nor used: every mailbox logs in to
            // the embedded GreenMail on loopback, so a wrong host name still succeeds whenever the
            // login and password match a GreenMail user.
            store.connect("127.0.0.1", imap ? greenMail.getImap().getPort() : greenMail.getPop3().getPort(), m.login, m.password);
        } catch (Exception e) {
            throw new Refusal(20, "Can not log in to " + m.email + ": " + e.getMessage());
        }
        Folder folder = store.getFolder(imap ? m.dir : "INBOX");
        folder.open(mode);
        return folder;
    }

    /** Work done on a mailbox's open folder. */
    interface FolderWork {
        Object run(Folder folder) throws Exception;
    }

    /** Opens the mailbox's folder, does the work, and logs out. */
    Object inFolder(Mailbox m, int mode, FolderWork work) throws Exception {
        Folder folder = open(m, mode);
        try {
            return work.run(folder);
        } finally {
            folder.getStore().close();
        }
    }

    static String uid(Folder folder, Message message) throws Exception {
        if (folder instanceof POP3Folder) return ((POP3Folder) folder).getUID(message);
        return "" + ((UIDFolder) folder).getUID(message);
    }

    /** The mailbox's messages, newest first, without the hidden ones. */
    static List<Message> visible(Mailbox m, Folder folder) throws Exception {
        List<Message> list = new ArrayList<>();
        Message[] all = folder.getMessages();
        for (int i = all.length - 1; i >= 0; i--) {
            if (!m.hidden.contains(uid(folder, all[i]))) list.add(all[i]);
        }
        return list;
    }

    static Message find(Mailbox m, Folder folder, String uid) throws Exception {
        for (Message message : visible(m, folder)) {
            if (uid(folder, message).equals(uid)) return message;
        }
        throw new Refusal(13, "The message is no longer on the server.");
    }

    /** Header row: no host, the mailbox labels, the message count. */
    static String header(Account account, int count) {
        StringBuilder labels = new StringBuilder();
        for (Mailbox m : account.mailboxes) labels.append(clean(m.label)).append(';');
        return "0" + GS + "" + GS + labels + GS + count + "" + GS + RS;
    }

    Object messageList(Account account, Map<String, String> q) throws Exception {
        String newDefault = param(q, "newdefault");
        if (newDefault.length() > 0) {
            Mailbox first = mailbox(account, newDefault);
            account.mailboxes.remove(first);
            account.mailboxes.add(0, first);
        }
        Mailbox m = mailbox(account, param(q, "mbox"));
        return inFolder(m, Folder.READ_ONLY, folder -> {
            List<Message> messages = visible(m, folder);
            int index = Math.max(1, Integer.parseInt(param(q, "msgindex")));
            int count = Integer.parseInt(param(q, "msgnum"));
            StringBuilder answer = new StringBuilder(header(account, messages.size()));
            for (int i = index - 1; i < messages.size() && i < index - 1 + count; i++) {
                answer.append(row(m, folder, messages.get(i), q, Integer.parseInt(param(q, "msgsize"))));
            }
            Set<String> known = new HashSet<>();
            for (Message message : messages) known.add(uid(folder, message));
            m.known = known;
            return answer.toString();
        });
    }

    Object messageView(Account account, Map<String, String> q) throws Exception {
        Mailbox m = mailbox(account, param(q, "mbox"));
        return inFolder(m, Folder.READ_ONLY, folder -> header(account, visible(m, folder).size())
                + row(m, folder, find(m, folder, param(q, "msguid")), q, Integer.parseInt(param(q, "msgsize"))));
    }

    /** A message row: sender, -, date, subject, body, flags, uid, image names. */
    String row(Mailbox m, Folder folder, Message message, Map<String, String> q, int size) throws Exception {
        String uid = uid(folder, message);
        StringBuilder flags = new StringBuilder();
        if (!m.known.contains(uid)) flags.append('n');
        if (m.marks.containsKey(uid)) flags.append(m.marks.get(uid));
        String[] priority = message.getHeader("X-Priority");
        if (priority != null && (priority[0].startsWith("1") || priority[0].startsWith("2"))) flags.append('h');
        String body = wrap(text(message), Integer.parseInt(param(q, "msgwrap")));
        if (body.length() > size) {
            body = body.substring(0, size);
            flags.append('m');
        }
        StringBuilder images = new StringBuilder();
        for (Part part : images(message)) images.append(clean(part.getFileName())).append(';');
        if (images.length() > 0) flags.append('i');
        Address[] from = message.getFrom();
        String sender = from == null ? "" : ((InternetAddress) from[0]).getAddress();
        String date = message.getSentDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(message.getSentDate());
        String[] columns = { sender, "", date, message.getSubject(), body, flags.toString(), uid, images.toString() };
        StringBuilder row = new StringBuilder();
        for (String column : columns) row.append(clean(column)).append(GS);
        return row.append(RS).toString();
    }

    /** The first text/plain part of a message. */
    static String text(Part part) throws Exception {
        if (part.isMimeType("text/plain")) return part.getContent().toString();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = text(multipart.getBodyPart(i));
                if (text.length() > 0) return text;
            }
        }
        return "";
    }

    /** The image attachments of a message. */
    static List<Part> images(Part part) throws Exception {
        List<Part> found = new ArrayList<>();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) found.addAll(images(multipart.getBodyPart(i)));
        } else if (part.isMimeType("image/*") && part.getFileName() != null) {
            found.add(part);
        }
        return found;
    }

    /** Breaks text into lines of at most width characters, at a space where one is. */
    static String wrap(String text, int width) {
        StringBuilder out = new StringBuilder();
        String[] lines = text.replace("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            while (line.length() > width) {
                int cut = line.lastIndexOf(' ', width);
                if (cut <= 0) cut = width;
                out.append(line, 0, cut).append('\n');
                line = line.substring(cut).trim();
            }
            out.append(line);
            if (l < lines.length - 1) out.append('\n');
        }
        return out.toString();
    }

    Object deleteMessages(Account account, Map<String, String> q) throws Exception {
        Mailbox m = mailbox(account, param(q, "mbox"));
        Set<String> uids = new HashSet<>();
        for (String uid : param(q, "uidl").split(";")) if (uid.length() > 0) uids.add(uid);
        if (param(q, "dos").equals("false")) {
            m.hidden.addAll(uids);
            return payload(0, "");
        }
        return inFolder(m, Folder.READ_WRITE, folder -> {
            for (Message message : folder.getMessages()) {
                if (uids.contains(uid(folder, message))) message.setFlag(Flags.Flag.DELETED, true);
            }
            folder.close(true);
            return payload(0, "");
        });
    }

    Object compose(Account account, Map<String, String> q) throws Exception {
        Mailbox m = mailbox(account, param(q, "mbox"));
        MimeMessage mail = new MimeMessage(session());
        mail.setFrom(new InternetAddress(m.email, account.fullName));
        InternetAddress[] to = InternetAddress.parse(param(q, "to"));
        if (to.length == 0) throw new Refusal(30, "Missing recipient.");
        mail.setRecipients(Message.RecipientType.TO, to);
        InternetAddress[] cc = InternetAddress.parse(param(q, "cc"));
        if (cc.length > 0) mail.setRecipients(Message.RecipientType.CC, cc);
        mail.setSubject(param(q, "sub"));
        String forward = param(q, "fwd"), reply = param(q, "reply");
        if (forward.length() > 0) {
            MimeBodyPart text = new MimeBodyPart();
            text.setText(param(q, "body"));
            MimeBodyPart original = new MimeBodyPart();
            original.setContent(inFolder(m, Folder.READ_ONLY, folder -> new MimeMessage((MimeMessage) find(m, folder, forward))),
                    "message/rfc822");
            mail.setContent(new MimeMultipart(text, original));
            m.marks.merge(forward, "f", String::concat);
        } else {
            mail.setText(param(q, "body"));
        }
        Transport.send(mail);
        if (reply.length() > 0) m.marks.merge(reply, "r", String::concat);
        for (InternetAddress a : to) addAddress(account, a.getAddress());
        for (InternetAddress a : cc) addAddress(account, a.getAddress());
        return payload(0, "");
    }

    Object poll(Account account, Map<String, String> q) throws Exception {
        Mailbox m = mailbox(account, param(q, "mbox"));
        return inFolder(m, Folder.READ_ONLY, folder -> {
            for (Message message : visible(m, folder)) {
                if (!m.known.contains(uid(folder, message))) return payload(97, "New mail");
            }
            return payload(0, "");
        });
    }

    /** The named image of a message, scaled to fit width x height, as PNG bytes. */
    Object viewImage(Account account, Map<String, String> q) throws Exception {
        Mailbox m = mailbox(account, param(q, "mbox"));
        return inFolder(m, Folder.READ_ONLY, folder -> {
            for (Part part : images(find(m, folder, param(q, "msguid")))) {
                if (!param(q, "imagename").equals(part.getFileName())) continue;
                InputStream in = part.getInputStream();
                BufferedImage image = ImageIO.read(in);
                if (image == null) throw new Refusal(40, "Can not read the image " + part.getFileName());
                int width = Integer.parseInt(param(q, "width")), height = Integer.parseInt(param(q, "height"));
                double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
                int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
                BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(scaled, "png", png);
                return png.toByteArray();
            }
            throw new Refusal(41, "No such image.");
        });
    }

    Object forgotPassword(Map<String, String> q) throws Exception {
        Account account = accounts.get(param(q, "u"));
        String email = param(q, "email").trim().toLowerCase();
        boolean found = false;
        if (account != null) {
            for (Mailbox m : account.mailboxes) found |= m.email.equalsIgnoreCase(email);
        }
        if (!found) throw new Refusal(50, "The address " + email + " does not belong to that Login ID.");
        account.password = Long.toString(System.nanoTime() % 100000000L, 36);
        MimeMessage mail = new MimeMessage(session());
        mail.setFrom(new InternetAddress("support@mailgw.example", "Mobile Mail"));
        mail.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
        mail.setSubject("Your new Mobile Mail password");
        mail.setText("Login ID: " + account.id + "\nNew password: " + account.password + "\n");
        Transport.send(mail);
        return payload(0, "Password has been reset.  A new password has been emailed to " + email);
    }

    Object imapFolders(Map<String, String> q) throws Exception {
        Store store = session().getStore("imap");
        try {
            // The "rh" host name appears only in the refusal text; the folder list always comes
            // from the embedded IMAP server, whatever host the phone sent.
            store.connect("127.0.0.1", greenMail.getImap().getPort(), param(q, "ru"), param(q, "rp"));
        } catch (Exception e) {
            throw new Refusal(20, "Can not log in to " + param(q, "rh") + ": " + e.getMessage());
        }
        try {
            List<String> names = new ArrayList<>();
            for (Folder folder : store.getDefaultFolder().list("*")) names.add(folder.getFullName());
            return payload(0, joined(names));
        } finally {
            store.close();
        }
    }
}
