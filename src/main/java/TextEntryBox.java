/*
 * Edits one field of the message being composed, or a new address-book entry, in a full-screen
 * text box. The header text chooses which field is edited. On OK, To and Cc are stored lowercased
 * into ComposeScreen's static fields and Subject and Body are stored as typed, and each of these
 * shows a new ComposeScreen. Address is stored in enteredAddress and handed to a NetworkFetch.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEntryBox extends TextBox
	implements CommandListener {

	private String fieldName;
	private Command okCommand;
	
	/**
	 * Read by the network request started for the Address field; it holds the entered text in
	 * lowercase.
	 */
	public static String enteredAddress;

	// displays a textbox which serves as data field
	public TextEntryBox(String header, String content, int maxSize) {
		// maxSize caps how many characters can be entered; content longer than maxSize makes the
		// TextBox constructor throw IllegalArgumentException.
		super(header, content, maxSize, 0);
		fieldName = header;

		if (fieldName == "Body" ||
				fieldName == "Subject") { // subject and body data fields
			this.setConstraints(TextField.ANY);
		} else { // any other data field
			this.setConstraints(TextField.ANY);
		}

		// add the ok command to menu
		okCommand = new Command("OK",Command.OK,1);
		addCommand(okCommand);
		setCommandListener(this);


	}

	public final void commandAction(Command c, Displayable d) {

		// fill the appropriate value into ComposeScreen
		if (fieldName == "To") {
			ComposeScreen.toAddress = this.getString().toLowerCase();
			ComposeScreen cs = new ComposeScreen();
			Prevoy.display.setCurrent(cs);

		} else if (fieldName == "Cc") {
			ComposeScreen.ccAddress = this.getString().toLowerCase();
			ComposeScreen cs = new ComposeScreen();
			Prevoy.display.setCurrent(cs);

		} else if (fieldName == "Subject") {
			ComposeScreen.subject = this.getString();
			ComposeScreen cs = new ComposeScreen();
			Prevoy.display.setCurrent(cs);

		} else if (fieldName == "Body") {
			ComposeScreen.body = this.getString();
			ComposeScreen cs = new ComposeScreen();
			Prevoy.display.setCurrent(cs);

		} else if (fieldName == "Address") {  // adding a new address
			enteredAddress = this.getString().toLowerCase();

			new NetworkFetch(12);

		}

		ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
	}
}
