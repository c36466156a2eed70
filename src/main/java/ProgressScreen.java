/*
 * Shows the progress of a network request on a canvas. The fetch code calls setStage with a stage
 * number and a byte count, which sets the status text, the bar percentage and the byte counter,
 * then asks for a repaint. paint redraws the full background, dialog, logo and labels until stage
 * 2 is reached. After that it redraws only the bar, the status box and the counter over the
 * previous frame. The title and expectedBytes are static, so all instances share them. Both
 * setStage and paint store the canvas size in Prevoy.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressScreen extends Canvas {
    public static String title = "Generic";
    public int percent;
    public String statusText;
    /**
     * This is the byte total that counts as 95% during download. It is shared by every instance.
     */
    public static int expectedBytes = 4000;
    public int bytesReceived = 0;
    public int stage = 1;
    public boolean backgroundDrawn = false;

    public ProgressScreen(String t) { 
        System.out.println("Creating progress screen "+Prevoy.ShowMemory());
        title = t; 
        percent = 0;
        this.stage = 1;
        
    }

    public final void setStage(int s, int extra) {
        stage = s;
        switch(stage) {
            case 1: statusText = "Connecting"; percent = 0; break;
            // Example with expectedBytes 4000: 2000 bytes give 2000*95/4000 = 47%, and 5000 bytes
            // give 118, which is capped at 95. Only the parsing and building stages reach 100.
            case 2: statusText = "Downloading"; percent = extra * 95 / expectedBytes; if(percent > 95) percent = 95; break;
            case 3: statusText = "Parsing"; percent = 100; break;
            case 4: Prevoy.screenWidth = this.getWidth(); Prevoy.screenHeight = this.getHeight(); statusText = "Building"; percent = 100; break;
            case 5: statusText = "Re-Connecting"; percent = 10; break;

        }
        // A zero extra keeps the last byte count, so the counter does not reset on stages that
        // pass 0.
        if(extra != 0) bytesReceived = extra;
        this.repaint();
    }

    public final void keyPressed(int keyCode) {
        System.out.println("here");
        int gameAction = 0;
        try {
            gameAction = this.getGameAction(keyCode);
        } catch (Exception e) { System.out.println("Exception occured getting keyCode: "+e); }
        // Raw codes and game actions are turned into one key number by KeyMapper before handleKey
        // checks them.
        handleKey(KeyMapper.translateKey(keyCode, gameAction));
      }

     private static void handleKey(final int key) {
        switch (key) {
        case 7:
        case 37:
        case 41:
        case 42:
            // Clearing requestStart lets a waiting or new NetworkFetch start without waiting for
            // the current request's finally block.
            NetworkFetch.requestStart = 0;
            ScreenNavigator.showScreen(ScreenNavigator.CURRENT);
            break;
        default:
            break;
        }
    }

    public final void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();

        Prevoy.screenHeight = h;
        Prevoy.screenWidth = w;


        // Once stage 2 is reached, the background is no longer repainted. Later frames rely on the
        // earlier frame still being on screen beneath the bar.
        if(!backgroundDrawn) {

            g.setColor(195,195,228);
            g.fillRect(0, 0, w, h);
            UiPainter.drawDialog(g, w, h, 2, 0);
            try {
                // The logo is loaded from its resource on every full redraw. A missing image is
                // ignored, so the dialog still appears without it.
                Image logo = Image.createImage("/res/progress.png");
                g.drawImage(logo, (w/2) - 52, (h/2) - 37, Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) { }
            UiPainter.drawLabel(g, 3, h, w, "Exit(7)");
            UiPainter.drawLabel(g, 1, h, w, Prevoy.appVersion);


            if(stage >= 2) backgroundDrawn = true;
        }

        
            g.setColor(11184895);
            // fontPercent sets the bar size. With 100 the frame is 100 px wide and centred at
            // w/2-50, and 47% fills 47 px.
            g.fillRect((w/2) - (Prevoy.fontPercent/2), (h/2) + (25 * Prevoy.fontPercent/100), (percent * Prevoy.fontPercent/100), Prevoy.lineHeight);

            g.setColor(0,0,0);
            g.drawRect((w/2) - (Prevoy.fontPercent/2), (h/2) + (25 * Prevoy.fontPercent/100), (Prevoy.fontPercent), Prevoy.lineHeight);

            g.setColor(0xffffff);
            // This white box clears the status text area, 90% of the bar width, before the text is
            // drawn again.
            g.fillRect((w/2) - (Prevoy.fontPercent/2), (h/2) + (13 * Prevoy.fontPercent/100), (90 * Prevoy.fontPercent/100), Prevoy.lineHeight);

            if(stage == 5) {
                // The width argument 30 is a character count for drawTextLine. Stage 5 adds the
                // byte count in brackets to the status text.
                FontRenderer.drawTextLine(statusText+" ("+bytesReceived+")", (w/2) - (Prevoy.fontPercent/2), (h/2) + (13 * Prevoy.fontPercent/100), 30, 1, g);
            } else FontRenderer.drawTextLine(statusText, (w/2) - (Prevoy.fontPercent/2), (h/2) + (13 * Prevoy.fontPercent/100), 30, 1, g);

            if(bytesReceived > 50) {
               String bytesString = ""+bytesReceived+" bytes";
               // The colour is still white from the status box, so this clears the counter area
               // before drawing over it.
               g.fillRect((w/2) - (Prevoy.fontPercent/2), (h/2) + (37 * Prevoy.fontPercent/100), (Prevoy.fontPercent/2), Prevoy.lineHeight);
               FontRenderer.drawTextLine(bytesString, (w/2) - (Prevoy.fontPercent/2), (h/2) + (37 * Prevoy.fontPercent/100), 30, 1, g);
            }
        System.gc();
    }


}
