/*
 * Runs a four-page account setup wizard in one Form class: the constructor reads the static
 * setupStep and builds that page's fields, pre-filled from static strings, and commandAction
 * copies the fields back, validates them and moves setupStep. Because the state is static it
 * outlives each form, so every page change sets setupStep and then constructs and displays a fresh
 * form. Step 1 takes the email address and may preset the mailbox type from its domain, step 2
 * takes profile and login data, step 3 picks the type and step 4 takes server details. The wizard
 * ends by starting a NetworkFetch with request 7, 8 or 14; failed checks show an AlertForm
 * instead.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * One instance is one page of the wizard; it keeps only its own widgets and commands, while every
 * answer lives in the static fields, so a page can be rebuilt at any time with its earlier input.
 */
public final class AccountSetupForm extends Form implements CommandListener
{ // establish initial account params
    
    /**
     * Both commands are created with type BACK, at priorities 1 and 2, so commandAction tells them
     * apart by object identity, not by type.
     */
    private Command okCommand;
    private Command cancelCommand;

    /**
     * Page number read by the constructor, 1 to 4; callers set it before building a new form, and
     * any other value yields a page with only the two commands.
     */
    public static int setupStep=1;   

    /**
     * Roles change with the page: address and password on step 1; name, login ID and password on
     * step 2; label, hostname and remote login on step 4. Fields a page does not build stay null
     * in that instance, and commandAction only reads the ones its step built.
     */
    public TextField firstField;
    public TextField secondField;
    public TextField thirdField;
    public TextField phoneField;

    /**
     * Built only on step 3; its index order POP3, IMAP, Webmail is the order commandAction maps to
     * "pop3", "imap" and "web".
     */
    public ChoiceGroup mailboxTypeGroup;
    
