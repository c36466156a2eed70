// Generates URL for requests from the web gateway.
public final class GatewayRequest {
	

	public String url = null;
	public int requestType = 0;
	public String composeBody = null;
	public String serverUrl;
	public String sessionParams;
	public boolean showProgress;
	public static String statusText;
	public boolean compressed = false;
	
	
	// Assembles common URL params
	public GatewayRequest(int requestCode) {
		// requestType picks the branch in buildUrl; it is set only here, so each instance builds
		// one kind of request.
		requestType = requestCode;
		System.gc();
		// The login and password are read once, at construction, so later changes to
		// Prevoy.userName or Prevoy.password do not reach this instance; a null value comes back
		// from urlEncode as null and is concatenated as the text "null".
		sessionParams = "r=" + Prevoy.appName + "&u=" + urlEncode(Prevoy.userName) + "&p=" + urlEncode(Prevoy.password) + "&v="  + Prevoy.appVersion;
		// build the server URL using the serverHost value
		if (NetworkFetch.serverHost==null) {
			System.out.println("Connecting to: mailgw.example");
			serverUrl = "http://mailgw.example/gw/";
		}
		else {
			System.out.println("USING DEFAULT SERVER");
			serverUrl = "http://" + NetworkFetch.serverHost + "/gw/";
		}
		// Progress is shown by default; only the poll (9) and send (13) cases turn it off in
		// buildUrl.
		showProgress=true;
	}		



	//==============================

