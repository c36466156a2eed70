/*
 * Persists user settings as one semicolon-terminated text record in the RMS store "pfs" and
 * restores them into static fields of Prevoy, SettingsForm and NetworkFetch. saveSettings deletes
 * and recreates the store each time so that its single record is record 1, which is the record
 * loadSettings reads. Both methods depend on the same fixed field order, so reordering fields
 * would misread records saved earlier.
 */
import javax.microedition.rms.RecordStore;

/**************************************************************************
* Mail client for MIDP2.0 phones; PreferencesStore.java;
*
* This class manages persistance of various user settings
***************************************************************************/

public final class PreferencesStore {


/* Save preferences to the RMS store */

public static void saveSettings() {
// The three flags below are written as 1 unless the setting is off; font and the address-list flag
// are written as 0 unless on.
int compress = 1;
int psw = 1;
int dos = 1;
int font = 0;
int sup = 0;
String buf;

	if (SettingsForm.compressionEnabled == false)
		compress = 0;

 	if (SettingsForm.savePassword == false)
		psw = 0;

	if (SettingsForm.deleteOnServer == false)
		dos = 0;

	if (SettingsForm.largeFont == true)
		font = 1;

	if (SettingsForm.suppressAddressList == true)
		sup = 1;

	// Field order: user name, password or the text "null", compression, save-password flag, max
	// message size, idle refresh, server host, delete-on-server, font, address-list flag. Each is
	// followed by ';', so the record ends with a separator.
	buf = new StringBuffer().append(Prevoy.userName).append(";")
						    .append(SettingsForm.savePassword ? Prevoy.password : "null").append(";")
							.append(Integer.toString(compress)).append(";")
							.append(Integer.toString(psw)).append(";")
							.append(Integer.toString(SettingsForm.maxMessageSize)).append(";")
							.append(Long.toString(SettingsForm.idleRefreshMillis)).append(";")
							.append(NetworkFetch.serverHost).append(";")
							.append(Integer.toString(dos)).append(";")
							.append(Integer.toString(font)).append(";")
							.append(Integer.toString(sup)).append(";")
							.toString();

    System.out.println(new StringBuffer().append("Settings: ").append(buf).toString());

    try {
    	// Deleting first leaves only one record in the store; on a first save there is no store
    	// yet, and the failure is only logged.
    	RecordStore.deleteRecordStore("pfs");
    } catch (Exception e) {
    	System.out.println(new StringBuffer().append("Cannot delete Record Store ").append(e).toString());
    }

	try {
	RecordStore rs = RecordStore.openRecordStore("pfs", true);
	try {
		// A write failure is shown to the user in an alert, and the finally block still closes the
		// store.
		rs.addRecord(buf.getBytes(), 0, buf.getBytes().length);
			System.out.println(new StringBuffer().append("Saved record as ").append(buf).toString());
	} catch (Exception e) {
		System.out.println(new StringBuffer().append("Can not save record ").append(e).toString());
		AlertForm alert = new AlertForm(-1, new StringBuffer().append("Unable to save preferences, please report this error to support for assistance ").append(e).toString());
		Prevoy.display.setCurrent(alert);
	} finally {
		rs.closeRecordStore();
	}
	} catch (Exception e) {
		System.out.println(new StringBuffer().append("Can not open record store ").append(e).toString());
		AlertForm alert = new AlertForm(-1, new StringBuffer().append("Unable to open preferences for saving, please report this error to support for assistance ").append(e).toString());
		Prevoy.display.setCurrent(alert);
	}
}	/* End of saveSettings() */



/* Load preference settings from the RMS store */

public static void loadSettings() {
byte[] record = null;
String str;
String buf = null;

	try {
	// Opening with create enabled makes an empty store on first start; fetching record 1 then
	// fails and is logged, leaving buf null.
	RecordStore rs = RecordStore.openRecordStore("pfs", true);

	try {
	  if ((record = rs.getRecord(1)) == null)
		buf = null;
	else
		buf = new String(record);

		} catch (Exception e) {
		    System.out.println(new StringBuffer().append("Can not fetch record (first start?) ").append(e).toString());
		} finally {
			rs.closeRecordStore();
		}
    } catch (Exception e) {
		System.out.println(new StringBuffer().append("Can not open record store ").append(e).toString());
    }

	if (buf != null)  {
		System.out.println(new StringBuffer().append("SR: ").append(buf).toString());
		String[] setting = new String[16];
		int k = 0;
		int i;
		int len;
  		char c;
		str = new String();

		// Splits on ';' into at most 16 fields; text after the last separator is dropped, and
		// empty fields are kept as empty strings.
		for (i = 0, len = buf.length(); i < len; i++) {
           	if ((c = buf.charAt(i)) == ';') {
				setting[k++] = str;
		    	str = new String();
  			} else {
  				str = new StringBuffer().append(str).append(c).toString();
  			}
			if (k == 16)
		    	break;
		}

		/* Apply settings to the globals
	 	*
 	 	*	 userName = setting[0];
 	 	*	 password = setting[1];
 	 	*	 compressionEnabled = setting[2];
 	 	*	 savePassword = setting[3];
 	 	*	 maxMessageSize = setting[4];
 	 	*	 idleRefreshMillis = setting[5];
 	 	*	 serverHost = setting[6];
 	 	*	 deleteOnServer = setting[7];
 	 	*/

		try {

		    if (setting[0] != null) Prevoy.userName = setting[0];
		    if (setting[1] != null) Prevoy.password = setting[1];

		    // These flags are only ever turned off here, so a missing field or any value other
		    // than 0 leaves the default in place.
		    if (setting[2] != null && Integer.parseInt(setting[2]) == 0) SettingsForm.compressionEnabled = false;
	 	    if (setting[3] != null && Integer.parseInt(setting[3]) == 0) SettingsForm.savePassword = false;

		    // A field that fails to parse aborts the rest of the block, so later settings keep
		    // their current values and an alert is shown.
		    if (setting[4] != null) SettingsForm.maxMessageSize = Integer.valueOf(setting[4]).intValue();
		    if (setting[5] != null) SettingsForm.idleRefreshMillis = Long.parseLong(setting[5]);
		    // The stored host replaces the default only when it contains the expected domain
		    // suffix; otherwise the default stays.
		    if (setting[6].indexOf(".mailservice.example") != -1) {
				System.out.println(new StringBuffer().append("[WARNING] Changing default server to ").append(setting[6]).toString());
				NetworkFetch.serverHost = setting[6];
			}
		    if (setting[7] != null && Integer.parseInt(setting[7]) == 0) SettingsForm.deleteOnServer = false;

		    if (setting[8] != null) {
				System.out.println("Found font size record");
				// The font flag also sets the shared metrics: 7-pixel characters, 14-pixel lines
				// and 140% for the large font, or 5, 10 and 100 otherwise.
				if (Integer.parseInt(setting[8]) == 1) {
					System.out.println("Setting Large Font");
					SettingsForm.largeFont = true;
					Prevoy.charWidth = 7;
					Prevoy.lineHeight = 14;
					Prevoy.fontPercent = 140;
				} else {
					SettingsForm.largeFont = false;
					Prevoy.charWidth = 5;
					Prevoy.lineHeight = 10;
					Prevoy.fontPercent = 100;
				  }
			}
		    if (setting[9] != null) {
				if (Integer.parseInt(setting[9]) != 0) SettingsForm.suppressAddressList = true;
			}

		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Can not restore preferences ").append(e).toString());
			AlertForm alert = new AlertForm(-1, new StringBuffer().append("Unable to restore preferences, please report this error to support for assistance ").append(e).toString());
			Prevoy.display.setCurrent(alert);
		}

	} else {
		System.out.println("Empty stored record (first start?) ");
		// With no stored record, every setting except fontPercent keeps its default.
		Prevoy.fontPercent = 1;
	}
}	/* End of loadSettings() */


}
