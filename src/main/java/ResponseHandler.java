/*
 * Acts on the reply to one server request, chosen by the request code given to the constructor: on
 * success it updates static state held by other classes and changes the display, often by starting
 * another NetworkFetch; on failure it shows an alert, with special paths for codes 82 and 97. The
 * constructor only records the code, so handleResponse must follow with the parsed table, the
 * error code and the raw text. Single-value replies are read from response[1][0].
 */
import javax.microedition.media.Manager;

public final class ResponseHandler
{
    /**
     * requestCode picks the branch; responseCode and serverData are kept so showError can word its
     * alert.
     */
    public int requestCode=0;
    public int responseCode=-1;
    public String errorMessage=null;
    public String serverData=null;

    
    public ResponseHandler(int newRequestCode)
    { 
        System.gc();
		this.requestCode = newRequestCode;
        System.out.println("Building");
    }
    
    
    /**
     * Stores the code and raw text before branching so showError can use them; success needs
     * errorCode 0 and a non-null table.
     */
    public final void handleResponse(String response[][], int errorCode, String receivedData)
    { 
        this.responseCode = errorCode;
        this.serverData = receivedData;

        System.out.println("EC: "+errorCode);
        String result=new String();
        // Shared by the list parsers in cases 10 and 14 as the next slot to fill.
        int stringIndex=0;
        if (errorCode==0 && response != null) {
            switch (requestCode) {
                case 1:
                    // The whole table becomes the message list with the first message selected; a
                    // parse failure is only logged and the list screen still opens.
                    Settings.records=response;
                    Settings.selectedMessage=1;
                    try {
                        Settings.parseData();
                    } catch (Exception e) {
                        System.out.println("Error Building Message List "+e);
                    }
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                    break;
                case 2:
                	// The new password from AccountForm is adopted and saved only on a successful
                	// reply.
                	Prevoy.password=AccountForm.newPassword;
                	PreferencesStore.saveSettings();
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                    break;
                case 3:
                	// Resets to the first mailbox and sends request 1 again, whose success path
                	// rebuilds the message list.
                	Settings.mailboxIndex=1;
                	new NetworkFetch(1);
                    break;
                case 4:
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                    break;
                case 5:
                    new NetworkFetch(1);
                    break;
                case 6:
                    // Only the slot for the current selectedMessage is replaced, with row 1 of the reply.
                    Settings.records[Settings.selectedMessage]=response[1];
                    Settings.parseData();
                    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_VIEW);
                    break;
                case 7:
                	// The credentials typed on step 2 of AccountSetupForm become the stored login
                	// and are saved before help page 11 is shown.
                	Prevoy.userName=AccountSetupForm.loginId;
                	Prevoy.password=AccountSetupForm.loginPassword;
                	PreferencesStore.saveSettings();
                	HelpForm hForm=new HelpForm(11);
                	Prevoy.display.setCurrent(hForm);
                    break;
                case 8:
                	int mailboxNumber=Integer.parseInt( response[1][0]);
                	// Only values 1 through 5 are kept. Any other value leaves mailboxIndex
                	// unchanged.
                	if (mailboxNumber>0 && mailboxNumber<6) {
                        System.out.println(mailboxNumber);
                		Settings.mailboxIndex=mailboxNumber;
                	}
                    HelpForm dForm=new HelpForm(12);
                    Prevoy.display.setCurrent(dForm);
                    break;
                case 9:
                    break;
                case 10:
                	// entries are separated by ';'
                	AddressBookList.addressEntries= new String[250];
                	String addressString=response[1][0];
                	char aac;
                	for (int i=0; i<addressString.length(); i++) {
                		aac=addressString.charAt(i);
                		if (aac==';') {
                		    AddressBookList.addressEntries[stringIndex]=result;
                		    result=new String();
                		    stringIndex=stringIndex+1;
                		} else {
                			result=result + aac;
                		}
                		if (stringIndex>249) {
                			break;
                		}
                	}
                	AddressBookList addrList=new AddressBookList();
                	Prevoy.display.setCurrent(addrList);
                    break;
                case 11:
                	String mOptions=response[1][0];
                	result=new String();
                	// Same splitting into Settings.fields, stopping after 8 entries; fieldCount
                	// follows the number stored. Any exception is logged and the form still opens.
                	int fieldIndex=0;
                	try {
                    	for (int i=0; i<mOptions.length(); i++) {
                    		aac=mOptions.charAt(i);
                    		if (aac==';' && result != null) {
                    			Settings.fields[fieldIndex]=result;
                    			fieldIndex=fieldIndex+1;
                    			Settings.fieldCount=fieldIndex;
                    			result=new String();
                    		} else {
                    			result=result + aac;
                    		}
                    		if (fieldIndex>7) {
                    			break;
                    		}
                    	}
                	} catch (Exception e) {
                		System.out.println("Exception parsing mb list");
                	}
                	AccountForm afForm=new AccountForm("getmailboxes");
                	Prevoy.display.setCurrent(afForm);
                    break;
                case 12:
                    ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
                    break;
                case 13:
                	// Resets every ComposeScreen draft field and puts its field cursor back to 1;
                	// the display is not changed.
                	ComposeScreen.fieldIndex=1;
                	ComposeScreen.toAddress="";
                	ComposeScreen.ccAddress="";
                	ComposeScreen.subject="";
                	ComposeScreen.body="";
                	ComposeScreen.forwardSource="";
                	ComposeScreen.replySource="";
                    break;
                case 14:
                	// Same ';' splitting as case 10, into up to 250 mailbox names, then shows
                	// MailboxPicker.
                	MailboxPicker.mailboxNames= new String[250];
                	String mailboxString=response[1][0];
                	char mc;
                	for (int i=0; i<mailboxString.length(); i++) {
                		mc=mailboxString.charAt(i);
                		if (mc==';') {
                		    MailboxPicker.mailboxNames[stringIndex]=result;
                		    result=new String();
                		    stringIndex=stringIndex+1;
                		} else {
                			result=result + mc;
                		}
                		if (stringIndex>249) {
                			break;
                		}
                	}
                	MailboxPicker mPicker=new MailboxPicker();
                	Prevoy.display.setCurrent(mPicker);
                    break;
                case 15:
                    break;
                case 17:
    				// showError is reused to show this success text by writing it into
    				// response[1][0]; responseCode is 0 on this path.
    				String alertText = "Password has been reset.  A new password has been emailed to your account at "+AccountForm.forgotEmail;

    				response[1][0]=alertText;
    				showError(response);
                    break;
                default:
                    System.out.println("Unknown Request");
                    break;
            }
        } else {
            if (errorCode==82) {
                // The login ID the server suggests replaces the stored one, so step 2 of
                // AccountSetupForm shows it if rebuilt, and the alert quotes it.
                AccountSetupForm.loginId=response[1][0];
                response[1][0]="Cannot create an account with your chosen Login ID since it is in use.  We suggest: "+response[1][0];
                showError(response);
            } else if (errorCode==97) {
				// Three tones and a vibration. If any of them throws, fetchEnabled is switched off
				// so later replies with this code stay silent. selectedMessage and firstMessage are then
				// reset to 1 and request 1 is sent again.
				if (NetworkFetch.fetchEnabled) {
					try {
						// The sleeps run on the calling thread, so this path holds it for at least
						// 600 ms before the vibration starts.
						Thread.sleep(200);
						Manager.playTone(100,100,100);	
						Thread.sleep(200);
						Manager.playTone(100,100,100);	
						Thread.sleep(200);
						Manager.playTone(100,100,100);	
						Prevoy.display.vibrate(1000);
				   } catch (Exception e) {
						System.out.println("Cant play a tone");
						NetworkFetch.fetchEnabled=false;
				   }
				}
                Settings.selectedMessage=1;
                Settings.firstMessage=1;
                new NetworkFetch(1);
            } else {
                showError(response);
            }
        }
        return;
    }


    
    /**
     * Uses the server's text when present; only a null text triggers a fallback, which quotes the
     * raw reply for code -93. Every path ends with an AlertForm carrying responseCode.
     */
    public final void showError(String response[][]) {
        this.errorMessage = response[1][0];
        if (errorMessage == null) {
             if (responseCode == -93) {
                 errorMessage = "Error parsing response from server.\nA carrier gateway may be causing trouble.\nServer said:\n"+serverData;
            } else {
                 errorMessage = "Erorr parsing response from server.\nPlease try again later or contact support if this persists.";
            }
        }
        System.out.println("Error in fetch "+responseCode+":"+errorMessage);
        AlertForm aForm=new AlertForm(responseCode,errorMessage);
        Prevoy.display.setCurrent(aForm);
    }    
    
    
    
}
