import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* This class displays the image screen which is used for
* showing downloaded images.
* It doesn't attempt any scaling, the image is drawn centered.
*/
public final class ImageCanvas extends Canvas {

  public Image image = null;
  public static byte[] imageData;
  public static int rotation = 0;
  public static String[] labels;
  public static int imageCount = 0;
  public static String imageName;

  /**
   * imageData must be set before construction. Null or undecodable bytes throw inside the try and
   * leave image null, and paint then shows an error alert.
   */
  public ImageCanvas() {
    setFullScreenMode(true);

    try {
      image = Image.createImage(imageData, 0, imageData.length);
    } catch (Exception e) {
      image = null;
    }

  }
 
  public final void keyPressed(int keyCode) {

    int stdKeyCode = 0;

	  try {
		  stdKeyCode = getGameAction(keyCode);
	  } catch (Exception e) {
	    System.out.println("Exception occured getting keyCode: " + e);
	  }

    // The extra argument 5 is passed for this canvas
    stdKeyCode = KeyCodeMapper.toGameActionWithExtra(keyCode, stdKeyCode, 5);

    handleKey(stdKeyCode);
  }

  /**
  * Handles a mapped key code: the codes 33 to 36 are ignored,
  * any other key leaves the image screen.
  */
  public final void handleKey(int keyCode) {

    // Check the keyCode to determine what operation was selected.
    switch(keyCode) {
            case 33:
            case 34:
            case 35:
            case 36:
            break;

            default:
              // Leaving the screen drops the image bytes, so new data must be set before the next
              // ImageCanvas is built.
              ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
              imageData = null;
            break;
        }
  }

  public final void paint(Graphics graphics) {

      graphics.setColor(128, 128, 128);
      // The whole screen is filled first, because full-screen mode leaves nothing else painted
      // behind the image.
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

    if (image != null) {
      graphics.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      graphics.setColor(255, 255, 255);
    } else {
      // Return an error screen
      AlertForm errorAlert = new AlertForm(-78, "Can not\ndisplay this image");
      // A failed image is reported from paint, so the alert only appears once this canvas is
      // shown.
      Prevoy.display.setCurrent(errorAlert);
    }
  }
}
