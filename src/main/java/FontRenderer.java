/*
 * Draws text with a bitmap font. loadFont must run first: it loads a 24-column glyph grid image
 * into fontImage. Each character is painted by clipping to one cell and shifting the whole image
 * so that the wanted glyph falls inside the clip. drawText wraps characters across rows,
 * drawTextLine draws one unwrapped line, and drawTextArea splits text on newlines, scrolls it and
 * records whether more lines follow. drawChar overwrites the clip, so every public draw method
 * saves the caller's clip first and puts it back at the end.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
    public static Image fontImage;
    public static boolean hasMoreText = false;

    public static void loadFont() {
        Image origfont;
        fontImage = null;
        System.out.println("Build Fonts Free Memory "+ Prevoy.ShowMemory());
        try {
            origfont = Image.createImage("/res/fontgrid.png");
            fontImage = origfont;
        } catch (IOException e) {
            // A missing or unreadable font resource becomes an unchecked exception, so the caller
            // of loadFont is aborted rather than left with a null fontImage.
            throw new RuntimeException("Unable to load font:" + e);
        }
        System.gc();
    }

    // Draws one glyph from the 24-column font grid image by clipping to the glyph cell
    private static void drawChar(Graphics g, char c, int x, int y) {
        // The cast keeps only the low 8 bits and the correction maps them to 0..255. For example,
        // 'é' (233) casts to -23 and comes back as 233, while characters above 255 wrap onto those
        // same cells.
        int ascii = (byte) c;
        if(ascii < 0) {
            ascii += 256;
        }

        // setClip replaces the clip rather than narrowing it, so only this one cell is drawable.
        // That is also why every caller restores its saved clip afterwards.
        g.setClip(x,y,Prevoy.charWidth,Prevoy.lineHeight);
            // Worked example with charWidth 5 and lineHeight 10: 'A' (65) gives srcX = 325 % 120 =
            // 85, which is column 17. It gives srcY = (325 / 120 - 1) * 10 = 10, so the image is
            // drawn at (x-85, y-10). Codes 0..23 would give a negative row.
            int srcX = (ascii * Prevoy.charWidth) % (Prevoy.charWidth * 24);
            int srcY = (((ascii * Prevoy.charWidth) / (Prevoy.charWidth * 24)) - 1) * Prevoy.lineHeight;
            g.drawImage(fontImage, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        
    }

    public static void drawText(String textToDraw, int x, int y, int width, int height, int cols, Graphics g) {
        int row = 0;
        int col = 0;

        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        // Here width is a right-edge coordinate, not a span. For example, x 3, width 178 and
        // charWidth 5 allow (178-3)/5 = 35 characters per row.
        int wrapLimit = (width - x) / Prevoy.charWidth;
        
        int len = textToDraw.length();

        for(short i=0; i < len; i++) {
            char c = textToDraw.charAt(i);
            drawChar(g, c, x + (col * Prevoy.charWidth), y + (row * Prevoy.lineHeight));

            col++;

            if(col >= wrapLimit) {
                row++;
                col = 0;
            }

            // Drawing stops once the next row would start at or below height, which is also
            // treated as a bottom coordinate.
            if((row * Prevoy.lineHeight + y) >= height) break;
        }
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

  public static void drawTextLine(String theTextLine, int x, int y, int width, int cols, Graphics g) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        
        // Unlike the other draw methods, width here is a character count. Indices 0 through width
        // are drawn, capped at the string length.
        int wrapLimit = width;
        try {
        int len = theTextLine.length();
        
        for(short i=0; i <= wrapLimit; i++) {
            if(i >= len) break;
            char c =  theTextLine.charAt(i);
            drawChar(g, c, x + (i * Prevoy.charWidth), y);
        }
        } catch (Exception e) { System.out.println("Exception drawing textstring occured "+theTextLine); }
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Lines are split only at '\n'. A line longer than wrapLimit is cut off, not wrapped.
     * scrollOffset is the index of the first line drawn.
     */
    public static void drawTextArea(String theText, int x, int y, int width, int height, short scrollOffset, int cols, Graphics g) {
        int wrapLimit = (width - x) / Prevoy.charWidth;
        int row = 0;
        int col = 0;

        int offSet = 0;

        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        Vector textStrings = new Vector(48);
        StringBuffer curString = new StringBuffer();
        int len = theText.length();
        try {
            char c;
            for(int i=0; i < len; i++) {
                if((c = theText.charAt(i))=='\n') {
                    // The buffer object itself is stored and a new one started, so each Vector
                    // entry keeps its own text.
                    textStrings.addElement(curString);
                    curString = new StringBuffer();
                } else {
                    curString.append(c);
                }
            }
            // The last segment is always added. "a\nb\n" therefore yields three lines, the last
            // one empty.
            textStrings.addElement(curString);
        } catch (Exception e) {
          System.out.println("Exception in sorting: "+e);
        }

        int numLines = textStrings.size();

        if(MessageView.scrollOffset > (short) numLines) {
            MessageView.scrollOffset = (short) numLines;
            scrollOffset -= 4;
        }

        // This counts whole lines between y and the bottom coordinate height. For example,
        // (178-18)/10 = 16 lines.
        int displayLines = (height-y) / Prevoy.lineHeight;

        try {
        for (int n=scrollOffset; n < numLines; n++) {
            if((n - scrollOffset) >= displayLines) break;
            StringBuffer textLine = new StringBuffer(textStrings.elementAt(n).toString());
            int textLineLen = textLine.length();

            for(short i=0; i < wrapLimit; i++) {
                if(i >= textLineLen) break;
                char c = textLine.charAt(i);
                drawChar(g, c, x + (col * Prevoy.charWidth), y + (row * Prevoy.lineHeight));
                col++;
            }
            col = 0;
            offSet++;
            // This reduces to row = offSet, so each source line moves down exactly one line
            // height.
            row = (scrollOffset + offSet) - scrollOffset;
        }
        } catch (Exception e) {
          System.out.println("Can not draw text area, an exception "+e+" occured.");
        }
        // Both this class and MessageView are told whether lines remain below the visible window.
        // For example, with 20 lines and 8 visible, offset 12 gives false and offset 11 gives
        // true.
        if(scrollOffset >= (numLines - displayLines)) {
           MessageView.hasMoreText = false;
            hasMoreText = false;
        } else {
            MessageView.hasMoreText = true;
            hasMoreText = true;
        }

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);


    }
}
