/*
 * Builds a help screen whose text is chosen by a numeric topic id. A topic with no matching branch
 * gets an empty form that has only the OK command. Pressing OK acts on the same topic id. Topics
 * 11 and 12 start a type-1 NetworkFetch. Topics 2 and 8 clear the static AccountSetupForm fields
 * and open the account setup screen. Every other topic returns to ScreenNavigator's CURRENT
 * screen. The form keeps helpTopic after construction so that commandAction can make this choice.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

// **** Form that displays help topics ******

public final class HelpForm extends Form implements CommandListener {
    private Command okCommand;
    /**
     * This is read again in commandAction, so changing it after construction changes what OK does
     * but not the text shown.
     */
    public int helpTopic = 0;
    /**
     * Each topic appends exactly one StringItem with an empty label, so the form shows the text
     * with no caption.
     */
    public HelpForm(int topicId) {
        super("Help");
        helpTopic = topicId;
        if(helpTopic == 3) {    // Newbie to Mobile Mail
        StringItem si = new StringItem("", "If you already have an account that you've created please Edit your Account settings and enter your existing Mobile Mail Login and Password.  Otherwise you MUST signup for a New Mobile Mail Account to use this service to access your email.");
        this.append(si);
        }
        else if(helpTopic == 4) {    // Mailbox message list help
        String helpText = "This screen shows you a list of your messages in your mailbox. Here in your mailbox, you will find your incoming email.";
        StringItem si = new StringItem("", helpText);
        this.append(si);
        }
        else if(helpTopic == 7) {    // Viewing message help
        String helpText = "This screen allows you to view a single message. View a selected email message";
        StringItem si = new StringItem("", helpText);
        this.append(si);
        }
        else if(helpTopic == 6) {    // Composing message help
        String helpText = "This screen allows you to compose a new message. Here you can compose and send a new email message. Enter the email address, your message and send. Addresses of recipients that are not in your address book will be added to your address book.";
        StringItem si = new StringItem("", helpText);
        this.append(si);
        }
        else if(helpTopic == 4) {    // Managing mailboxes help
        String helpText = "You currently cannot add or delete a mailbox throughthe client, you must login to the website and manage your mailboxes there.";
        StringItem si = new StringItem("", helpText);
        this.append(si);
        }
        else if(helpTopic == 8) {    // Creating a new account
            // These adjacent string literals are joined at compile time into one text with
            // blank-line paragraph breaks. They share the POP3 and webmail paragraphs with topic 2
            // but leave out the welcome and terms text.
            String helpText = "New Account\n\n"
                            + "You must create an account with Mobile Mail before you are able to access your email. "
                + "We recommend using POP3 or IMAP over Webmail access if your email account supports it.  "
                + "POP3 provides considerably faster and more reliable mobile access to your email.\n\n"
                + "GMail Users: You MUST first enable POP3 access in your GMail settings to use Mobile Mail. "
                + "To enable POP3: login to GMail, click Settings, Forwarding and POP, enable POP Download. "
                + "Once this is done you can create your Mobile Mail account here.\n\nPress OK to begin";
            StringItem si = new StringItem("", helpText);
        this.append(si);
        }
        else if(helpTopic == 2) {   // First time running the app
                String helpText =   "";

                // Topic 2 builds the longest text by appending to an empty string. Its closing
                // paragraph points the user to Cancel on the next screen, which is the setup
                // screen that OK opens for this topic.
                helpText += "Welcome to Mobile Mail\n\n"
                + "You must create an account with Mobile Mail before you are able to access your email.  "
                + "This account is seperate from your email account.\n\n"
                + "We recommend using POP3 or IMAP over Webmail access if your email account supports it.  "
                + "POP3 provides considerably faster and more reliable mobile access to your email.\n\n"
                + "GMail Users: You MUST first enable POP3 access in your GMail settings to use Mobile Mail. "
                + "To enable POP3: login to GMail, click Settings, Forwarding and POP, enable POP Download. "
                + "Once this is done you can create your Mobile Mail account here.\n\n"
                + "By creating a Mobile Mail Account you acknowledge that you have read, understand and accept the Mobile Mail Terms of Use found on the Mobile Mail website.\n\n"
                + "If you already have a Mobile Mail Account and want to enter your existing Login and Password, press Cancel on the next screen.";
                StringItem si = new StringItem("", helpText);
                this.append(si);
            } else if(helpTopic == 12) { // A new mailbox created
            // Topics 11 and 12 differ only in their first sentence and in "very large". Both tell
            // the user that OK opens the mailbox, which commandAction does by starting a fetch.
            String helpText = "Mailbox successfully created.\n The first time you connect to your mailbox may be slow depending on the number of messages in your mailbox.\n"+
                    "For large webmail mailboxes it may take several connections to properly sort the messages.\n Press OK to view your new mailbox." ;
                StringItem si = new StringItem("", helpText);
        this.append(si);
            } else if(helpTopic == 11) { // A new Account created
            String helpText = "Account successfully created.\n The first time you connect to your mailbox may be slow depending on the number of messages in your mailbox.\n"+
                    "For very large webmail mailboxes it may take several connections to properly sort the messages.\n Press OK to view your new mailbox." ;
                StringItem si = new StringItem("", helpText);
        this.append(si);
            }
            // The OK command is added after the topic branches, so every topic, including an
            // unmatched one, gets it. Its BACK type lets the device place it on its back key.
            okCommand = new Command("OK", Command.BACK,1);
            this.addCommand(okCommand);

            this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {

      if(c == okCommand) {

            if(helpTopic == 12 || helpTopic == 11) {    // New account or mailbox created, load the mailbox
                // Constructing a NetworkFetch starts its own worker thread. The reference is not
                // kept, and the response is handled on that thread.
                new NetworkFetch(1);
            } else if(helpTopic == 8 || helpTopic == 2) {
                // The shared setup state is reset to step 1 with empty fields, so the setup screen
                // starts a new account instead of showing values left over from an earlier pass.
                AccountSetupForm.setupMode = "newaccount";
                AccountSetupForm.setupStep = 1;
                AccountSetupForm.mailboxType = "";
                AccountSetupForm.mailboxLabel = "";
                AccountSetupForm.hostname = "";
                AccountSetupForm.remoteLogin = "";
                AccountSetupForm.emailPassword = "";
                // The screen is recorded as currentScreen as well as shown, so navigator state
                // matches what is displayed.
                ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_SETUP;
                ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_SETUP);
            } else {

                  ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
            }
      }
    }

}
