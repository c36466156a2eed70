/*
 * Full-screen splash canvas that records the screen size in Prevoy and derives
 * Settings.columnWidth and rowsPerScreen from Prevoy.charWidth and lineHeight, reserving five
 * lines on screens taller than 150 pixels and three otherwise. Painting repeats that sizing, then
 * draws the splash image centred on an orange background.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas used to represent the splash / startup page.
 */
public final class SplashCanvas extends Canvas {
	

  public SplashCanvas() {

    setFullScreenMode(true);

	System.gc();

	Prevoy.screenWidth  = this.getWidth();
	Prevoy.screenHeight = this.getHeight();

        // Columns and rows that fit on the screen, leaving room for extra lines
        Settings.columnWidth = (this.getWidth()  - 3) / Prevoy.charWidth;
		// this is by line, not by rows
		if (Prevoy.screenHeight > 150) {
			// For example, height 200 and lineHeight 15 give (200 - 75 - 3) / 15 = 8 rows.
			Settings.rowsPerScreen = (this.getHeight() - (Prevoy.lineHeight * 5)- 3) / Prevoy.lineHeight;
		} else {
			Settings.rowsPerScreen = (this.getHeight() - (Prevoy.lineHeight * 3) - 3) / Prevoy.lineHeight;	    
		}

    System.out.println("SplashScreen Free Memory " + Prevoy.ShowMemory());
  }

  public final void paint(Graphics graphics) {

    Prevoy.screenWidth  = this.getWidth();
    Prevoy.screenHeight = this.getHeight();
	// Recomputed on every paint so the settings follow the canvas's current size.
	Settings.columnWidth = (this.getWidth()  - 3) / Prevoy.charWidth;

	if (Prevoy.screenHeight > 150) {
		Settings.rowsPerScreen = (this.getHeight() - (Prevoy.lineHeight * 5)- 3) / Prevoy.lineHeight;
	} else {
		Settings.rowsPerScreen = (this.getHeight() - (Prevoy.lineHeight * 3) - 3) / Prevoy.lineHeight;	    
	}
	
      graphics.setColor(0xe97007);
	  graphics.fillRect(0, 0, Prevoy.screenWidth,Prevoy.screenHeight);

	try {
      // The image is reloaded on each paint; if loading fails, only the background shows.
      graphics.drawImage(Image.createImage("/res/splashscreen.png"),Prevoy.screenWidth / 2, Prevoy.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    } catch (Exception e ) {
	}
	System.gc();
  }


}
