// This is the screen navigator for the MIDlet.  It switches the display
// between the screens by number.
public final class ScreenNavigator {
	
	public final static int CURRENT = 1; // this will return to current screen
	public final static int SPLASH = 2; // splash screen
	public final static int ACCOUNT_MANAGER = 3; // login / account screen
	public final static int MESSAGE_LIST = 4; // message list
	public final static int MESSAGE_ERROR = 5; // error alert
	public final static int COMPOSE = 6; // compose screen
	public final static int MESSAGE_VIEW = 7; // message view
	public final static int ACCOUNT_SETUP = 8; // account setup form
	public final static int SETTINGS = 9; // settings form
	public final static int IMAGE_VIEW = 10; // image view
	public static int currentScreen = ACCOUNT_MANAGER;
	
	//==============================

	public final static void showScreen(int screenName) {
		System.out.println("Changing screen to " + screenName);
		switch (screenName) {
			
			case CURRENT: // return to current screen
				showScreen(currentScreen);
				break;

			case IMAGE_VIEW: 
				ImageCanvas imageScreen = new ImageCanvas();
				Prevoy.display.setCurrent(imageScreen);
				break;
			case SPLASH: 
				SplashScreen splash = new SplashScreen();
				Prevoy.display.setCurrent(splash);
				break;

			case ACCOUNT_MANAGER:
				AccountForm loginForm = new AccountForm("login");
				Prevoy.display.setCurrent(loginForm);
				break;

			case MESSAGE_LIST: 
				MessageListCanvas messageList = new MessageListCanvas();
				Prevoy.display.setCurrent(messageList);
				break;
		
			case MESSAGE_ERROR: 
				AlertForm error = new AlertForm(0,"");
				Prevoy.display.setCurrent(error);
				break;

			case COMPOSE: 
				ComposeScreen compose = new ComposeScreen();
				Prevoy.display.setCurrent(compose);
				break;

			case MESSAGE_VIEW: 
				MessageView msgView = new MessageView();
				Prevoy.display.setCurrent(msgView);
				break;

			case ACCOUNT_SETUP:
				AccountSetupForm accountSetupScreen = new AccountSetupForm();
				Prevoy.display.setCurrent(accountSetupScreen);
				break;
				
			case SETTINGS:
				SettingsForm settingsScreen = new SettingsForm();
				Prevoy.display.setCurrent(settingsScreen);
				break;
				

		}
	}
	
	//==============================
}
