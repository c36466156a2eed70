import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MailboxPicker extends List implements CommandListener {

	private Command okCommand, backCommand;
	public static String [] mailboxNames = new String[250];
	public static String selectedMailbox;
	
	/** Creates a new instance of MailboxPicker, listing the IMAP mailboxes to choose from.
	 */
	public MailboxPicker() {
		super("Select IMAP Mailbox", Choice.EXCLUSIVE);
		for (int i=0; i < 250; i++) {
			if (mailboxNames[i]!=null) {
				append(mailboxNames[i],null);
			}
			else {
				break;
			}
		}
		okCommand = new Command("OK", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
		
	}

	
	
	//==============================

	// Command handling code goes here
	public final void commandAction(Command c, Displayable s) {
		if (c == okCommand) {
			// if ok was pressed, take the selected mailbox and send the setup request
			selectedMailbox =  getString(getSelectedIndex());
			// 'empty' the mailbox index
			mailboxNames=null;
			System.out.println("Selected Mailbox: "+selectedMailbox);
			if(AccountSetupForm.setupMode =="newaccount") {
				new NetworkFetch(7);
			}
			else {
				new NetworkFetch(8);
			}
			
		}
		else if (c == backCommand) {
			// if back was pressed, return to the account setup screen
			AccountSetupForm.setupStep = 4;
			AccountSetupForm setupScreen = new AccountSetupForm();
			Prevoy.display.setCurrent(setupScreen);
		}
		
		
	}
	
	//==============================	
	
}
