import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class AddressBookList extends List
	implements CommandListener {

	private Command okCommand;
	private Command cancelCommand;
	private Command deleteCommand;
	
	public static String addressTarget;
	public static String[] addressEntries = new String[250];
	public static String selectedAddresses;

	public AddressBookList() {
		super("Address Book",MULTIPLE);

		boolean hasAddresses = false;
		if (!SettingsForm.suppressAddressList)
			for (int i = 0; i < 250 && addressEntries[i] != null; i++) {
				this.append(addressEntries[i], null);

				hasAddresses = true;
			}
		// when deleting addresses, show cancel and (if any exist) delete buttons
		// otherwise show only ok
		if(addressTarget == "delete"){ // deleting saved addresses
			cancelCommand = new Command("Cancel",Command.BACK, 2);
			addCommand(cancelCommand);
			if (hasAddresses) { // if addresses exist
				deleteCommand = new Command("Delete",Command.OK, 1);
				addCommand(deleteCommand);
			}
		} else { // add only ok if an address is selcected
			okCommand = new Command("OK",Command.OK, 1);
			addCommand(okCommand);
		}
		setCommandListener(this);


	}

	public final void commandAction(Command c, Displayable d) {
		String returnedAddresses = "";
		boolean[] selectedFlags = new boolean[250];
		int x=0;
		this.getSelectedFlags(selectedFlags);
		// get all selected addresses
		for (int i=0; i<this.size(); i++){
			if (selectedFlags[i]){
				returnedAddresses = returnedAddresses + this.getString(i);
				if(returnedAddresses != "" || returnedAddresses != null ||
						returnedAddresses != " ") {
					returnedAddresses = returnedAddresses+",";
				}
				x++;
			}
		}

		if(c == okCommand) { // only available when selecting address for email
			if (x > 0) {
				    // remove the last comma
				if (returnedAddresses.length() > 0) {
					returnedAddresses = returnedAddresses.substring(0,returnedAddresses.length()-1);
				}

			    //recieved from address book
				if(addressTarget == "to") {// append to To field
					if (ComposeScreen.toAddress == null || ComposeScreen.toAddress.length() == 0)
						ComposeScreen.toAddress = returnedAddresses;
					else
						ComposeScreen.toAddress+=","+returnedAddresses;


				}else{
					if (ComposeScreen.ccAddress == null || ComposeScreen.ccAddress.length() == 0)
						ComposeScreen.ccAddress = returnedAddresses;
					else
						ComposeScreen.ccAddress+=","+returnedAddresses;
				}
			}
			ComposeScreen cs = new ComposeScreen();
			Prevoy.display.setCurrent(cs);

		}else if(c == deleteCommand){ // delete the selected addresses
			if (x > 0) {
				selectedAddresses = returnedAddresses;
				// do the actual fetch
				new NetworkFetch(4);

			} // x>0

		} else if (c == cancelCommand) { // cancel selected
			ScreenNavigator.showScreen(ScreenNavigator.CURRENT);

		}
	}
}
