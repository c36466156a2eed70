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
            case 35:
                returnKey = 31;
            break;
        
            // *
            case 42:
                returnKey = 32;
            break;
        
            // 0-9
            case 48: returnKey = 0; break;
            case 49: returnKey = 1; break;
            case 50: returnKey = 2; break;
            case 51: returnKey = 3; break;
            case 52: returnKey = 4; break;
            case 53: returnKey = 5; break;
            case 54: returnKey = 6; break;
            case 55: returnKey = 7; break;
            case 56: returnKey = 8; break;
            case 57: returnKey = 9; break;
            
            default: break;
        }

        // Attempt to translate key values from known game actions
        if (returnKey == -1) {
            // If key has no assignment, get key from game action
            switch (gameAction) 
            {
                case 1: returnKey = 33; break;
                case 2: returnKey = 35; break;
                case 5: returnKey = 36; break;
                case 6: returnKey = 34; break;
                
                default: break;
            }
        }

        // These key code and game action pairs always use the game action
        if ((keyCode == -6 && gameAction == 6) || (keyCode == -5 && gameAction == 5)) {
            switch (gameAction) 
            {
                case 1: returnKey = 33; break;
                case 2: returnKey = 35; break;
                case 5: returnKey = 36; break;
                case 6: returnKey = 34; break;
                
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
