import javax.microedition.lcdui.Canvas;

/**
 * Translates device key codes and game actions into the application's key values
 */
public final class KeyMapper {
    
    /**
     * Translate a key code and its game action
     */
    public static int translateKey(int keyCode, int gameAction) {
        return translateKeyCode(keyCode, gameAction);
    }
    
    /**
     * Map key codes and game actions to application key values
     */
    private static int translateKeyCode(int keyCode, int gameAction) {
        int returnKey = -1;
        
        // Attempt to translate key values from known key codes
        switch (keyCode) 
        {
            case -26:
            case -5:
                returnKey = 43;
            break;

            case -22:
            case -7:
            case 22:
                returnKey = 37;
            break;

            case -21:
            case -6:
            case 21:
                returnKey = 38;
            break;
        
            case -12:
            case -11:
                returnKey = 41;
            break;
        
            case -10:
                returnKey = 40;
            break;
        
            case -8:
                returnKey = 42;
            break;
        
            case 23:
                returnKey = 39;
            break;
        
            // #
            case Canvas.KEY_POUND:
                returnKey = 31;
            break;
        
            // *
            case Canvas.KEY_STAR:
                returnKey = 32;
            break;
        
            // 0-9
            case Canvas.KEY_NUM0: returnKey = 0; break;
            case Canvas.KEY_NUM1: returnKey = 1; break;
            case Canvas.KEY_NUM2: returnKey = 2; break;
            case Canvas.KEY_NUM3: returnKey = 3; break;
            case Canvas.KEY_NUM4: returnKey = 4; break;
            case Canvas.KEY_NUM5: returnKey = 5; break;
            case Canvas.KEY_NUM6: returnKey = 6; break;
            case Canvas.KEY_NUM7: returnKey = 7; break;
            case Canvas.KEY_NUM8: returnKey = 8; break;
            case Canvas.KEY_NUM9: returnKey = 9; break;
            
            default: break;
        }

        // Attempt to translate key values from known game actions
        if (returnKey == -1) {
            // If key has no assignment, get key from game action
            switch (gameAction) 
            {
                case Canvas.UP: returnKey = 33; break;
                case Canvas.LEFT: returnKey = 35; break;
                case Canvas.RIGHT: returnKey = 36; break;
                case Canvas.DOWN: returnKey = 34; break;
                
                default: break;
            }
        }

        // These key code and game action pairs always use the game action
        if ((keyCode == -6 && gameAction == Canvas.DOWN) || (keyCode == -5 && gameAction == Canvas.RIGHT)) {
            switch (gameAction) 
            {
                case Canvas.UP: returnKey = 33; break;
                case Canvas.LEFT: returnKey = 35; break;
                case Canvas.RIGHT: returnKey = 36; break;
                case Canvas.DOWN: returnKey = 34; break;
                
                default: break;
            }
        } else if (returnKey == -1) {
            System.out.println("Unknown Key");

            // Fallback for key codes without a known mapping or game action
            switch (keyCode) 
            {
                case -4:
                    returnKey = 37;
                break;
            
                case -1:
                    returnKey = 38;
                break;
            
                default:
                    returnKey = 43;
                break;
            }
            

        }
        
        return returnKey;
    }


}
