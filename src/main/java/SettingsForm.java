/*
 * Shows the user's settings as exclusive choice groups and writes the choices back into the public
 * static fields that the rest of the program reads. The constructor turns each static value into a
 * selected index. The OK command maps the indexes back to values, saves them through
 * PreferencesStore.saveSettings and returns to the current screen. Index 0 is the first listed
 * option, which is "Yes" or "Enabled" for the boolean settings.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SettingsForm extends Form
	implements CommandListener {

	// settings
	public static boolean savePassword = true;
	public static boolean compressionEnabled = false;
	public static int maxMessageSize = 500;
	/**
	 * Milliseconds between idle refreshes, where 0 means none; the form offers 0, 300000 (5 min)
	 * and 900000 (15 min).
	 */
	public static long idleRefreshMillis = 0;
	public static boolean deleteOnServer = true;
	public static boolean largeFont = false;
	public static boolean suppressAddressList = false;
	
	// constructor parameters: text, type of choice (exclusive 1, multiple 2), String elements of the choice, icon
	public ChoiceGroup compressionChoice = new ChoiceGroup(
			"Compression", ChoiceGroup.EXCLUSIVE,
			new String[] { "Enabled", "Disabled" }, null
	);
	
	public ChoiceGroup savePasswordChoice = new ChoiceGroup(
			"Save Password", ChoiceGroup.EXCLUSIVE,
			new String[] { "Yes", "No" }, null
	);
	public ChoiceGroup maxMsgSizeChoice = new ChoiceGroup(
			"Max Msg Size", ChoiceGroup.EXCLUSIVE,
			new String[] { "500", "1000" }, null
	);
	public ChoiceGroup idleRefreshChoice = new ChoiceGroup(
			"Idle Refresh", ChoiceGroup.EXCLUSIVE,
			new String[] { "None", "Every 5 min", "Every 15 min" }, null
	);
	public ChoiceGroup deleteOnServerChoice = new ChoiceGroup(
			"Delete Messages on Server", ChoiceGroup.EXCLUSIVE,
			new String[] { "Yes", "No" }, null
	);

	
	private Command okCommand;

	public SettingsForm() {
		super("Settings");

		if(compressionEnabled)
			compressionChoice.setSelectedIndex(0, true);
		
		else
			compressionChoice.setSelectedIndex(1, true);

		if (savePassword)
			savePasswordChoice.setSelectedIndex(0, true);
		else
			savePasswordChoice.setSelectedIndex(1, true);


		if (deleteOnServer)
			deleteOnServerChoice.setSelectedIndex(0, true);
		else
			deleteOnServerChoice.setSelectedIndex(1, true);
		


		// A size of 5000 also selects the 1000 entry, and any other unlisted size is shown as 500.
		if( maxMessageSize == 500)
			maxMsgSizeChoice.setSelectedIndex(0, true);
		else if( maxMessageSize == 1000)
			maxMsgSizeChoice.setSelectedIndex(1, true);
		else if( maxMessageSize == 5000)
			maxMsgSizeChoice.setSelectedIndex(1, true);
		else
			maxMsgSizeChoice.setSelectedIndex(0, true);


		// Any nonzero value other than 300000 is shown as the 15-minute entry.
		if( idleRefreshMillis == 0)
			idleRefreshChoice.setSelectedIndex(0, true);
		else if( idleRefreshMillis == 5*60*1000)
			idleRefreshChoice.setSelectedIndex(1, true);
		else
			idleRefreshChoice.setSelectedIndex(2, true);

		
		append(savePasswordChoice);
		append(maxMsgSizeChoice);
		append(idleRefreshChoice);
		append(deleteOnServerChoice);

		// Created with the BACK type and it is the only command, so settings are applied only when
		// it is pressed.
		okCommand = new Command("OK", Command.BACK, 1);
		addCommand(okCommand);
		setCommandListener(this);
	}

	// handle application events
	public final void commandAction(Command c, Displayable d) {

		if(c == okCommand) { // user has pressed ok
			if(compressionChoice.getSelectedIndex() == 0) // compression enabled
				compressionEnabled = true;
			else // no compression
				compressionEnabled = false;


			if(savePasswordChoice.getSelectedIndex() == 0) // save password
				savePassword = true;
			else
				savePassword = false;


			if(deleteOnServerChoice.getSelectedIndex() == 0) // delete from the server
				deleteOnServer = true;
			else
				deleteOnServer = false;


			// Each group offers exactly the listed options, so the index checks cover every index
			// the group can return.
			if(maxMsgSizeChoice.getSelectedIndex() == 0) // 500
				maxMessageSize = 500;
			else if(maxMsgSizeChoice.getSelectedIndex() == 1) //1000
				maxMessageSize = 1000;

			if(idleRefreshChoice.getSelectedIndex() == 0) // None
				idleRefreshMillis = 0;
			else if(idleRefreshChoice.getSelectedIndex() == 1) //5 minutes
				idleRefreshMillis = 5*60*1000;
			else if(idleRefreshChoice.getSelectedIndex() == 2) //15 minutes
				idleRefreshMillis = 15*60*1000;

			// save the settings
			PreferencesStore.saveSettings();
			
			// All static fields are updated before saveSettings is called, which is why the
			// assignments come first and navigation comes last.
			ScreenNavigator.showScreen(ScreenNavigator.CURRENT);

		} // if ok command
	}

}
