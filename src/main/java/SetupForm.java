/*
 * Runs a multi-step setup wizard in which each step is a new SetupForm, built from the static
 * setupStep, and every entered value lives in static fields so it survives from one form instance
 * to the next. The constructor turns off Poller polling, builds the fields for the current step
 * from those saved values and resets AppState.mailboxIndex to 1. On OK, commandAction reads and
 * validates the step's fields, then either shows an AlertForm listing the errors, builds the next
 * step's form, or starts a NetworkFetch (7, 8 or 14) whose result ServerResponseHandler handles.
 * setupMode chooses the route: "newaccount" passes through step 2, while the add-mailbox modes go
 * from step 1 straight to step 3 or to the fetch. Back moves to an earlier step or leaves the
 * wizard.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Account and mailbox setup form
 */
public final class SetupForm extends Form implements CommandListener {
	/**
	 * Created in the constructor and compared by identity in commandAction to tell the two
	 * commands apart.
	 */
	private Command okCommand;
    private Command backCommand;
    /**
     * Read by the constructor to decide which fields to build; commandAction changes it before
     * creating the next form, so it must be set before each new SetupForm.
     */
    public static int setupStep = 1;
    /**
     * Which fields exist depends on the step: step 1 uses the first two, step 2 all four text
     * fields, step 3 only mailboxTypeChoice and step 4 the first three.
     */
    public TextField primaryField;
	public TextField secondaryField;
	public TextField thirdField;
	public TextField fourthField;
    /**
     * Options are in the order POP3, IMAP, Webmail, which step 3 maps back to indexes 0, 1 and 2.
     */
    public ChoiceGroup mailboxTypeChoice;
    
    // New Account Information
    public static String fullName = "";
    public static String loginId = "";
    public static String password = "";
    public static String phoneNumber = "";
    public static String mailboxLabel = "";
    public static String emailAddress = "";
    public static String hostname = "";
    public static String remoteLogin = "";
    public static String emailPassword = "";
    /**
     * Compared against "newaccount" and "newmailboxfromlogin"; any other value takes the
     * add-mailbox route whose Back ends at the message list.
     */
    public static String setupMode = "newaccount";
    public static String statusFlag = "off";
    /**
     * Holds "pop3", "imap", "web" or "" where the type is still unknown, which makes step 1 route
     * to step 3.
     */
    public static String mailboxProtocol = "";
    
