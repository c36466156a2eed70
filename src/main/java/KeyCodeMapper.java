/*
 * Turns a raw key code plus the platform's game action into one internal action number: digit keys
 * give 0 to 9, star, pound and a set of fixed codes give 31 to 43, and when no code matched, the
 * four directions give 33 to 36. Codes left unmatched fall back to 37, 38 or 43, so the result is
 * never -1.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyCodeMapper
{    
    /**
     * extra is ignored; the result is that of toGameAction.
     */
    public static final int toGameActionWithExtra(int keyCode, int gameAction, int extra) {
        return toGameAction(keyCode, gameAction);
    }
    
    public static final int toGameAction(int keyCode, int gameAction) {
        int ga = -1;
        switch (keyCode) {
            case Canvas.KEY_NUM0: { ga = 0; break; }  
            case Canvas.KEY_NUM1: { ga = 1; break; }  
            case Canvas.KEY_NUM2: { ga = 2; break; }  
            case Canvas.KEY_NUM3: { ga = 3; break; }  
            case Canvas.KEY_NUM4: { ga = 4; break; }  
            case Canvas.KEY_NUM5: { ga = 5; break; }  
            case Canvas.KEY_NUM6: { ga = 6; break; }  
            case Canvas.KEY_NUM7: { ga = 7; break; }  
            case Canvas.KEY_NUM8: { ga = 8; break; }  
            case Canvas.KEY_NUM9: { ga = 9; break; }  
            case Canvas.KEY_STAR: { ga = 32; break; }  
            case Canvas.KEY_POUND: { ga = 31; break; }
            
            case -10: { ga = 40; break; }
            case -11:
            case -12: { ga = 41; break; }
            case -8: { ga = 42; break; }
             case -6: case -21: case 21: { ga = 38; break; }
             case -7: case -22: case 22: { ga = 37; break; }
            case 23: { ga = 39; break; }
            case -26:
            case -5: { ga = 43; break; }
        }
        
        if (ga == -1) {
			switch (gameAction) {  // this switch is passed only w/non-alphanumeric keys
				case Canvas.UP: { ga = 33; break; }
				case Canvas.DOWN: { ga = 34; break; }
				case Canvas.LEFT: { ga = 35; break; }
				case Canvas.RIGHT: { ga = 36; break; }
			}
        }
        
	   // Codes -6 with DOWN and -5 with RIGHT are read as directions, replacing the 38 and 43 the
	   // first switch gave them.
	   if ((keyCode == -6 && gameAction == Canvas.DOWN) || (keyCode == -5 && gameAction == Canvas.RIGHT)) {
			switch (gameAction) {
				case Canvas.UP: { ga = 33; break; }
				case Canvas.DOWN: { ga = 34; break; }
				case Canvas.LEFT: { ga = 35; break; }
				case Canvas.RIGHT: { ga = 36; break; }
			}
        } else {
            if (ga == -1) {
                System.out.println("Unknown Key");
                // Reached only when neither switch matched, e.g. -4 gives 37, -1 gives 38 and
                // anything else 43.
                switch (keyCode) {
                    case -4: { ga = 37; break; }
                   case -1: { ga = 38; break; }
                    default: { ga = 43; break; }
                }
            }
       }
        return ga;
    }
    
    
}
