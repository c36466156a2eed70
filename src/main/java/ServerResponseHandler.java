/**
 * Dispatches the result of a network request according to the request type given to the
 * constructor. handleResponse first stores the response code and body, then a zero code with rows
 * present selects follow-up work by request type: it fills shared static state in AppState,
 * AccountForm, SetupForm, ComposeCanvas, AddressBookList or MailboxPicker, then shows a screen,
 * starts another NetworkFetch or shows a help form. Codes 82, 97 and 91 to 93 have their own
 * branches, and every other result goes to showError, which shows an AlertForm. Most branches read
 * their payload from responseRows[1][0], so the caller must supply at least two rows for them.
 */
public final class ServerResponseHandler {
    /**
     * Selects the case in handleResponse; a type with no case, including the default 0, only logs
     * "Unknown Request".
     */
    public int requestType = 0;
	/**
	 * Stays -1 until handleResponse stores the code; showError reads this field to pick its
	 * fallback text and passes it to AlertForm.
	 */
	public int responseCode = -1;
    /**
     * Set only by showError, from row 1 of the response or from a fallback text.
     */
    public String errorMessage = null;
    /**
     * Kept so showError can append the raw server text to the message for code -93.
     */
    public String responseBody = null;
    
    /**
     * Create a handler for the response of a request
     * @param requestType Request type whose response is handled
     */
    public ServerResponseHandler(int requestType) {
        System.gc();
        // The type is fixed for the handler's life, so one handler serves one response.
        this.requestType = requestType;
        System.out.println("Building");
    }
    