	public SetupForm() {
        super("Setup");
        
        // Disable while using form
        Poller.pollEnabled = false;
        
        switch (setupStep) {
        case 1:
            // Showing step 1 resets the protocol to POP3; OK then replaces it from the address or
            // clears it.
            mailboxProtocol = "pop3";
            primaryField = new TextField("Your Email Address:", emailAddress, 32, TextField.EMAILADDR);
            secondaryField = new TextField("Your Email Password (case sensitive):", emailPassword, 48, TextField.ANY);
            append(primaryField);
            append(secondaryField);
            break;
        case 2:
            // New user registration
            primaryField = new TextField("Your Name (Appears in sent email):", fullName, 26, TextField.ANY);
            secondaryField = new TextField("Create Mobile Mail Login ID:", loginId, 16, TextField.ANY);
            thirdField = new TextField("Create Mobile Mail Password:", password, 16, TextField.ANY);
            fourthField = new TextField("Your Mobile Number (Full number, incl. Country Code):", phoneNumber, 32, TextField.PHONENUMBER);
            append(primaryField);
            append(secondaryField);
            append(thirdField);
            append(fourthField);
            break;
        case 3:
            mailboxTypeChoice = new ChoiceGroup("Mailbox Type:", ChoiceGroup.EXCLUSIVE, new String[]{"POP3", "IMAP", "Webmail"}, null);
            // Preselects the saved protocol; any value other than IMAP or webmail selects POP3.
            if (mailboxProtocol == "imap") {
                mailboxTypeChoice.setSelectedIndex(1, true);
            } else if (mailboxProtocol == "web") {
                mailboxTypeChoice.setSelectedIndex(2, true);
            } else {
                mailboxTypeChoice.setSelectedIndex(0, true);
            }
            append(mailboxTypeChoice);
            break;
        case 4:
            // Mailbox details
            String domainName = "";
            int atLoc = 0;
            char aChar;
            boolean beyondAtSign = false;
            
            if (mailboxLabel == "") {
                // Label from the part before '@', domain from the part after it
                for (int c = 0; c < emailAddress.length(); c++) {
                    aChar = emailAddress.charAt(c);
                        
                    if (aChar == '@') {
                        beyondAtSign = true;
                        atLoc++;
                    } else if (beyondAtSign) {
                        domainName += aChar;
                    } else {
                        // Keep the label within the 16-character field below
                        if (mailboxLabel.length() < 16) {
                            mailboxLabel += aChar;
                        }
                    }
                    
                    if (atLoc > 96) {
                        break;
                    }
                }
            }
            
            // Set hostname if not set yet
            if (hostname == "") {
                // The host is guessed from the domain, e.g. "pop.example.org" or
                // "imap.example.org"; webmail leaves it empty.
                if (mailboxProtocol == "pop3") {
                    hostname = "pop." + domainName;
                } else if (mailboxProtocol == "imap") {
                    hostname = "imap." + domainName;
                }
            }

            // Set remote username to email address by default
            if (remoteLogin == "") {
                // The full email address is the default remote login.
                remoteLogin = emailAddress;
            }
            
            primaryField = new TextField("Mailbox Label (whatever you want):", mailboxLabel, 16, TextField.ANY);
            secondaryField = new TextField("Hostname:", hostname, 48, TextField.ANY);
            thirdField = new TextField("Login (case sensitive):", remoteLogin, 48, TextField.ANY);
            append(primaryField);
            append(secondaryField);
            append(thirdField);
            break;
        default:
            break;
        }
                
        okCommand = new Command("OK", Command.BACK, 1); 
        
        // On the first step Back leaves the wizard, hence the different label.
        if (setupStep == 1) {
            backCommand = new Command("Cancel Setup", Command.BACK, 2); 
        } else {
            backCommand = new Command("Back", Command.BACK, 2);
        }

        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
        
        // Every step form resets the selected mailbox to the first one.
        AppState.mailboxIndex = 1;
    }
        
