/*
 * Unit checks, run in the test JVM, of the reply parser, the header parse in Settings, the
 * key-to-command table and the preferences record. Several of them change static state
 * (NetworkFetch.serverHost, Prevoy's user name and password, SettingsForm flags) and reset it in
 * finally blocks so that later tests find it set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on: reading answers, the list header, keys and saved preferences. */
public class RulesTest extends PhoneTest {

    /**
     * Lets replies be written readably: '|' becomes the 0x1D character that ends a column and '~'
     * becomes the 0x1F character that ends a row, as the parser reads them.
     */
    static byte[] bytes(String s) {
        return s.replace('|', (char) 0x1D).replace('~', (char) 0x1F).getBytes();
    }

    @Test
    public void parserReadsCodesColumnsAndRowsAndStopsAtWhatDoesNotFit() {
        // Read as three rows of four columns: row 0 is 0, empty, a;b; and 2, so errorCode is 0 and
        // the semicolons stay inside their cell; x|y and z fill rows 1 and 2.
        ResponseParser parser = new ResponseParser(1);
        String[][] rows = parser.parseResponse(bytes("0||a;b;|2|~x|y|~z|"), 3, 4);
        assertEquals(0, parser.errorCode);
        assertEquals("0", rows[0][0]);
        assertEquals("a;b;", rows[0][2]);
        assertEquals("y", rows[1][1]);
        assertEquals("z", rows[2][0]);

        parser = new ResponseParser(4);
        // A non-zero first cell becomes errorCode while the rows after it are still read, so free2
        // reaches the caller.
        rows = parser.parseResponse(bytes("82|~free2|~"), 2, 2);
        assertEquals(82, parser.errorCode);
        assertEquals("free2", rows[1][0]);

        parser = new ResponseParser(4);
        // A row with three columns in a two-column grid: the extra c is dropped and b stays at
        // index 1.
        rows = parser.parseResponse(bytes("0|~a|b|c|~"), 2, 2);
        assertEquals("b", rows[1][1]);

        parser = new ResponseParser(4);
        // A reply that does not start with a number gives -93; for this one errorText holds its
        // last ten characters, age</html>.
        parser.parseResponse(bytes("<html>a proxy's page</html>"), 2, 2);
        assertEquals(-93, parser.errorCode);
        assertEquals("age</html>", parser.errorText);

        parser = new ResponseParser(4);
        // A non-numeric code still gives -93, but the rows after it are read as usual.
        rows = parser.parseResponse(bytes("OK|~fine|~"), 2, 2);
        assertEquals(-93, parser.errorCode);
        assertEquals("fine", rows[1][0]);
    }

    @Test
    public void parserFollowsOnlyAVendorHost() {
        try {
            // The second cell of the first row names a server: this bare host is not taken, so
            // serverHost stays null, while the full URL below is.
            new ResponseParser(1).parseResponse(bytes("0|evil.example.com|~"), 2, 2);
            assertNull(NetworkFetch.serverHost);
            new ResponseParser(1).parseResponse(bytes("0|http://gw2.appvendor.example/x|~"), 2, 2);
            assertEquals("http://gw2.appvendor.example/x", NetworkFetch.serverHost);
        } finally {
            // serverHost is static, so it is cleared here for the tests that follow.
            NetworkFetch.serverHost = null;
        }
    }

    @Test
    public void listHeaderGivesMailboxesCountAndRows() {
        // The first row is the header, with the names in column 2 and the message count in column
        // 3; the row of nulls marks where the data stops.
        Settings.records = new String[][] { { "0", "", "Home;Work;x", "12" }, { "a", "", "", "" }, { "b", "", "", "" },
                { null, null, null, null } };
        Settings.parseData();
        // Three names are given but fieldCount is 2: x, with no ';' after it, is not counted.
        assertEquals(12, Settings.messageCount);
        assertEquals(2, Settings.fieldCount);
        assertEquals("Work", Settings.fields[1]);
        // Rows a and b follow the header, so rowCount and totalRows are both 2.
        assertEquals(2, Settings.rowCount);
        assertEquals(2, Settings.totalRows);
    }

    @Test
    public void keysMapToCommandNumbers() {
        // A digit key gives its own number even with FIRE as its game action. -6 gives 38 alone
        // but 34 with DOWN, so the game action is checked before that key code. 999 has no entry
        // and gives 43, as -5 with FIRE does.
        assertEquals(5, KeyCodeMapper.toGameAction(Canvas.KEY_NUM5, Canvas.FIRE));
        assertEquals(31, KeyCodeMapper.toGameAction(Canvas.KEY_POUND, 0));
        assertEquals(32, KeyCodeMapper.toGameAction(Canvas.KEY_STAR, 0));
        assertEquals(38, KeyCodeMapper.toGameAction(-6, 0));
        assertEquals(37, KeyCodeMapper.toGameAction(-7, 0));
        assertEquals(43, KeyCodeMapper.toGameAction(-5, Canvas.FIRE));
        assertEquals(33, KeyCodeMapper.toGameAction(-1, Canvas.UP));
        assertEquals(36, KeyCodeMapper.toGameAction(-4, Canvas.RIGHT));
        assertEquals(34, KeyCodeMapper.toGameAction(-6, Canvas.DOWN));
        assertEquals(37, KeyCodeMapper.toGameAction(-4, 0));
        assertEquals(43, KeyCodeMapper.toGameAction(999, 0));
    }

    @Test
    public void preferencesRoundTripAndAFirstStartLeavesTheFontToTheSplash() throws Exception {
        String user = Prevoy.userName, password = Prevoy.password;
        try {
            Prevoy.userName = "kept";
            Prevoy.password = "secret";
            SettingsForm.deleteOnServer = false;
            SettingsForm.largeFont = true;
            // Save, clear the fields in memory, then load: the loaded values must be the saved
            // ones, and largeFont turns charWidth from 5 into 7.
            PreferencesStore.saveSettings();
            Prevoy.userName = null;
            Prevoy.password = null;
            SettingsForm.deleteOnServer = true;
            Prevoy.charWidth = 5;
            PreferencesStore.loadSettings();
            assertEquals("kept", Prevoy.userName);
            assertEquals("secret", Prevoy.password);
            assertEquals(false, SettingsForm.deleteOnServer);
            assertEquals(7, Prevoy.charWidth);

            SettingsForm.savePassword = false;
            PreferencesStore.saveSettings();
            RecordStore store = RecordStore.openRecordStore("pfs", false);
            // With savePassword off, the record starts with the user name and then the text null
            // where the password would be.
            assertEquals("kept;null;", new String(store.getRecord(1)).substring(0, 10));
            store.closeRecordStore();

            // With no pfs store, loadSettings gives fontPercent 1 and SplashScreen then sets 140;
            // columnWidth becomes (176 - 4) / 7 = 24, with charWidth still 7 from the load above.
            RecordStore.deleteRecordStore("pfs");
            PreferencesStore.loadSettings();
            assertEquals(1, Prevoy.fontPercent);
            new SplashScreen();
            assertEquals(140, Prevoy.fontPercent);
            assertEquals((176 - 4) / 7, Settings.columnWidth);
        } finally {
            SettingsForm.savePassword = true;
            Prevoy.userName = user;
            Prevoy.password = password;
            SettingsForm.deleteOnServer = true;
            // Saving again writes the reset values back to pfs for the tests that run after this
            // one.
            PreferencesStore.saveSettings();
        }
    }
}