	private String urlEncode(String in) {
		// Every character except ASCII letters and digits is percent-encoded, spaces and dots
		// included; any exception yields null instead of a partial string.
		try {
			char c;
			// Null input is returned unchanged, so optional fields pass through as null.
			if (in == null)
				return in;
			// 100 is only the starting capacity; the buffer grows for longer input.
			StringBuffer urlText = new StringBuffer(100);
			for (int i = 0; i < in.length(); ++i) {
				c = in.charAt(i);
				// The gateway reads ISO-8859-1: a character beyond it is sent as '?'
				if (c > 0xff) c = '?';
				if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
					urlText.append(c);
				}
				else{
					// Integer.toHexString adds no leading zero and gives lowercase digits, so
					// values below 0x10 need the extra "0": tab (0x09) becomes "%09", '@' (0x40)
					// becomes "%40", and 'é' (0xe9) becomes "%e9".
					if(c > 0x0f) {
						urlText.append("%"+Integer.toHexString(c));
					}
					else {
					urlText.append("%0"+Integer.toHexString(c));
					}
				}
			}
			return urlText.toString();
		}
		catch(Exception e) {
			System.out.println("Exception, URLencode string is "+in);
			return null;
		}
	}
	

	//==============================

	public final String buildUrl() {
		// Only the message list (1), view message (6) and get mailboxes (11) cases set this, and
		// it takes effect only together with the compression setting.
		boolean isExpectedToCompress = false;

		// build the url, adding in common parameters to each request
		switch (requestType) {
			// Get message list
			case 1:
				isExpectedToCompress = true;
				// need to get the messages list
				ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_MANAGER; // redirects here if error.
				statusText = "Fetching Messages";
                // The list window is sent as mailbox, wrap width, first message index, message
                // count and size limit, all read from Settings at build time.
                url = serverUrl + "gw.php?s=msglist&"
                    + sessionParams
					+ "&mbox=" + Settings.mailboxIndex
					+ "&msgwrap=" + Settings.columnWidth
					+ "&msgindex=" + Settings.firstMessage
					+ "&msgnum=" + Settings.rowsPerScreen
					+ "&msgsize=" + SettingsForm.maxMessageSize;
					
				// AccountForm stores the chosen list position plus one, so 0 means no change and
				// picking the first mailbox sends "&newdefault=1".
				if(Settings.newDefaultMailbox!=0) {
					// request a new default mailbox
					url+="&newdefault=" + Settings.newDefaultMailbox;
					// The request is cleared after it is added, so only this one message-list
					// request carries it.
					Settings.newDefaultMailbox=0;
				}
				break;

			// Change Password
			case 2:
				statusText = "Change Password";
                url = serverUrl + "gw.php?s=changepw&"
                    + sessionParams
                    + "&newpass=" + urlEncode(AccountForm.newPassword);
				break;

			// Delete Mailbox
			case 3:
				statusText = "Delete Mailbox";
                url = serverUrl + "gw.php?s=delmbox&"
                    + sessionParams+"&delmailbox="+AccountForm.selectedMailboxIndex;
				break;

			// Delete Address from Addressbook
			case 4:
                // statusText is not set in this case, so the text from the previous request stays.
                url = serverUrl + "gw.php?s=deladdress&"
                    + sessionParams+"&deladdress="+urlEncode(AddressBookList.selectedAddresses);
				break;

			// Delete Messages
			case 5:
				statusText ="Deleteing Messages";
                url = serverUrl + "gw.php?s=msgdel&"
                    + sessionParams + "&mbox=" + Settings.mailboxIndex 
					+ "&uidl=" + urlEncode(NetworkFetch.deletedUids);
				
				// The "dos" parameter is sent only as false; when deleteOnServer is on, it is left
				// out entirely.
				if(!SettingsForm.deleteOnServer) {
					url+="&dos=false";
				}
				break;

			// View Message
			case 6:
				isExpectedToCompress = true;

				statusText = "Viewing Message";
				// msguid comes from column 6 of the selected record, and the size limit is ten
				// times the list limit, so a maxMessageSize of 2000 sends msgsize=20000.
				url = serverUrl + "gw.php?s=msgview&"
					+ sessionParams
					+ "&mbox=" + Settings.mailboxIndex
					+ "&msgwrap=" + Settings.columnWidth
					+ "&msguid="+Settings.records[Settings.selectedMessage][6] + "&msgsize=" + (SettingsForm.maxMessageSize * 10);
				break;
			
			// Create New Account
			case 7:
				// Setting currentScreen first means that ScreenNavigator.showScreen(CURRENT)
				// brings the user back to account setup.
				ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_SETUP;
				AccountSetupForm.setupStep = 1;
				statusText = "Creating Account";
                if ((AccountSetupForm.mailboxType == "web"))
                {
                    // Account creation does not use sessionParams; it sends r and the new login as
                    // newid/newpassword. The web branch sends no remote login or host, pop3 adds
                    // both, and imap also adds remotedir.
                    url = serverUrl + "gw.php?s=useradd&r=" + Prevoy.appName + "&newid="
						+ urlEncode(AccountSetupForm.loginId) + "&newpassword=" + urlEncode(AccountSetupForm.loginPassword) + "&phonenumber="
						+ urlEncode(AccountSetupForm.phoneNumber) + "&mailbox=web&emailaddress="
						+ urlEncode(AccountSetupForm.emailAddress) + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword) + "&mailboxname="
						+ urlEncode(AccountSetupForm.mailboxLabel) + "&ssl="+AccountSetupForm.sslMode
						+"&fullname="+urlEncode(AccountSetupForm.fullName);
                }
                else if ((AccountSetupForm.mailboxType == "pop3"))
                {
                    url = serverUrl + "gw.php?s=useradd&r=" + Prevoy.appName + "&newid="
						+ urlEncode(AccountSetupForm.loginId) + "&newpassword=" + urlEncode(AccountSetupForm.loginPassword) + "&phonenumber="
						+ urlEncode(AccountSetupForm.phoneNumber) + "&mailbox=pop3&emailaddress="
						+ urlEncode(AccountSetupForm.emailAddress) + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword)
						+ "&remotelogin=" + urlEncode(AccountSetupForm.remoteLogin) + "&remotehost=" + urlEncode(AccountSetupForm.hostname) + "&mailboxname="
						+ urlEncode(AccountSetupForm.mailboxLabel) + "&ssl="+AccountSetupForm.sslMode
						+"&fullname="+urlEncode(AccountSetupForm.fullName);
                }
                else if ((AccountSetupForm.mailboxType == "imap"))
                {
                    // remotedir is the folder chosen in MailboxPicker, whose OK command starts
                    // request 7 when setupMode is "newaccount" and request 8 otherwise.
                    url = serverUrl + "gw.php?s=useradd&r=" + Prevoy.appName + "&newid="
						+ urlEncode(AccountSetupForm.loginId) + "&newpassword=" + urlEncode(AccountSetupForm.loginPassword) + "&phonenumber="
						+ urlEncode(AccountSetupForm.phoneNumber) + "&mailbox=imap&emailaddress="
						+ urlEncode(AccountSetupForm.emailAddress) + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword)
						+ "&remotelogin=" + urlEncode(AccountSetupForm.remoteLogin) + "&remotehost=" + urlEncode(AccountSetupForm.hostname) + "&remotedir="+urlEncode(MailboxPicker.selectedMailbox)+"&mailboxname="
						+ urlEncode(AccountSetupForm.mailboxLabel) + "&ssl="+AccountSetupForm.sslMode
						+"&fullname="+urlEncode(AccountSetupForm.fullName);

                }
				break;

			// Create New Mailbox from AccountSetup screen or from login screen
			case 8:
				AccountSetupForm.setupStep = 1;
				statusText = "Creating Mailbox";
                if ((AccountSetupForm.mailboxType == "web"))
                {
                    // Adding a mailbox goes to an existing login, so sessionParams carries the
                    // credentials; the same three mailbox types are split as in case 7.
                    url = serverUrl + "gw.php?s=newmailbox&" + sessionParams
                        + "&mailbox=web"
                        + "&emailaddress=" + urlEncode(AccountSetupForm.emailAddress)
						+ "&mailboxname=" +urlEncode( AccountSetupForm.mailboxLabel)
                        + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword);
                }
                else if ((AccountSetupForm.mailboxType == "pop3"))
                {
                    url = serverUrl + "gw.php?s=newmailbox&" + sessionParams
                        + "&mailbox=pop3"
                        + "&emailaddress=" + urlEncode(AccountSetupForm.emailAddress)
                        + "&mailboxname=" + urlEncode(AccountSetupForm.mailboxLabel)
                        + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword)
                        + "&remotelogin=" + urlEncode(AccountSetupForm.remoteLogin)
						+ "&ssl=" + AccountSetupForm.sslMode
						+ "&remotehost=" + urlEncode(AccountSetupForm.hostname);
                }
                else if ((AccountSetupForm.mailboxType == "imap"))
                {
                    url = serverUrl + "gw.php?s=newmailbox&" + sessionParams
                        + "&mailbox=imap"
                        + "&emailaddress=" + urlEncode(AccountSetupForm.emailAddress)
                        + "&mailboxname=" + urlEncode(AccountSetupForm.mailboxLabel)
                        + "&remotepassword=" + urlEncode(AccountSetupForm.emailPassword)
                        + "&remotelogin=" + urlEncode(AccountSetupForm.remoteLogin)
                        + "&remotedir=" + urlEncode(MailboxPicker.selectedMailbox)
						+ "&ssl=" + AccountSetupForm.sslMode
						+ "&remotehost=" + urlEncode(AccountSetupForm.hostname);
                }

				break;
			
			// Poll
			case 9:
				statusText = "Polling";
				// Polls run without the progress display.
				showProgress = false;
                url = serverUrl + "gw.php?s=poll&"
                    + sessionParams
                    + "&mbox=" + Settings.mailboxIndex;
				break;

			// Fetch Addressbook.
			case 10:
				statusText = "Fetch Addressbook";
                url = serverUrl + "gw.php?s=getabook&"
                    + sessionParams;
				break;

			// Get Mailboxes
			case 11:
				isExpectedToCompress = true;
				statusText = "Get Mailboxes";
                url = serverUrl + "gw.php?s=getmbox&"
                    + sessionParams;
					
				break;

			// Add Addresses to Addressbook
			case 12:
				statusText ="Adding Address";
				url = serverUrl;
				url += "gw.php?s=addaddress&"
					+ sessionParams
					+ "&address=" + urlEncode(TextEntryBox.enteredAddress);
				break;

			// Send a Message
			case 13:
				showProgress = false;
				statusText = "Sending Message";
				// Only the session parameters go in the URL; the message fields, each one encoded,
				// are sent in composeBody in the order mbox, to, cc, sub, fwd, reply, body.
				url = serverUrl + "gw.php?s=compose&"
                    + sessionParams;	
                composeBody = "mbox=" + Settings.mailboxIndex + "&to=" + urlEncode(ComposeScreen.toAddress) 
				+ "&cc=" + urlEncode(ComposeScreen.ccAddress) 
				+ "&sub=" + urlEncode(ComposeScreen.subject)
				+ "&fwd=" + urlEncode(ComposeScreen.forwardSource) 
				+ "&reply=" + urlEncode(ComposeScreen.replySource) 
				+ "&body=" + urlEncode(ComposeScreen.body);
				break;
			
			// Get IMAP folders
			case 14:
				statusText = "Getting Folders";
                // The folder list is requested with the remote mail server's login, password and
                // host as ru, rp and rh, not with sessionParams.
                url = serverUrl + "gw.php?s=imapfolders&r=" + Prevoy.appName + "&ru=" + urlEncode(AccountSetupForm.remoteLogin) 
				+ "&rp=" + urlEncode(AccountSetupForm.emailPassword)
				+ "&rh=" + urlEncode(AccountSetupForm.hostname);
				break;
			
			// Request image
			case 15:	
				statusText = "Viewing Image";
				url =serverUrl + "gw.php?s=viewimage&"
                    + sessionParams
					+ "&mbox=" + Settings.mailboxIndex
					+ "&msguid=" + Settings.records[Settings.selectedMessage][6]
					+ "&imagename="+urlEncode(ImageCanvas.imageName)
					+"&height="+ Prevoy.screenHeight
					+"&width="+ Prevoy.screenWidth;
				// Rotation is added only when it is nonzero, so an unrotated image sends no rotate
				// parameter.
				if(ImageCanvas.rotation!=0) {
					url+="&rotate="+ImageCanvas.rotation;
				}
				break;
			
			// Forgot Password
			case 17:
				statusText = "Forgot Password";
                // The login comes from sessionParams and the email typed into AccountForm's
                // forgot-password screen is sent as "email".
                url = serverUrl + "gw.php?s=forgotpassword&"
                    + sessionParams
                    + "&email=" + urlEncode(AccountForm.forgotEmail);
				break;	
				
			// An unknown code leaves url and statusText as they were, so the suffixes below are
			// appended to the previous url value.
			default:
				System.out.println("Unknown Request");
				break;
		}

		// When compression applies, "&compress" is added as a bare flag, and compressed records
		// that the response is expected to be compressed.
		if(SettingsForm.compressionEnabled && isExpectedToCompress) {
            url+="&compress";
			compressed=true;
		}

		// Every request, unknown codes included, ends with the device type.
		url+="&d=" + Prevoy.deviceType;		
		return url;
		
	}
}