    /**
     * Handle fetched data
     */
    public final void handleResponse(String[][] responseRows, int responseCode, String responseBody) {
        // Stored before branching because showError reads the fields rather than the parameters.
        this.responseCode = responseCode;
        this.responseBody = responseBody;
        System.out.println("EC: " + responseCode);
        
        // Accumulator shared by the splitting loops of cases 10 and 14; only one case runs per
        // call, so it starts empty in each.
        String current = new String();
        
        // A zero code with null rows skips this switch and falls through to the code checks and
        // finally showError.
        if (responseCode == 0 && responseRows != null) {
            switch (requestType) {
                // Get messages
                case 1:
                    // Copy received rows into holder variable
                    AppState.responseRows = responseRows;
                
                    // Select the first message
                    AppState.selectedMessage = 1;

                    // Parse header rows
                    try {
                        // parseHeaders works on AppState.responseRows, so the rows and the
                        // selection must be set first; a failure is only logged and the message
                        // list still appears.
                        AppState.parseHeaders();
                    } catch (Exception e) {
                        System.out.println("Error Building Message List " + e);
                    }
                    
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                break;
                // Save New Account after user selects
                case 2:
                    // The password entered in AccountForm becomes the active one before
                    // saveSettings persists it.
                    Prevoy.password = AccountForm.newPassword;
                    // Save settings
                    PreferencesStore.saveSettings();
                    
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                break;
                // Reset page and fetch again
                case 3:
                    // Back to the first mailbox
                    AppState.mailboxIndex = 1;            
                    
                    // Starts a type 1 fetch, whose response returns to this handler as case 1 and
                    // rebuilds the message list from mailbox 1.
                    new NetworkFetch(1);
                break;
                case 4:
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                break;
                case 5:
                    new NetworkFetch(1);
                break;
                // Read Message
                case 6:
                    // Store the received row at the selected index
                    AppState.responseRows[AppState.selectedMessage] = responseRows[1];
                
                    // Parse header rows
                    AppState.parseHeaders();
                    
                    // The single fetched message arrives in row 1 and has replaced the row at the
                    // selected index, so the view shows the refreshed headers.
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_VIEW);
                break;
                // Create Account
                case 7:
                    // Save settings
                    Prevoy.userName = SetupForm.loginId;
                    // The setup form's login and password become the active credentials before
                    // saveSettings stores them and help form 11 opens.
                    Prevoy.password = SetupForm.password;
                    PreferencesStore.saveSettings();
                    
                    // Show help screen
                    HelpForm firstHelpForm = new HelpForm(11);
                    Prevoy.display.setCurrent(firstHelpForm);
                break;
                // Add mailbox
                case 8:
                    // Set selected mailbox number
                    int mailboxNumber = Integer.parseInt(responseRows[1][0]);
                    // Only mailbox numbers 1 to 5 are taken; for example "3" selects mailbox 3,
                    // while "0" or "7" leaves the index unchanged; non-numeric text makes parseInt
                    // throw, uncaught here.
                    if (mailboxNumber > 0 && mailboxNumber < 6) {
                        System.out.println(mailboxNumber);
                        AppState.mailboxIndex = mailboxNumber;
                    }
                    
                    // Show help screen
                    HelpForm postSetupHelpForm = new HelpForm(12);
                    Prevoy.display.setCurrent(postSetupHelpForm);
                break;
                // Nothing further to do
                case 9:
                break;
                // Get address book entries
                case 10:
                    // Prepare and initialize address entries array
                    AddressBookList.addressEntries = new String[250];
                    // Entries end with ';', so "a@x;b@y;" stores "a@x" at 0 and "b@y" at 1;
                    // characters after the last ';' are never stored.
                    String rawEntries = responseRows[1][0];
                    int activeEntity = 0;
                    
                    // Split the ';'-separated entries
                    char aChar;
                    for (int c = 0; c < rawEntries.length(); c++) {
                        aChar = rawEntries.charAt(c);
                            
                        if (aChar == ';') {
                            AddressBookList.addressEntries[activeEntity] = current;
                            current = new String();
                            activeEntity++;
                        } else {
                            current += aChar;
                        }
                        // Checked after the increment: once the 250th entry is stored the count is
                        // 250, so the loop stops before index 250 could be written.
                        if (activeEntity > 249) {
                            break;
                        }
                    }
                    
                    // Show address book
                    AddressBookList addressList = new AddressBookList();
                    Prevoy.display.setCurrent(addressList);                    
                break;
                case 11:
                    // Parse mailbox list
                    String rawFolders = responseRows[1][0];
                    // Folder names are split on ';' into AppState.headerFields, and fieldCount is
                    // updated after each name so it always equals the number stored.
                    String fnbuilder = new String();
                    int fc = 0;
                    try {
                        // Parse folder names into array
                        for (int f = 0; f < rawFolders.length(); f++) {
                            
                            aChar = rawFolders.charAt(f);
                                
                            if (aChar == ';' && fnbuilder != null) {
                                AppState.headerFields[fc] = fnbuilder;
                                fc++;
                                AppState.fieldCount = fc;
                                fnbuilder = new String();
                            } else {
                                fnbuilder += aChar;
                            }
                            
                            // Stops after the eighth name, so indexes 0 to 7 at most are written;
                            // any exception while parsing is only logged.
                            if (fc > 7) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception parsing mb list");
                    }
                    
                    // The mailbox form opens whether or not parsing completed.
                    AccountForm mailboxForm = new AccountForm("getmailboxes");
                    Prevoy.display.setCurrent(mailboxForm);   
                break;
                // Save settings
                case 12:
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                break;
                case 13:
                    // Clear compose canvas fields
                    ComposeCanvas.fieldIndex = 1;
                    ComposeCanvas.toAddress = "";
                    ComposeCanvas.ccAddress = "";
                    ComposeCanvas.subject = "";
                    ComposeCanvas.body = "";
                    ComposeCanvas.forwardSource = "";
                    ComposeCanvas.replySource = "";
                break;
                // Get IMAP mailboxes
                case 14:
                    // Prepare and initialize mailbox names array
                    MailboxPicker.mailboxNames = new String[250];
                    // Same ';' splitting and 250-entry limit as case 10, but into
                    // MailboxPicker.mailboxNames.
                    String rawEntries2 = responseRows[1][0];
                    int activeEntity2 = 0;
                    
                    // Split the ';'-separated names
                    char aChar2;
                    for (int c2 = 0; c2 < rawEntries2.length(); c2++) {
                        aChar2 = rawEntries2.charAt(c2);
                            
                        if (aChar2 == ';') {
                            MailboxPicker.mailboxNames[activeEntity2] = current;
                            current = new String();
                            activeEntity2++;
                        } else {
                            current += aChar2;
                        }
                        if (activeEntity2 > 249) {
                            break;
                        }
                    }
                    
                    // Show folder list
                    MailboxPicker folderList = new MailboxPicker();
                    Prevoy.display.setCurrent(folderList);                    
                break;
                // Nothing further to do
                case 15:
                break;
                // Email password from server upon request
                case 17:
                    // The notice replaces the row text so showError displays it through the usual
                    // alert form.
                    String resetNotice = "Password has been reset.  A new password has been emailed to your account at " + AccountForm.forgotEmail;
                    responseRows[1][0] = resetNotice;
                    showError(responseRows);
                break;
                // Unknown
                default:
                    System.out.println("Unknown Request");
            }
        } else if (responseCode == 82) {
            // Login ID already in use
            SetupForm.loginId = responseRows[1][0];
            
            // Row 1 holds the server's suggested login; it is stored in SetupForm.loginId first so
            // a reopened setup form shows it, then the row is rewritten into the alert text.
            responseRows[1][0] = "Cannot create an account with your chosen Login ID since it is in use.  We suggest: " + responseRows[1][0];
            showError(responseRows);
        } else if (responseCode == 97) {
            // Resets both the selected and first message to 1 before refetching the message list.
            AppState.selectedMessage = 1;
            
            AppState.firstMessage = 1;
            
            new NetworkFetch(1);
        } else if (responseCode == 91 || responseCode == 92 || responseCode == 93) {
            System.out.println("Got Command to Initiate Billing");
            
            // 91 selects "sms", 92 "cc" and 93 "either"; row 1 becomes the text the billing form
            // shows.
            if (responseCode == 91) {
                AccountForm.billingMode = "sms";
            } else if (responseCode == 92) {
                AccountForm.billingMode = "cc";
            } else {
                AccountForm.billingMode = "either";
            }
            
            AccountForm.billingMessage = responseRows[1][0];
            System.out.println(AccountForm.billingMessage);
            
            AccountForm billingForm = new AccountForm("billing");
            Prevoy.display.setCurrent(billingForm);
        } else {
            // Reached by every other code, and by code 0 when the rows are null.
            showError(responseRows);
        }
    }
    
    /**
     * Uses the server's text from row 1 when present; a null text is replaced by a generic
     * message, and for code -93 the raw response body is appended.
     */
    private void showError(String[][] responseRows) {
        AlertForm alertForm;
        
        // Handle arbitrary error message
        errorMessage = responseRows[1][0];
        
        if (errorMessage == null) {
            // The -93 text shows the stored body so the user can see what the server actually
            // sent.
            if (responseCode == -93) {
                errorMessage = "Error parsing response from server.\nA carrier gateway may be causing trouble.\nServer said:\n" + responseBody;
            } else {
                errorMessage = "Error parsing response from server.\nPlease try again later or contact support if this persists.";
            }
        }
        
        System.out.println("Error in fetch " + responseCode + ":" + errorMessage);
        
        alertForm = new AlertForm(responseCode, errorMessage);
        // The alert receives the stored code along with the text.
        Prevoy.display.setCurrent(alertForm);
    }
}
