/*
 * Builds and sends an email from a form with To, Cc, subject and body rows, plus an address book
 * button beside To and Cc. The draft lives in static fields, so other screens such as the message
 * view can preset a reply or forward before showing this canvas. Keys are translated by KeyMapper
 * and routed by screenState. In the form state, keys move the highlight, open a text entry box,
 * start an address book fetch or send. The menu state re-dispatches the chosen item's id as a key
 * code. State 6 is a two-item dialog whose first item discards the draft. paint draws either the
 * dialog or the form with the highlighted field.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class ComposeCanvas extends Canvas {

    public TextBox inputForm;
    /**
     * Static so it keeps its value when the canvas is rebuilt; the message view sets it before
     * showing this screen (4 for a reply, 7 for a new message or forward). Values 5 and 6 only
     * exist briefly inside handleKey.
     */
    public static int fieldIndex = 7; //1: to
    //2: cc
    //3: subject
    //4: body
    //7, 8: address book buttons
    public static String composeMode = ""; //reply, send, forward
    /**
     * The draft fields are static and shared with other screens; null means unset and paint skips
     * drawing a null value, while the discard key resets every field to an empty string.
     */
    public static String toAddress;
    public static String ccAddress;
    public static String subject;
    public static String body;
    /**
     * Holds column 6 of the source message row, the same column the message view collects into
     * NetworkFetch.deletedUids.
     */
    public static String forwardSource;
    public static String replySource;
    /**
     * paint and handleKey branch only on states 1, 2 and 6.
     */
    public int screenState = 1; //1:view 2:menu 6:context menu

    //menu state
    public int menuIndex = 1;

    /**
     * Entering compose turns polling off, selects menu type 4 for the shared UiPainter menu and
     * resets its scroll offset, so the menu starts at the top for this screen.
     */
    public ComposeCanvas() {
        //turn off polling while composing
        Poller.pollEnabled = false;

        UiPainter.menuType = 4;
        System.gc();
        ScreenNavigator.currentScreen = ScreenNavigator.COMPOSE;
        System.gc();
        System.out.println("Compose Free Memory " + Prevoy.ShowMemory());
        UiPainter.menuScrollOffset = 0;

    }

    /**
     * getGameAction can throw for a key code that has no game action; the exception is logged and
     * keyStroke stays 0, so the raw code is still translated and handled.
     */
    public final void keyPressed(int keyCode) {
        int keyStroke = 0;
        try {
            keyStroke = getGameAction(keyCode);
        } catch (Exception e) {
            System.out.println("Exception occured getting keyCode: " + e);
        }
        handleKey(KeyMapper.translateKey(keyCode, keyStroke));
    }

    /**
     * Called from keyPressed and recursively from the menu and dialog states, which change
     * screenState first and then feed a menu item id back in as if it were a key.
     */
    private void handleKey(int keyCode) {

        // Set only by branches that change what this canvas draws; branches that show another
        // Displayable leave it false and skip the repaint.
        boolean dirty = false;

        try {
            if (screenState == 1) {
                switch (keyCode) {

                    // Send: an empty body or subject is replaced by a placeholder text, but the To
                    // address is required. Without it, a "Missing required field" alert is shown
                    // instead of sending.
                    case 2:
                        if (body == null || body.length() == 0) {
                            body = "No Body";
                        }
                        if (subject == null || subject.length() == 0) {
                            subject = "No Subject";
                        }
                        if (toAddress != null && toAddress.length() != 0) {
                            System.out.println("Here" + toAddress + body);
                            if (toAddress == "support@company.example" && body == "No Body") {
                                AlertForm alert = new AlertForm(-11, "Please include\na message body.");
                                Prevoy.display.setCurrent(alert);
                                break;
                            }
                            //flag the original message as replied or forwarded
                            if (composeMode == "reply") {
                                // Column 5 of a row is a string of flag letters that the message
                                // view tests with indexOf; 'r' marks the original as replied and
                                // 'f' as forwarded.
                                AppState.responseRows[AppState.selectedMessage][5] += 'r';
                            } else if (composeMode == "forward") {
                                AppState.responseRows[AppState.selectedMessage][5] += 'f';
                            }
                            // Resets the highlight to the To field and marks a dialog as showing
                            // before handing off to NetworkFetch with request code 13.
                            fieldIndex = 1;
                            Poller.dialogShowing = true;
                            new NetworkFetch(13);
                            break;
                        }
                        AlertForm missingAlert = new AlertForm(-10, "Missing required\nfield");
                        Prevoy.display.setCurrent(missingAlert);
                        break;
                    // Select keys: each branch of the inner switch first moves fieldIndex one step
                    // forward, then falls through to the up-key case, which steps it back.
                    case 5:
                    case 37:
                    case 43:
                        switch (fieldIndex) {
                            case 1:
                                fieldIndex++;
                                // The To, Cc and subject editors are limited to 64 characters, and
                                // the body editor to 5000.
                                inputForm = new TextEntryBox("To", toAddress, 64);
                                Prevoy.display.setCurrent(inputForm);
                                break;
                            case 2:
                                fieldIndex++;
                                inputForm = new TextEntryBox("Cc", ccAddress, 64);
                                Prevoy.display.setCurrent(inputForm);
                                break;
                            case 3:
                                fieldIndex++;
                                inputForm = new TextEntryBox("Subject", subject, 64);
                                Prevoy.display.setCurrent(inputForm);
                                break;
                            case 4:
                                fieldIndex++;
                                inputForm = new TextEntryBox("Body", body, 5000); //max of 5000
                                Prevoy.display.setCurrent(inputForm);
                                break;
                            // To button: sets fieldIndex to 2 and tells the address book which
                            // field to fill. The fall-through then leaves the highlight on the To
                            // field (1). The Cc button works the same way, from 3 down to 2.
                            case 7:
                                fieldIndex = 2;
                                AddressBookList.addressTarget = "to";
                                new NetworkFetch(10);
                                break;
                            case 8: {
                                fieldIndex = 3;
                                AddressBookList.addressTarget = "cc";
                                new NetworkFetch(10);
                            }

                            break;
                        }
                        //falls through to step back one field
                    case 33:
                        // Up key: fields 1 (To) and 7 (To button) form the top row, so the index
                        // stays put there. Any other index drops by one, for example 4 to 3.
                        if (fieldIndex == 1) {
                            fieldIndex = 1;
                        } else if (fieldIndex == 7) {
                            fieldIndex = 7;
                        } else {
                            fieldIndex--;
                        }
                        dirty = true;
                        break;
                    // These keys open the discard dialog with its first item selected.
                    case 7:
                    case 41:
                    case 42:
                        menuIndex = 1;
                        screenState = 6;
                        dirty = true;
                        break;
                    // Down key: the body (4) is the last field. The Cc button (8) jumps to the
                    // subject (3), because there is no button on that row. From the To button (7),
                    // ++ gives 8, so 7, 8, 3, 4 is the path down the button column.
                    case 34:
                        if (fieldIndex == 4) {
                            fieldIndex = 4;
                        } else if (fieldIndex == 8) {
                            fieldIndex = 3;
                        } else {
                            fieldIndex++;
                        }
                        dirty = true;
                        break;
                    // Left key moves from a text field to the address book button on the same row:
                    // To 1 to 7, Cc 2 to 8. Other fields ignore it.
                    case 35:
                        System.out.println("here" + fieldIndex);
                        if (fieldIndex == 1) {
                            fieldIndex = 7;
                        } else if (fieldIndex == 2) {
                            fieldIndex = 8;
                        }
                        dirty = true;
                        break;
                    // Right key is the reverse of left: from a button back to its text field.
                    case 36:
                        if (fieldIndex == 7) {
                            fieldIndex = 1;
                        } else if (fieldIndex == 8) {
                            fieldIndex = 2;
                        }
                        dirty = true;
                        break;
                    case 10:
                        HelpForm hf = new HelpForm(6);
                        Prevoy.display.setCurrent(hf);
                        break;
                    // Discard: clears every draft field and returns to the message list; the
                    // dialog's first item also leads here.
                    case 72:
                        fieldIndex = 1;
                        toAddress = "";
                        ccAddress = "";
                        subject = "";
                        body = "";
                        forwardSource = "";
                        replySource = "";
                        ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                        break;
                    // Any key not handled above opens the menu (state 2) with its cursor on the
                    // first row.
                    default:
                        menuIndex = 1;
                        screenState = 2;
                        dirty = true;
                        break;
                }
            } else if (screenState == 2) {
                switch (keyCode) {
                    // Choosing a menu item leaves the menu and replays the item's id through the
                    // form-state switch, so a menu item with id 2 sends the message just as key
                    // code 2 does.
                    case 5:
                    case 37:
                    case 43:
                        screenState = 1;
                        handleKey(UiPainter.selectedMenuItemId);
                        break;
                    case 31:
                    case 38:
                    case 41:
                    case 42:
                        screenState = 1;
                        dirty = true;
                        break;
                    // Up inside the menu: the cursor stays within rows 1 to 4, and when it is held
                    // at 1 the menu scrolls back while the offset is above 0.
                    case 33:
                    case 35:
                        menuIndex--;
                        if (menuIndex < 1) {
                            menuIndex = 1;
                            if (UiPainter.menuScrollOffset > 0) {
                                UiPainter.menuScrollOffset--;
                            }
                        }
                        dirty = true;
                        break;
                    case 34:
                    case 36:
                        menuIndex++;
                        // The cursor stops at row 4 and the menu scrolls while the offset is below
                        // menuItemCount - 5. For example, with 7 items the offset can reach 2.
                        if (menuIndex > 4) {
                            menuIndex = 4;
                            if (UiPainter.menuScrollOffset < UiPainter.menuItemCount - 5) {
                                UiPainter.menuScrollOffset++;
                            }
                        }
                        dirty = true;
                        break;
                    // An unhandled key closes the menu and is processed again in the form state.
                    default:
                        screenState = 1;
                        handleKey(keyCode);
                }
            } else if (screenState == 6) {
                switch (keyCode) {
                    case 42:
                        screenState = 1;
                        dirty = true;
                        break;
                    case 5:
                    case 37:
                    case 43:
                        // The dialog has two items: 1 discards the draft through code 72, and 2
                        // only closes the dialog.
                        if (menuIndex == 1) {
                            screenState = 1;
                            handleKey(72);
                        } else {
                            screenState = 1;
                            dirty = true;
                        }
                        break;
                    case 7:
                    case 41:
                        // These keys confirm the discard directly without moving the dialog
                        // cursor.
                        handleKey(72);
                        break;
                    // Any other key switches between the two dialog items.
                    default:
                        //toggle between menu items.
                        if (menuIndex == 1) {
                            menuIndex = 2;
                        } else {
                            menuIndex = 1;
                        }
                        dirty = true;
                        break;
                }
            }

        } catch (Exception e) {

            System.out.println("Exception occuring processing keypress: " + e);
        }


        // serviceRepaints makes the paint finish before handleKey returns, so the screen matches
        // the new state right away.
        if (dirty == true) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Draws a dialog for states 6 and 2, using UiPainter dialog types 6 and 9 with the current
     * menuIndex; any other state draws the form.
     */
    public final void paint(Graphics g) {

        if (screenState == 6) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 6, menuIndex);
            return;
        } else if (screenState == 2) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 9, menuIndex);
            return;
        } else {


            //paint background
            g.setColor(0xDDDDDD);
            g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);

            //draw rounded panel
            g.setColor(0xC3C3E4);
            // The rounded panel leaves one lineHeight free at the top for the title and one at the
            // bottom for the soft key labels.
            g.fillRoundRect(0, Prevoy.lineHeight, Prevoy.screenWidth, Prevoy.screenHeight - (2 * (Prevoy.lineHeight)), 10, 10);

            //Title            
            FontRenderer.drawTextLine("Compose Message", 1, 1, getWidth() / Prevoy.charWidth, 2, g);


            //To
            FontRenderer.drawTextLine("To", 3, 6 + Prevoy.lineHeight, 2, 1, g);
            g.setColor(0x0);
            // Each field row is drawn as a black rectangle with a white rectangle inset by one
            // pixel, which leaves a border. Rows start at multiples of 5 + lineHeight: with
            // lineHeight 12, To is at 17, Cc at 34, subject at 51 and the body at 68.
            g.fillRect(37, 5 + Prevoy.lineHeight, getWidth() - 39, 2 + Prevoy.lineHeight);
            g.fillRect(16, 5 + Prevoy.lineHeight, 19, 2 + Prevoy.lineHeight);

            g.setColor(0xFFFFFF);
            g.fillRect(38, 6 + Prevoy.lineHeight, getWidth() - 41, Prevoy.lineHeight);
            g.fillRect(17, 6 + Prevoy.lineHeight, 17, Prevoy.lineHeight);

            //Cc
            FontRenderer.drawTextLine("Cc", 3, (6 + Prevoy.lineHeight) * 2, 2, 1, g);
            g.setColor(0x0);
            g.fillRect(37, (5 + Prevoy.lineHeight) * 2, getWidth() - 39, 2 + Prevoy.lineHeight);
            g.fillRect(16, (5 + Prevoy.lineHeight) * 2, 19, 2 + Prevoy.lineHeight);

            g.setColor(0xFFFFFF);
            g.fillRect(38, (5 + Prevoy.lineHeight) * 2 + 1, getWidth() - 41, Prevoy.lineHeight);
            g.fillRect(17, (5 + Prevoy.lineHeight) * 2 + 1, 17, Prevoy.lineHeight);

            //Subj
            FontRenderer.drawTextLine("Subj.", 3, (6 + Prevoy.lineHeight) * 3, 5, 1, g);
            g.setColor(0x0);
            g.fillRect(30, (5 + Prevoy.lineHeight) * 3, getWidth() - 32, 2 + Prevoy.lineHeight);

            g.setColor(0xFFFFFF);
            g.fillRect(31, (5 + Prevoy.lineHeight) * 3 + 1, getWidth() - 34, Prevoy.lineHeight);

            //Body
           
            //border
            g.setColor(0x0);
            // The body box fills the rest of the height, less 35 pixels at the bottom; its white
            // inset is 2 pixels smaller in both directions.
            g.fillRect(1, (5 + Prevoy.lineHeight) * 4, getWidth() - 2, getHeight() - Prevoy.lineHeight * 4 - 35);
            //paint
            g.setColor(0xFFFFFF);
            g.fillRect(2, (5 + Prevoy.lineHeight) * 4 + 1, getWidth() - 4, getHeight() - Prevoy.lineHeight * 4 - 37);

            //highlight selected field
            g.setColor(0xFFd46e);
            // The highlight colour repaints the white inset of the selected field, or of its small
            // button box (7 or 8) at x 17, so these rectangles must match the ones above.
            if (fieldIndex == 1) {
                //highlight
                g.fillRect(38, 6 + Prevoy.lineHeight, getWidth() - 41, Prevoy.lineHeight);
            } else if (fieldIndex == 2) {
                //highlight
                g.fillRect(38, (5 + Prevoy.lineHeight) * 2 + 1, getWidth() - 41, Prevoy.lineHeight);
            } else if (fieldIndex == 3) {
                //highlight
                g.fillRect(31, (5 + Prevoy.lineHeight) * 3 + 1, getWidth() - 34, Prevoy.lineHeight);
            } else if (fieldIndex == 4) {
                //highlight
                g.fillRect(2, (5 + Prevoy.lineHeight) * 4 + 1, getWidth() - 4, getHeight() - Prevoy.lineHeight * 4 - 37);
            } else if (fieldIndex == 7) {
                //highlight
                g.fillRect(17, 6 + Prevoy.lineHeight, 17, Prevoy.lineHeight);
            } else if (fieldIndex == 8) {
                //highlight
                g.fillRect(17, (5 + Prevoy.lineHeight) * 2 + 1, 17, Prevoy.lineHeight);
            }

          
            Image buttonImage = null;
            try {
                // The icon is loaded on every form paint; a load failure becomes a
                // RuntimeException, which ends this paint.
                buttonImage = Image.createImage("/res/addressbookicon.png");
            } catch (IOException e) {
                throw new RuntimeException("Unable to load image " + e);
            }
            g.drawImage(buttonImage, 19, 6 + Prevoy.lineHeight, Graphics.TOP | Graphics.LEFT);
            g.drawImage(buttonImage, 19, (5 + Prevoy.lineHeight) * 2 + 1, Graphics.TOP | Graphics.LEFT);

            if (toAddress != null) {
                // The character limit is the usable width divided by charWidth. For example, width
                // 176 and charWidth 6 give (176 - 45) / 6 = 21 characters.
                FontRenderer.drawTextLine(toAddress, 40, 6 + Prevoy.lineHeight, (getWidth() - 45) / Prevoy.charWidth, 1, g);
            }
            if (ccAddress != null) {
                FontRenderer.drawTextLine(ccAddress, 40, (6 + Prevoy.lineHeight) * 2, (getWidth() - 45) / Prevoy.charWidth, 1, g);
            }
            if (subject != null) {
                FontRenderer.drawTextLine(subject, 32, (6 + Prevoy.lineHeight) * 3 - 1, (getWidth() - 40) / Prevoy.charWidth, 1, g);
            }
            if (body != null) {
                // Unlike the single-line fields, the body is drawn with drawText, bounded by the
                // width and by the screen height less 30.
                FontRenderer.drawText(body, 6, (6 + Prevoy.lineHeight) * 4, getWidth() - 6, Prevoy.screenHeight - 30, 1, g);
            }

            // Soft key labels are drawn at positions 3 and 1, naming the select key and the menu
            // key.
            UiPainter.drawLabel(g, 3, Prevoy.screenHeight, Prevoy.screenWidth, "Select(5)");
            UiPainter.drawLabel(g, 1, Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");


        }
    }
}