	/**
     * Listen for commands and act on them.
     */
	public final void commandAction(Command c, Displayable d) {
        // Collects validation messages; it stays empty only when the step is valid, and the check
        // after the switch shows anything collected in an AlertForm.
        String errors = "";
        
        if (c == okCommand) {
            switch (setupStep) {
            case 1:
                // A new address drops the label, hostname and login kept for the last one
                if (!emailAddress.equals(primaryField.getString().toLowerCase())) {
                    mailboxLabel = "";
                    hostname = "";
                    remoteLogin = "";
                }
                // Make all letters lowercase to avoid user error
                emailAddress = primaryField.getString().toLowerCase();
                emailPassword = secondaryField.getString();
                
                // New mailbox setup from email password
                if (primaryField.size() < 5) {
                    errors += "Email Address must be at least 5 characters.\n";
                }

                if (secondaryField.size() < 1) { errors += "Password must not be empty.\n"; }

                // A missing '@' or '.' replaces earlier messages rather than adding to them.
                if (emailAddress.indexOf("@") == -1 || emailAddress.indexOf(".") == -1) { 
                    errors = "You must use a proper email address in the form of name@domain.com"; 
                }
                
                // Check supported webmail services
                if (emailAddress.indexOf("@gmail.") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "GMail";
                } else if (emailAddress.indexOf("@hotmail.") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "Hotmail";
                } else if (emailAddress.indexOf("@msn.") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "MSN";
                } else if (emailAddress.indexOf("@yahoo.") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "Yahoo";
                } else if (emailAddress.indexOf("@lycos.") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "Lycos";
                } else if (emailAddress.indexOf("@mail.com") != -1) {
                    mailboxProtocol = "web";
                    mailboxLabel = "Mail.com";
                } // Check supported mailbox services
                else if (emailAddress.indexOf("@gala.net") != -1) {
                    mailboxProtocol = "pop3";
                    hostname = "mail.gala.net";
                    mailboxLabel = "gala.net";
                } else if (emailAddress.indexOf("@mail.ru") != -1) {
                    mailboxProtocol = "pop3";
                    hostname = "pop.mail.ru";
                    mailboxLabel = "mail.ru";
                } else if (emailAddress.indexOf("@o2.co.uk") != -1) {
                    mailboxProtocol = "pop3";
                    hostname = "pop.o2.co.uk";
                    mailboxLabel = "o2.co.uk";
                } else if (emailAddress.indexOf("@bluebottle.com") != -1) {
                    mailboxProtocol = "pop3";
                    hostname = "pop.bluebottle.com";
                    mailboxLabel = "bluebottle";
                } else if (emailAddress.indexOf("@acasa.ro") != -1) {
                    mailboxProtocol = "pop3";
                    hostname = "mail.acasa.ro";
                    mailboxLabel = "acasa.ro";
                } else if (emailAddress.indexOf("@aol.com") != -1) {
                    mailboxProtocol = "imap";
                    mailboxLabel = "AOL";
                    hostname = "imap.aol.com";
                    MailboxPicker.selectedMailbox = "Inbox";
                    char aChar;
                    String parsedUsername = new String();
                    
                    for (int index = 0; index < emailAddress.length(); index++) {
                        aChar = emailAddress.charAt(index);
                        if (aChar == '@') {
                            break;
                        } else {
                            parsedUsername += aChar;
                        }
                    }
                    
                    remoteLogin = parsedUsername;
                } else {
                    mailboxProtocol = "";
                }
                
                // A new account always goes to step 2; otherwise an unknown protocol goes to step
                // 3, and a known one adds the mailbox at once with fetch 8.
                if (errors == "") {
                    if (setupMode == "newaccount") {
                        // Continue with account registration
                        setupStep = 2;
                        SetupForm nextForm = new SetupForm();
                        Prevoy.display.setCurrent(nextForm);
                    } else if (mailboxProtocol == "") {
                        setupStep = 3;
                        SetupForm nextForm = new SetupForm();
                        Prevoy.display.setCurrent(nextForm);
                    } else { 
                        // Create mailbox
                        new NetworkFetch(8);
                    }
                }
                break;
            case 2:
                // Make login and password lowercase to avoid user error
                fullName = primaryField.getString();
                // Login and password are lowercased, while the name and phone number are kept as
                // typed.
                loginId = secondaryField.getString().toLowerCase();
                password = thirdField.getString().toLowerCase();
                phoneNumber = fourthField.getString();

                // New user registration
                if (primaryField.size() < 4) { errors += "Full Name must be at least 4 characters.\n"; }
                if (secondaryField.size() < 3) { errors += "New Login must be at least 3 characters.\n"; }
                if (thirdField.size() < 3) { errors += "New Password must be at least 3 characters.\n"; }
                // A phone number needs at least 10 characters.
                if (fourthField.size() < 10) { errors += "Phone Number must be a full phone number including country code.\n"; }

                if (errors == "") {
                    // If no mailbox label was set, ask for the mailbox type
                    if (mailboxLabel == "") {
                        remoteLogin = emailAddress;

                        setupStep = 3;
                        SetupForm nextForm = new SetupForm();
                        Prevoy.display.setCurrent(nextForm);
                    } else if (setupMode == "newaccount") {
                        Object alertForm = null;   
                        new NetworkFetch(7);

                    } else {
                        // Create mailbox
                        Object alertForm = null; 
                        new NetworkFetch(8);
                    }
                }

                break;
            case 3:
                // Save selected mailbox as protocol setting
                int item = mailboxTypeChoice.getSelectedIndex();
                
                // Set selected mailbox protocol
                if (item == 2) {
                    // Index 2 is Webmail and index 0 POP3; any other index, in practice 1, is
                    // IMAP.
                    mailboxProtocol = "web";
                } else if (item == 0) {
                    mailboxProtocol = "pop3";
                } else {
                    mailboxProtocol = "imap";
                }
                
                // Webmail needs no further details
                if (mailboxProtocol == "web") {
                    // Webmail skips step 4 and goes straight to account creation or mailbox
                    // addition.
                    if (setupMode == "newaccount") {
                        Object alertForm = null; 

                        new NetworkFetch(7);
                    } else { 
                        // Create mailbox
                        Object alertForm = null; 
                        new NetworkFetch(8);
                    }
                } else { 
                    // Set up mailbox details
                    setupStep = 4;
                    SetupForm nextForm = new SetupForm();
                    Prevoy.display.setCurrent(nextForm);
                }
                
                break;
            case 4:
                // Verify mailbox information
                mailboxLabel = primaryField.getString();
                // Only the hostname is lowercased; the label and login are kept as typed.
                hostname = secondaryField.getString().toLowerCase();
                remoteLogin = thirdField.getString();

                if (primaryField.size() == 0) { errors += "Mailbox Name must not be empty.\n"; }
                // The hostname needs at least 5 characters; label and login only need to be
                // non-empty.
                if (secondaryField.size() < 5) { errors += "Host Name must be at least 5 characters.\n"; }
                if (thirdField.size() == 0) { errors += "Remote Login must not be empty.\n"; }

                if (errors == "") {
                    // Fork saving based on mailbox type initiated from selection
                    if (mailboxProtocol == "imap") {
                        Object alertForm = null;
                        new NetworkFetch(14);
                    } else if (setupMode == "newaccount") {
                        Object alertForm = null; 
                        new NetworkFetch(7);
                    } else {
                        // Create mailbox
                        Object alertForm = null; 
                        new NetworkFetch(8);
                    }
                }
                break;
            default:
                break;
            }
            
            // A step with errors never started a fetch or a new form, since those run only when
            // errors is empty, so the alert is the only response.
            if (errors != "") {
                AlertForm alertForm = new AlertForm(-1, errors);
                Prevoy.display.setCurrent(alertForm);
            }
            return;              
		} else if (c == backCommand) {
            // In a new account, Back from step 1 returns to the account manager and any later step
            // goes back by one.
            if (setupMode == "newaccount") {
                if (setupStep <= 1) {
                    ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                } else {
                    setupStep--;
                    SetupForm previousForm = new SetupForm();
                    Prevoy.display.setCurrent(previousForm);
                }
            } else if (setupMode == "newmailboxfromlogin") {
                if (setupStep <= 1) {
                    ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                } else {
                    // Step 2 is skipped when adding a mailbox
                    setupStep = setupStep == 3 ? 1 : setupStep - 1;
                    SetupForm previousForm = new SetupForm();
                    Prevoy.display.setCurrent(previousForm);
                }
            } else {
                // In other modes Back from step 1 returns to the message list, step 3 returns to
                // step 1, and later steps go back by one.
                if (setupStep <= 1) {
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                } else if (setupStep == 3) {
                    setupStep = 1;
                    // Go back to the first setup step
                    setupStep = 1;
                    SetupForm firstForm = new SetupForm();
                    Prevoy.display.setCurrent(firstForm);
                } else {
                    setupStep--;
                    SetupForm previousForm = new SetupForm();
                    Prevoy.display.setCurrent(previousForm);
                }
            }
		}
	}
}
