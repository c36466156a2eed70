/*
 * Shows the start-up splash: a coloured background with a centred logo. On first use, marked by
 * fontPercent 1, the constructor chooses font metrics from the screen width and sizes the message
 * list for this screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {


  public SplashScreen() {
      System.gc();

      Prevoy.screenWidth = this.getWidth();
      Prevoy.screenHeight = this.getHeight();

      // set some defaults based upon screen dimensions
      
      if(Prevoy.fontPercent == 1) {
        // Screens narrower than 175 px get a 5 by 10 font at 100%. Wider screens get 7 by 14 at
        // 140%.
        if(Prevoy.screenWidth < 175) {
            Prevoy.lineHeight = 10;
            Prevoy.charWidth = 5;
            Prevoy.fontPercent = 100;
            SettingsForm.largeFont = false;
        } else {
            Prevoy.lineHeight = 14;
            Prevoy.charWidth = 7;
            Prevoy.fontPercent = 140;
            SettingsForm.largeFont = true;
        }
    } 

      Settings.columnWidth = (this.getWidth() - (3 * Prevoy.fontPercent/100)) / Prevoy.charWidth;


    if(Prevoy.screenHeight > 150) {
        // Taller screens reserve five line heights plus 3 px, others three. For example, height
        // 220 and lineHeight 14 give (220-70-3)/14 = 10 rows.
        Settings.rowsPerScreen =  (this.getHeight() - (Prevoy.lineHeight * 5) - 3)/ Prevoy.lineHeight;
    } else {
        Settings.rowsPerScreen =  (this.getHeight() - (Prevoy.lineHeight * 3) - 3)/ Prevoy.lineHeight;
    }

    System.out.println("SplashScreen Free Memory "+Prevoy.ShowMemory());

  }

  public final void paint(Graphics g)
  {
    Prevoy.screenWidth = this.getWidth();
    Prevoy.screenHeight = this.getHeight();
    // paint recomputes the column count with a fixed 3 px margin, so 240 px and charWidth 7 give
    // 33 columns.
    Settings.columnWidth = (this.getWidth() - 3) / Prevoy.charWidth;
    g.setColor(15298567);
    g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);
    try {
      Image logo = Image.createImage("/res/splashscreen.png");
      g.drawImage(logo, Prevoy.screenWidth/2, Prevoy.screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
    } catch (Exception e) { }
    System.gc();
  }


}
