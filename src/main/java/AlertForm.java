/*
 * Shows an error or alert message in a form with a single OK command. Building one switches
 * PollTimer.polling off. Pressing OK asks ScreenNavigator to show its CURRENT screen again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// **** Form that displays errors and alerts ******

public final class AlertForm extends Form implements CommandListener {
    private Command okCommand;

    public AlertForm(int errorCode, String message) {
        super("Alert");
        PollTimer.polling = false;
        this.append(message);
        okCommand = new Command("OK", Command.BACK,1);
        this.addCommand(okCommand);

        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
      if(c == okCommand) {
        ScreenNavigator.showScreen(ScreenNavigator.CURRENT);

      }
    }

}
