import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AccountForm extends Form implements CommandListener {

	// Input fields and controls
	public Command cancelCommand, helpCommand, settingsCommand, changePasswordCommand;
	public Command primaryCommand, forgotPasswordCommand, addMailboxCommand, deleteMailboxCommand, defaultMailboxCommand, quitCommand, editAccountCommand, setupAccountCommand, connectCommand, updateCommand;
	public TextField currentPasswordField, newPasswordField, forgotLoginField, emailField, loginIdField, passwordField;
	public ChoiceGroup mailboxChoice;
	
	// static elements needed for NetworkFetch:
	public static String currentPassword="", newPassword ="", forgotEmail="", mailboxAction="change";
	public static int selectedMailboxIndex;
	public static String billingMode, billingMessage;
	public String screenKind = "login"; //default screen kind
    

	//==============================
	
	public AccountForm(String kind) {
		super("Mobile Mail");
		screenKind = kind;
		System.out.println("building acct mgr two");
        StringItem splashText;
		if (screenKind == "login") {
			// Set up this form as the start screen for login and other
			// account-related activities.
			ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_MANAGER;
			PollTimer.polling = false;
            if (NetworkFetch.proxyFailed)
            {
                splashText = new StringItem("", "Welcome to Mobile Mail\n\n" + "If you have never used this software before you MUST Setup an Account first.\n\n" + "v" + Prevoy.appVersion);
            }
            else
            {
                splashText = new StringItem("", "Welcome to Mobile Mail\n\n" + "v" + Prevoy.appVersion);
            }
            append(splashText);
		}
		else if (screenKind == "changepassword") {
			// set up this form to accept the current and the new password
			currentPasswordField = new TextField("Current Password:",null,48, TextField.NON_PREDICTIVE);
			newPasswordField = new TextField("New Password:",null,48, TextField.NON_PREDICTIVE);
			append(currentPasswordField);
			append(newPasswordField);
			// The primary command method will handle password change.
			primaryCommand = new Command("Change", Command.SCREEN, 1);
		}
		else if (screenKind == "password") {
			// set up this form to accept the password
			passwordField = new TextField("Password:",null,24, TextField.NON_PREDICTIVE);
			append(passwordField);
			primaryCommand = new Command("OK", Command.SCREEN, 1);
		}
		else if (screenKind == "setlogin") {
			// Set up this form to accept the Login Name and password, or perform other
			// account-related activities.
            splashText = new StringItem("", "Please enter an EXISTING Mobile Mail Login and Password. If you do not have one then you must Setup your Account first.");
			loginIdField = new TextField("Login ID:",Prevoy.userName,24, TextField.NON_PREDICTIVE);
			passwordField = new TextField("Password:",null,24, TextField.NON_PREDICTIVE);
			append(splashText);
			append(loginIdField);
			append(passwordField);
			setupAccountCommand = new Command("Setup Account", Command.SCREEN, 4);
			forgotPasswordCommand = new Command("Forgot Password", Command.SCREEN, 3);
			primaryCommand = new Command("Save", Command.SCREEN, 2);
			connectCommand = new Command("Connect", Command.SCREEN, 1);
			addCommand(forgotPasswordCommand);
			addCommand(connectCommand);
			addCommand(setupAccountCommand);
		}
		else if (screenKind == "getmailboxes") {
			String [] array = new String [Settings.fieldCount];
			System.out.println(Settings.fieldCount);
			for(int i=0; i<Settings.fieldCount; i++) {
				array[i]=Settings.fields[i];
			}
			if (mailboxAction == "change") {
				mailboxChoice = new ChoiceGroup("Open Other Mailbox", Choice.EXCLUSIVE,array,null);
				primaryCommand = new Command("Set", Command.SCREEN, 1);
			}
			else {
				// mailboxAction is delete, so need to delete the selected mailbox 
				mailboxChoice = new ChoiceGroup("Delete Mailbox", Choice.EXCLUSIVE,array,null);
				primaryCommand = new Command("Delete", Command.SCREEN, 1);
			}
			append(mailboxChoice);
		}
		else if (screenKind == "forgotpassword") {
			// Give the ability to reset password - this sends a mail with a temp. password.
            splashText = new StringItem("", "Please enter in the Login ID that you used to sign up. Additionally you must enter an email address that you have associated with this account.   You will then receive an email to your primary email address with a new password that you can use.");
			forgotLoginField = new TextField("Your Login ID:",Prevoy.userName,24, TextField.NON_PREDICTIVE);
			emailField = new TextField("Email Address:",null,24, TextField.NON_PREDICTIVE);
			append(splashText);
			append(forgotLoginField);
			append(emailField);
			primaryCommand = new Command("Submit", Command.SCREEN, 1);

		}
			
		// The login screen gets the full menu; every other screen gets its
		// primary command and Cancel.
		if(screenKind=="login") {
			helpCommand = new Command("Help", Command.SCREEN, 12);
			updateCommand = new Command("Update Software", Command.SCREEN, 11);
			settingsCommand = new Command("Settings", Command.SCREEN, 10);
			changePasswordCommand = new Command("Change Password", Command.SCREEN, 9);
			forgotPasswordCommand = new Command("Forgot Password", Command.SCREEN, 8);
			addMailboxCommand = new Command("Add Mailbox", Command.SCREEN, 7);
			deleteMailboxCommand = new Command("Delete Mailbox", Command.SCREEN, 6);
			defaultMailboxCommand = new Command("Default Mailbox", Command.SCREEN, 5);
			quitCommand = new Command("Quit", Command.SCREEN, 1);
			editAccountCommand = new Command("Edit Account", Command.SCREEN, 4);
			setupAccountCommand = new Command("Setup Account", Command.SCREEN, 3);
			connectCommand = new Command("Connect", Command.SCREEN, 2);
			addCommand(helpCommand);
			addCommand(settingsCommand);
			if (Prevoy.userName!=null && Prevoy.password!=null) {
				addCommand(connectCommand);
				addCommand(changePasswordCommand);
				addCommand(addMailboxCommand);
				addCommand(deleteMailboxCommand);
				addCommand(defaultMailboxCommand);	
				addCommand(updateCommand);
			}
			addCommand(forgotPasswordCommand);
			addCommand(editAccountCommand);
			addCommand(setupAccountCommand);
			addCommand(quitCommand);
			setCommandListener(this);
		}
		else {
			cancelCommand = new Command("Cancel", Command.EXIT, 2);
			addCommand(primaryCommand);
			addCommand(cancelCommand);
			setCommandListener(this);
		}
	} 
		
	//==============================
	
	// Command handling
	public final void commandAction(Command c, Displayable s) {
		if (c == primaryCommand) {
			if (screenKind == "changepassword") {
				currentPassword = currentPasswordField.getString().toLowerCase();
				newPassword = newPasswordField.getString().toLowerCase();
				// the entered current password must match the stored one
				if (!Prevoy.password.equals(currentPassword)) {
					AlertForm error = new AlertForm(-3,"Password is incorrect");
					Prevoy.display.setCurrent(error);
				}
				else {
					if (newPassword.length()==0) {
						AlertForm error = new AlertForm(-11,"New password is\nmissing");
						Prevoy.display.setCurrent(error);
					}
					else {
						new NetworkFetch(2);
					}
				}
			}
			else if (screenKind == "password") {
				// get the entered password and attempt to fetch the initial poll with new pw.
				Prevoy.password = passwordField.getString().toLowerCase();
				new NetworkFetch(1);
			}
			// option to change or delete mailbox
			else if (screenKind == "getmailboxes" && mailboxAction == "change") {
				if (Prevoy.password!=null && Prevoy.userName!=null) {
					int mailboxIndex = mailboxChoice.getSelectedIndex();
					Settings.newDefaultMailbox=mailboxIndex+1;
					new NetworkFetch(1);
				}
				else {
					AlertForm error = new AlertForm(-12,"You must have an active account in order to change your default mailbox.  " + "Create an account first.");
					Prevoy.display.setCurrent(error);
				}
			}
			// option to change or delete mailbox
			else if (screenKind == "getmailboxes") {
				if (Prevoy.password!=null && Prevoy.userName!=null) {	
					selectedMailboxIndex = mailboxChoice.getSelectedIndex()+1;
					new NetworkFetch(3);
				}
				else {
					AlertForm error = new AlertForm(-12,"You must have an active account in order to delete a mailbox.  " + "Create an account first.");
					Prevoy.display.setCurrent(error);
				}
			}
			// forgotpassword auto emails the password to the email addy provided.
			else if (screenKind == "forgotpassword") {
				forgotEmail = emailField.getString();
				// the login id is taken from the form
				Prevoy.userName = forgotLoginField.getString();
				new NetworkFetch(17);
			}
			// save the entered login and return to the login screen
			else if (screenKind == "setlogin") {
				Prevoy.password = passwordField.getString().toLowerCase();
				Prevoy.userName = loginIdField.getString().toLowerCase();
				// saves preferences.
				PreferencesStore.saveSettings();
				ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
			}
		}
		else if (c == connectCommand) {
			// get the entered password and attempt to fetch the initial poll with new pw.
			if (screenKind == "setlogin") {
				Prevoy.password = passwordField.getString().toLowerCase();
				Prevoy.userName = loginIdField.getString().toLowerCase();
				// saves preferences.
				PreferencesStore.saveSettings();
			}
			if (Prevoy.password != null && Prevoy.password != "null") {
				new NetworkFetch(1);
			}
			else {
				AccountForm connectForm = new AccountForm("password");
				Prevoy.display.setCurrent(connectForm);
			}
		}
		else if (c == cancelCommand) {
			ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
		}
		else if (c ==  helpCommand) {
			HelpForm help = new HelpForm(ScreenNavigator.ACCOUNT_MANAGER);
			Prevoy.display.setCurrent(help);
		}
		else if (c ==  settingsCommand) {
			ScreenNavigator.showScreen(ScreenNavigator.SETTINGS);
		}
		else if (c == changePasswordCommand) {
			AccountForm passwordForm = new AccountForm("changepassword");
			Prevoy.display.setCurrent(passwordForm);
		}
		else if (c == forgotPasswordCommand) {
			AccountForm passwordForm = new AccountForm("forgotpassword");
			Prevoy.display.setCurrent(passwordForm);
		}
		else if (c == addMailboxCommand) {
			ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_SETUP;
			AccountSetupForm.setupStep = 1;
			AccountSetupForm.mailboxType = "pop3";
			AccountSetupForm.setupMode = "newmailboxfromlogin";
			AccountSetupForm.mailboxLabel = "";
			AccountSetupForm.hostname = "";
			AccountSetupForm.remoteLogin = "";
			AccountSetupForm.emailPassword = "";
			AccountSetupForm accountSetupScreen = new AccountSetupForm();
			Prevoy.display.setCurrent(accountSetupScreen);
		}		
		else if (c == deleteMailboxCommand) {
			mailboxAction="delete";
			new NetworkFetch(11);
		}
		else if (c == defaultMailboxCommand) {
			// fetch the mailboxes so a new default one can be picked
			mailboxAction="change";
			new NetworkFetch(11);
		}		
		else if (c == quitCommand) {
			// Simply quit the application
			Prevoy.KillApp();
		}
		else if (c == editAccountCommand) {
			// redirect to the login form and allow editing of these items
			AccountForm loginForm = new AccountForm("setlogin");
			Prevoy.display.setCurrent(loginForm);
		}
		else if (c == setupAccountCommand) {
            // show the setup instructions
            HelpForm help = new HelpForm(ScreenNavigator.ACCOUNT_SETUP);
			Prevoy.display.setCurrent(help);
		}
		else if (c == updateCommand) {
			// fetch the software update
			Prevoy.BrowserFetch("update");
		}
		
	}
	
	//==============================

}
