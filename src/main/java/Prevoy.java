import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/****************************************
 * Mail client for J2ME phones; Prevoy.java;
 * This class starts up the mail application
 ****************************************
 */

public class Prevoy extends MIDlet {

	/* Display instance used for outputing the GUI */
	public static Display display;

	public boolean firstStart = true;

	/* Process wide global variables */
	public static String userName = null;
	public static String password = null;
	public static String appName = "movamail";
	public static String appVersion = "unknown";
	public static int lineHeight = 10;
	public static int charWidth = 5;
	public static int fontPercent = 100;
	public static Prevoy instance;
	public static int screenHeight = 128;
	public static int screenWidth = 128;
	/* The phone's platform name, sent to the gateway */
	public static String deviceType = System.getProperty("microedition.platform");

	/* Percentage of free memory */
	public static String ShowMemory() {
		Runtime runtime = Runtime.getRuntime();
		long freePercent = 100L * runtime.freeMemory() / runtime.totalMemory();
		return (freePercent + "%");
	}

	/* Startup the MIDlet */

	public void startApp() {
		appVersion = getAppProperty("MIDlet-Version");

		if (!firstStart) {
			return;
		}

		System.out.println("Startup Free Memory " + ShowMemory());

		firstStart = false;

		instance = this;

		/* Retrieve the display */
		display = Display.getDisplay(this);

		new PollTimer();

		/* Load user preferences */
		PreferencesStore.loadSettings();
		/* Forget the password unless it is to be saved */
		if (SettingsForm.savePassword == false) {
			password = null;
		}

		ScreenNavigator.showScreen(ScreenNavigator.SPLASH);

		/* Calculate dispay area according to how many lines are in the screen */
		if (screenHeight > 150)
			Settings.rowsPerScreen = (screenHeight - lineHeight * 5 - 3) / lineHeight;
		else
			Settings.rowsPerScreen = (screenHeight - lineHeight * 3 - 3) / lineHeight;

		FontRenderer.loadFont();

		/* Display the initial application forms */
		if (userName == null || userName.equals("null")) {
			NetworkFetch.proxyFailed = true;
			ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_MANAGER;
			HelpForm helpForm = new HelpForm(2);
			display.setCurrent(helpForm);
			return;
		} else if (password == null || password.equals("null")) {
			ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_MANAGER;
			AccountForm login = new AccountForm("password");
			display.setCurrent(login);
			return;
		} else {
			/* Fetch the message headers */
			new NetworkFetch(1);
		}
	}

	/* Cause a clean kill the app */
	public static void KillApp() {
		instance.notifyDestroyed();
		instance.destroyApp(true);
	}

	/* Ask the phone's browser to open a page of the gateway */
	public static void BrowserFetch(String page) {
		try {
			instance.platformRequest(new GatewayRequest(0).serverUrl + page);
		} catch (Exception e) {
			System.out.println("Can not open the browser " + e);
		}
	}

	/* Pause the MIDLet */
	public void pauseApp() {
	}

	/* Destroy the MIDLet */
	public void destroyApp(boolean unconditional) {
	}
}