    /**
     * Answers gathered across pages; being static, they outlive each form, and ResponseHandler
     * reads loginId and loginPassword after request 7 and overwrites loginId on reply code 82.
     */
    public static String fullName="";
    public static String loginId="";
    public static String loginPassword="";
    public static String phoneNumber="";
    public static String mailboxLabel="";
    public static String emailAddress="";
    public static String hostname="";
    public static String remoteLogin="";
    public static String emailPassword="";
    /**
     * Selects the flow: "newaccount" passes through step 2 and sends request 7 (or 14 for IMAP),
     * while other modes skip step 2 and send request 8 (or 14). Back from step 1 returns to the
     * account manager for "newaccount" and "newmailboxfromlogin", and to the message list for
     * anything else.
     */
    public static String setupMode="newaccount";
    public static String sslMode="off";
    public static String mailboxType="";

    
    /**
     * Builds the page for setupStep, pre-filling each field from the statics so that returning to
     * a page shows what was typed before.
     */
    public AccountSetupForm() { 
        super("Setup");
        // Cleared each time a page is built; nothing in this class sets it back.
        PollTimer.polling = false;

        switch (setupStep) {
            case 1:
                // Step 1 resets the type to "pop3" each time it is built; OK on step 1 always
                // overwrites it again, with a preset or with "" for an unknown domain, so this
                // default only remains if the user cancels here.
                mailboxType="pop3"; // default to pop3
                firstField=new TextField("Your Email Address:",emailAddress,32,TextField.EMAILADDR);
                secondField=new TextField("Your Email Password (case sensitive):",emailPassword,48,TextField.NON_PREDICTIVE | TextField.EMAILADDR);
                this.append(firstField);
                this.append(secondField);
                break;
            case 2:
                firstField=new TextField("Your Name (Appears in sent email):", fullName, 26, TextField.NON_PREDICTIVE);
                secondField=new TextField("Create Mobile Mail Login ID:", loginId, 16, TextField.NON_PREDICTIVE);
                thirdField=new TextField("Create Mobile Mail Password:", loginPassword, 16, TextField.NON_PREDICTIVE);
                phoneField=new TextField("Your Mobile Number (Full number, incl. Country Code):", phoneNumber, 32, TextField.PHONENUMBER);
                this.append(firstField);
                this.append(secondField);
                this.append(thirdField);
                this.append(phoneField);
                break;
            case 3:
                mailboxTypeGroup=new ChoiceGroup("Mailbox Type:", Choice.EXCLUSIVE, new String[] {"POP3","IMAP","Webmail"}, null);
                // Preselects the stored type; anything but "imap" or "web", including the "" left
                // by step 1 for an unknown domain, selects POP3.
                if (mailboxType=="imap") {
                    mailboxTypeGroup.setSelectedIndex(1,true);
                } else if (mailboxType=="web") {
                    mailboxTypeGroup.setSelectedIndex(2,true);
                } else {
                    mailboxTypeGroup.setSelectedIndex(0,true);
                }
                this.append(mailboxTypeGroup);
                break;
            case 4:
                // Filled only by the loop below, which runs only while the label is still blank.
                String localDomain="";
                if (mailboxLabel=="") {
                    // get the mailboxLabel from the emailAddress if it's blank
                    char eac;
                    int atPos=0;
                    boolean atReached=false;
                    for (int i=0; i<emailAddress.length(); i++) {
                        eac=emailAddress.charAt(i);
                        if (eac=='@') {
                           atReached=true;
                            atPos=atPos+1;
                        } else {
                            if (atReached) {
                                localDomain=localDomain + eac;
                            } else if (mailboxLabel.length()<16) {
                                mailboxLabel=mailboxLabel + eac;
                            }
                        }
                        // atPos counts '@' characters, so the scan stops early only once it has
                        // met 97 of them.
                        if (atPos>96) {
                            break;
                        }
                    }
                }
                // Only a blank hostname is derived, as "pop." or "imap." plus localDomain, e.g.
                // "imap.example.org"; a hostname preset on step 1 or typed on step 4 is kept.
                if (hostname=="") {
                    if (mailboxType=="pop3") {
                        hostname="pop."+localDomain;
                    } else if (mailboxType=="imap") {
                        hostname="imap."+localDomain;
                    }
                }
                // A blank remote login defaults to the full email address; the one IMAP preset on
                // step 1 sets the part before '@' instead.
                if (remoteLogin=="") {
                    remoteLogin=emailAddress;
                }
                firstField=new TextField("Mailbox Label (whatever you want):", mailboxLabel, 16, TextField.NON_PREDICTIVE);
                secondField=new TextField("Hostname:", hostname, 48, TextField.NON_PREDICTIVE);
                thirdField=new TextField("Login (case sensitive):", remoteLogin, 48, TextField.NON_PREDICTIVE);
                this.append(firstField);
                this.append(secondField);
                this.append(thirdField);
                break;
        }
        
        // OK gets priority 1 so it ranks ahead of the second command, which shares its BACK type.
        this.okCommand = new Command("OK", Command.BACK, 1);
        if (setupStep==1) {
            this.cancelCommand = new Command("Cancel Setup", Command.BACK, 2);
        } else {
            this.cancelCommand = new Command("Back", Command.BACK, 2);
        }
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        // mailboxIndex is reset to 1 whenever a setup form is built.
        Settings.mailboxIndex=1;
    }

    /**
     * OK copies the current page into the statics, validates it and either advances or shows all
     * messages at once; the second command steps back according to setupMode. Every page change
     * sets setupStep first and then builds a new form, because only the constructor reads it.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            String errorText="";
            switch (setupStep) {
                case 1:
                    // A new address drops the label, hostname and login kept for the last one.
                    if (!emailAddress.equals(firstField.getString().toLowerCase())) {
                        mailboxLabel="";
                        hostname="";
                        remoteLogin="";
                    }
                    // Stored lower-cased, so the comparison above ignores case changes in a
                    // retyped address.
                    emailAddress=firstField.getString().toLowerCase();
                    emailPassword=secondField.getString();
                    if (firstField.size() < 5) {
                        errorText=errorText + "Email Address must be at least 5 characters.\n";
                    }
                    if (secondField.size() < 1) {
                        errorText=errorText + "Password must not be empty.\n";
                    }
                    if (emailAddress.indexOf("@") == -1 || emailAddress.indexOf(".") == -1) {
                        // Assigns instead of appending, so this message replaces the length and
                        // password messages above.
                        errorText="You must use a proper email address in the form of name@domain.com";
                    }
                    
                    // Checked in order against a fixed list of provider domains, even when errors
                    // were found above; the first match presets mailboxType and the label and, for
                    // the POP3 and IMAP entries, the hostname, so step 4 does not derive one for
                    // those.
                    if (emailAddress.indexOf("@gmail.") != -1) {
                        mailboxType="web";
                        mailboxLabel="GMail";
                    } else if (emailAddress.indexOf("@hotmail.") != -1) {
                        mailboxType="web";
                        mailboxLabel="Hotmail";
                    } else if (emailAddress.indexOf("@msn.") != -1) {
                        mailboxType="web";
                        mailboxLabel="MSN";
                    } else if (emailAddress.indexOf("@yahoo.") != -1) {
                        mailboxType="web";
                        mailboxLabel="Yahoo";
                    } else if (emailAddress.indexOf("@lycos.") != -1) {
                        mailboxType="web";
                        mailboxLabel="Lycos";
                    } else if (emailAddress.indexOf("@mail.com") != -1) {
                        mailboxType="web";
                        mailboxLabel="Mail.com";
                    } else if (emailAddress.indexOf("@gala.net") != -1) {
                        mailboxType="pop3";
                        hostname="mail.gala.net";
                        mailboxLabel="gala.net";
                    } else if (emailAddress.indexOf("@mail.ru") != -1) {
                        mailboxType="pop3";
                        hostname="pop.mail.ru";
                        mailboxLabel="mail.ru";
                    } else if (emailAddress.indexOf("@o2.co.uk") != -1) {
                        mailboxType="pop3";
                        hostname="pop.o2.co.uk";
                        mailboxLabel="o2.co.uk";
                    } else if (emailAddress.indexOf("@bluebottle.com") != -1) {
                        mailboxType="pop3";
                        hostname="pop.bluebottle.com";
                        mailboxLabel="bluebottle";
                    } else if (emailAddress.indexOf("@acasa.ro") != -1) {
                        mailboxType="pop3";
                        hostname="mail.acasa.ro";
                        mailboxLabel="acasa.ro";
                    } else if (emailAddress.indexOf("@aol.com") != -1) {
                        mailboxType="imap";
                        mailboxLabel="AOL";
                        hostname="imap.aol.com";
                        MailboxPicker.selectedMailbox="Inbox";
                        // The characters before the first '@' become remoteLogin.
                        String emailUsername=new String();
                        char eac;
                        for (int i=0; i<emailAddress.length(); i++) {
                            eac=emailAddress.charAt(i);
                            if (eac=='@') {
                                break;
                            } else {
                                emailUsername=emailUsername + eac;
                            }
                        }
                        remoteLogin=emailUsername;
                    } else {
                        mailboxType="";  // unknown provider, ask on the next form
                    }
                    
                    
                    // Without errors, "newaccount" always continues to step 2; other modes go to
                    // step 3 when no type was preset, or send request 8 at once, skipping steps 2
                    // to 4.
                    if (errorText == "") {
                        if (setupMode=="newaccount") {
                            setupStep=2;
                            AccountSetupForm nextForm=new AccountSetupForm();
                            Prevoy.display.setCurrent(nextForm);
                        } else {
                            if (mailboxType=="") { // let the user pick the mailbox type
                                setupStep=3;
                                AccountSetupForm nextForm=new AccountSetupForm();
                                Prevoy.display.setCurrent(nextForm);
                            } else {
                                new NetworkFetch(8);
                            }
                        }
                    }
                    break;
                case 2:
                    fullName=firstField.getString();
                    // Login ID and password are lower-cased here, so the credentials
                    // ResponseHandler saves after request 7 are lower-case whatever was typed.
                    loginId=secondField.getString().toLowerCase();
                    loginPassword=thirdField.getString().toLowerCase();
                    phoneNumber=phoneField.getString();
                    
                    // Minimum lengths are name 4, login ID 3, password 3 and phone 10; every
                    // failing check adds its own line.
                    if (firstField.size() < 4) {
                        errorText=errorText + "Full Name must be at least 4 characters.\n";
                    }
                    if (secondField.size() < 3) {
                        errorText=errorText + "New Login must be at least 3 characters.\n";
                    }
                    if (thirdField.size() < 3) {
                        errorText=errorText + "New Password must be at least 3 characters.\n";
                    }
                    if (phoneField.size() < 10) {
                        errorText=errorText + "Phone Number must be a full phone number including country code.\n";
                    }
                    if (errorText == "") {
                        // A blank type (no preset from step 1) sends the user to step 3, with
                        // remoteLogin reset to the email address while the label is still blank.
                        // A preset type goes straight to request 7 or 8.
                        if (mailboxType=="") {
                            if (mailboxLabel=="") {
                                remoteLogin=emailAddress;
                            }
                            setupStep=3;
                            AccountSetupForm nextForm=new AccountSetupForm();
                            Prevoy.display.setCurrent(nextForm);
                            break;
                        }
                        if (setupMode=="newaccount") {
                            new NetworkFetch(7);
                        } else {
                            new NetworkFetch(8);
                        }
                    }
                    break;
                case 3:
                    // Index 0 maps to "pop3", 2 to "web" and any other index, normally 1, to
                    // "imap".
                    int localSelectedIndex=mailboxTypeGroup.getSelectedIndex();
                    if (localSelectedIndex==2) {
                        mailboxType="web";
                    } else {
                        if (localSelectedIndex==0) {
                            mailboxType="pop3";
                        } else {
                            mailboxType="imap";
                        }
                    }
                    // Webmail skips step 4 and sends request 7 or 8 by mode; POP3 and IMAP go on
                    // to step 4 for server details.
                    if (mailboxType=="web") {
                        if (setupMode=="newaccount") {
                            new NetworkFetch(7);
                        } else {
                            new NetworkFetch(8);
                        }
                    } else {
                        setupStep=4;
                        AccountSetupForm nextForm=new AccountSetupForm();
                        Prevoy.display.setCurrent(nextForm);
                    }
                    break;
                case 4: // only happens when we're setting up pop3 or imap
                    mailboxLabel=firstField.getString();
                    // Only the hostname is lower-cased; label and remote login keep the case
                    // typed.
                    hostname=secondField.getString().toLowerCase();
                    remoteLogin=thirdField.getString();

                    // Label must be non-empty, hostname at least 5 characters and remote login
                    // non-empty.
                    if (firstField.size() == 0) {
                        errorText=errorText + "Mailbox Name must not be empty.\n";
                    }
                    if (secondField.size() < 5) {
                        errorText=errorText + "Host Name must be at least 5 characters.\n";
                    }
                    if (thirdField.size() == 0) {
                        errorText=errorText + "Remote Login must not be empty.\n";
                    }
                    if (errorText == "") {
                        // IMAP sends request 14 in either mode instead of 7 or 8.
                        if (mailboxType=="imap") {
                            new NetworkFetch(14);
                        } else {
                            if (setupMode=="newaccount") {
                                new NetworkFetch(7);
                            } else {
                                new NetworkFetch(8);
                            }
                        }
                    }
                    break;
            }
            // One AlertForm with code -1 shows every collected message; setupStep is unchanged and
            // the current form is not rebuilt.
            if (errorText != "") {
                AlertForm alertForm=new AlertForm(-1, errorText);
                Prevoy.display.setCurrent(alertForm);
            }
        } else if (c == cancelCommand) {
            // In newaccount and newmailboxfromlogin modes, Back leaves to screen 3 from step 1,
            // in other modes to screen 4. Back steps one page, but outside newaccount mode it
            // jumps from step 3 to step 1, because step 2 is skipped there.
            if (setupMode=="newaccount") {
                // E.g. from step 4 Back builds step 3 and from step 2 it builds step 1; from step
                // 1 it leaves the wizard.
                if (setupStep<=1) {
                    ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                } else {
                    setupStep=setupStep-1;
                    AccountSetupForm prevForm=new AccountSetupForm();
                    Prevoy.display.setCurrent(prevForm);
                }
            } else if (setupMode=="newmailboxfromlogin") {
                if (setupStep<=1) {
                    ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                } else {
                    if (setupStep==3) {
                        setupStep=1;
                    } else {
                        setupStep=setupStep-1;
                    }
                    AccountSetupForm prevForm=new AccountSetupForm();
                    Prevoy.display.setCurrent(prevForm);
                }
            } else {
                // Any other mode leaves to the message list from step 1, and otherwise steps back
                // like the mode above.
                if (setupStep<=1) {
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                } else {
                    if (setupStep==3) {
                        setupStep=1;
                    } else {
                        setupStep=setupStep-1;
                    }
                    AccountSetupForm prevForm=new AccountSetupForm();
                    Prevoy.display.setCurrent(prevForm);
                }
            }
        }
    }







}
