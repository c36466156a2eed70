/*
 * Shows the message at AppState.selectedMessage within the current page of AppState.responseRows,
 * and from there starts replies, forwards, new messages, delete marks and page changes. Key codes
 * from KeyMapper go to handleKey, which works by mode. The view mode acts on the message. The menu
 * mode replays the chosen item's id as a key. Modes 3, 4 and 5 are yes/no dialogs that replay
 * codes 71, 74 or 73 on yes. After every key, the selection is clamped to the page, and stepping
 * past either end opens the load-more dialog, which moves AppState.firstMessage by AppState.rows
 * and refetches. paint redraws the header only when dirty is false, so scrolling repaints just the
 * body.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MessageViewCanvas extends Canvas {

    public int mode = 1;   //1:view 2:menu 3:confirm marked messages 4:load more 5:confirm exit
    /**
     * One-based position of the highlight in the menu or in a two-item dialog; it is reset to 1
     * whenever one of these opens or closes.
     */
    public int cursorPos = 1;
    /**
     * Number of body lines skipped when drawing, passed to FontRenderer.drawTextArea. It is reset
     * to 0 when the selected message changes or the view is left.
     */
    public static short scrollOffset = 0;
    /**
     * Direction for the page change (code 74): true moves forward by AppState.rows, false moves
     * back.
     */
    public boolean scrollDown = true;
    /**
     * Static, and read in two places: it gates the scroll-down key and the "more text" hint icon
     * in paint.
     */
    public static boolean showScrollHint;
    //true when only the message body needs repainting
    public boolean dirty = false;
    /**
     * Lines moved per scroll key; paint recomputes it from the screen height on each full repaint.
     */
    public int scrollStep = 2;

    /**
     * Starts at the top of the body and selects menu type 3 for the shared UiPainter menu, with
     * its scroll offset reset.
     */
    public MessageViewCanvas() {

        scrollOffset = 0;
        UiPainter.menuType = 3;
        System.gc();
        System.out.println("View Free Memory " + Prevoy.ShowMemory());
        UiPainter.menuScrollOffset = 0;

    }

    public final void keyPressed(int keyCode) {
        // Called on every key press, before the key is translated.
        Poller.touch();
        int keyStroke = 0;
        // getGameAction may throw for key codes with no game action; keyStroke then stays 0 and
        // the raw code is still translated.
        try {
            keyStroke = getGameAction(keyCode);
        } catch (Exception e) {
            System.out.println("Exception occured getting keyCode: " + e);
        }
        handleKey(KeyMapper.translateKey(keyCode, keyStroke));
    }

    private void handleKey(int keyCode) {
        // refresh asks for a repaint at the end; dirty (a field) tells paint to skip the header
        // because only the body moved.
        boolean refresh = false;
        try {
            if (mode == 1) {
                switch (keyCode) {
                    case 0:
                        // Request 1 is the same fetch the page change (74) issues after moving
                        // AppState.firstMessage.
                        new NetworkFetch(1);
                        break;
                    case 33:
                        // Up scroll clamps at 0. For example, offset 3 with step 6 becomes 0.
                        scrollOffset -= scrollStep;
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                        refresh = true;
                        dirty = true;
                        break;
                    case 34:
                        // Down scroll has no upper bound here; it only advances while
                        // showScrollHint is true.
                        if (showScrollHint) {
                            scrollOffset += scrollStep;
                        }
                        dirty = true;
                        refresh = true;
                        break;
                    case 5:
                    case 37:
                    case 43:
                        // If the flag string in column 5 contains 'm', select starts NetworkFetch
                        // request 6; otherwise it only repaints.
                        if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("m")) != -1) {
                            new NetworkFetch(6);
                        } else {
                            refresh = true;
                        }
                        break;
                    case 7:
                    case 41:
                        scrollOffset = 0;
                        ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                        break;
                    case 73:
                        Prevoy.KillApp();
                        break;
                    case 10:
                        HelpForm hf = new HelpForm(4);
                        Prevoy.display.setCurrent(hf);
                        break;
                    // Reply: presets the compose draft from the selected row, with column 0 as To
                    // and column 3 as the subject after "RE: ". Column 6 is kept as the reply
                    // source, and fieldIndex 4 puts the highlight on the body. This is skipped
                    // when there are no messages.
                    case 1:
                        if (AppState.messageCount != 0) {
                            ComposeCanvas.toAddress = AppState.responseRows[AppState.selectedMessage][0];
                            ComposeCanvas.ccAddress = null;
                            ComposeCanvas.subject = "RE: " + AppState.responseRows[AppState.selectedMessage][3];
                            ComposeCanvas.replySource = AppState.responseRows[AppState.selectedMessage][6];
                            ComposeCanvas.forwardSource = "";
                            ComposeCanvas.body = null;
                            ComposeCanvas.fieldIndex = 4;
                            ComposeCanvas.composeMode = "reply";
                            ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        }
                        break;
                    case 2:
                        // New message: only the highlight and mode are set, so any draft left in
                        // ComposeCanvas's static fields is shown again.
                        ComposeCanvas.fieldIndex = 7;
                        ComposeCanvas.composeMode = "send";
                        ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        break;
                    // Forward: To and Cc are cleared, column 6 becomes the forward source, and the
                    // highlight starts on the To address book button (7).
                    case 3:
                        if (AppState.messageCount != 0) {
                            ComposeCanvas.toAddress = null;
                            ComposeCanvas.ccAddress = null;
                            ComposeCanvas.subject = "FWD: " + AppState.responseRows[AppState.selectedMessage][3];
                            ComposeCanvas.replySource = null;
                            ComposeCanvas.forwardSource = AppState.responseRows[AppState.selectedMessage][6];
                            ComposeCanvas.body = null;
                            ComposeCanvas.fieldIndex = 7;
                            ComposeCanvas.composeMode = "forward";
                            ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        }
                        break;
                    case 4:
                    case 42:
                        if (AppState.messageCount != 0) {

                            // Toggles the delete mark. An existing 'd' is replaced by a space so
                            // the flag string keeps its length ("hd" becomes "h "); otherwise 'd'
                            // is appended.
                            if (AppState.responseRows[AppState.selectedMessage][5].indexOf("d") != -1) {
                                AppState.responseRows[AppState.selectedMessage][5] = AppState.responseRows[AppState.selectedMessage][5].replace('d', ' ');
                            } else {
                                AppState.responseRows[AppState.selectedMessage][5] += "d";
                            }

                            // After marking, the selection moves to the next row unless it is
                            // already at AppState.rowCount.
                            if (AppState.selectedMessage < AppState.rowCount) {
                                AppState.selectedMessage++;

                            }

                            refresh = true;
                        }

                        break;
                    case 6:
                        if (AppState.messageCount != 0) {

                            NetworkFetch.deletedUids = "";
                            // Collects column 6 of each marked row into a semicolon list, for
                            // example "x;y;" for two marked rows. Rows run from 1 to
                            // AppState.rowCount and stop early at the first row whose column 0 is
                            // null.
                            for (int i = 1; i <= AppState.rowCount && AppState.responseRows[i][0] != null; i++) {

                                if ((AppState.responseRows[i][5].indexOf("d")) != -1) {
                                    NetworkFetch.deletedUids += AppState.responseRows[i][6] + ";";
                                }

                            }

                            if (NetworkFetch.deletedUids != "") {
                                // Opens the delete confirmation only when something was collected;
                                // confirming replays code 71.
                                mode = 3;
                                cursorPos = 1;
                            }
                            refresh = true;
                        }
                        break;
                    case 71:
                        new NetworkFetch(5);
                        break;
                    case 74:
                        if (scrollDown) {
                            // Page move. With rows 10, firstMessage 1 becomes 11 going forward,
                            // capped at AppState.messageCount; going back, 11 becomes 1. Any
                            // result below 1 is clamped to 1, and the first row is selected.
                            AppState.firstMessage += AppState.rows;
                            if (AppState.firstMessage > AppState.messageCount) {
                                AppState.firstMessage = AppState.messageCount;
                            }
                        } else {
                            AppState.firstMessage -= AppState.rows;
                            if (AppState.firstMessage < 1) {
                                AppState.selectedMessage = 1;
                                AppState.firstMessage = 1;
                            }

                        }

                        new NetworkFetch(1);
                        break;
                    case 8:
                        // Consumed on purpose so that code 8 does nothing instead of falling to
                        // the default, which opens the menu.
                        break;
                    case 9:
                        ScreenNavigator.showScreen(ScreenNavigator.SETTINGS);
                        break;
                    case 17:
                        // Opens a 64-character text box prefilled with column 0 of the selected
                        // row.
                        TextEntryBox addressBox = new TextEntryBox("Address", AppState.responseRows[AppState.selectedMessage][0], 64);
                        Prevoy.display.setCurrent(addressBox);
                        break;
                    case 32:
                        ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                        break;
                    case 36:
                        // Next and previous message change only the index; the clamp after the
                        // switch handles page edges. dirty is cleared so paint redraws the header
                        // for the new row.
                        AppState.selectedMessage++;
                        scrollOffset = 0;
                        refresh = true;
                        dirty = false;
                        break;
                    case 35:
                        AppState.selectedMessage--;
                        scrollOffset = 0;
                        refresh = true;
                        dirty = false;
                        break;
                    default:
                        // Any unhandled key opens the menu with the cursor on the first row.
                        cursorPos = 1;
                        mode = 2;
                        refresh = true;
                }
            } else if (mode == 2) {
                UiPainter.menuType = 3;
                switch (keyCode) {
                    case 31:
                    case 38:
                    case 41:
                    case 42:
                        cursorPos = 1;
                        mode = 1;
                        refresh = true;
                        break;
                    case 34:
                    case 36:
                        cursorPos++;
                        // The menu shows 5 rows, or 7 when Prevoy.fontPercent is 140. The offset
                        // scrolls while it is below menuItemCount minus that count; for example, 9
                        // items and 5 rows allow an offset of up to 4.
                        int maxMenuSize = 5;
                        if (Prevoy.fontPercent == 140) {
                            maxMenuSize = 7;
                        }

                        if (cursorPos > maxMenuSize) {
                            cursorPos = maxMenuSize;

                            if (UiPainter.menuScrollOffset < (UiPainter.menuItemCount - maxMenuSize)) {
                                UiPainter.menuScrollOffset++;
                            }
                        }
                        refresh = true;
                        break;
                    case 33:
                    case 35:
                        cursorPos--;
                        if (cursorPos < 1) {
                            cursorPos = 1;
                            if (UiPainter.menuScrollOffset > 0) {
                                UiPainter.menuScrollOffset--;
                            }
                        }
                        refresh = true;
                        break;
                    case 5:
                    case 37:
                    case 43:
                        // Choosing an item returns to view mode and replays the item's id through
                        // the view-mode switch.
                        cursorPos = 1;
                        mode = 1;
                        handleKey(UiPainter.selectedMenuItemId);
                        break;
                    default:
                        // Any other key closes the menu and is handled as a view-mode key.
                        mode = 1;
                        handleKey(keyCode);
                        break;
                }
            } else if ((mode == 4) || (mode == 5) || (mode == 3)) {
                switch (keyCode) {
                    case 7:
                    case 41:
                    case 42:
                        cursorPos = 1;
                        mode = 1;
                        refresh = true;
                        break;
                    case 5:
                    case 37:
                    case 43:
                        if (cursorPos == 1) {
                            if (mode == 4) {
                                mode = 1;
                                handleKey(74);
                            } else if (mode == 5) {
                                mode = 1;
                                handleKey(73);
                            } else if (mode == 3) {
                                mode = 1;
                                handleKey(71);
                            }
                        } else {
                            mode = 1;
                            refresh = true;
                        }
                        cursorPos = 1;
                        break;
                    default:
                        //2 position menu.
                        if (cursorPos == 1) {
                            cursorPos = 2;
                        } else {
                            cursorPos = 1;
                        }

                        refresh = true;
                }
            }


        } catch (Exception e) {

            System.out.println("Exception occuring processing keypress: " + e);
        }

        // Runs after every key, even after a caught exception, and keeps selectedMessage within
        // the page. Stepping below row 1 when earlier messages exist (firstMessage > 1) opens the
        // load-more dialog going back.
        if ((AppState.selectedMessage < 1)) {
            AppState.selectedMessage = 1;

            if (AppState.firstMessage > 1) {
                cursorPos = 1;
                mode = 4;
                scrollDown = false;
            }

        } else if ((AppState.selectedMessage > (AppState.rows))) {
            AppState.selectedMessage = (AppState.rows);

            if ((AppState.firstMessage + AppState.selectedMessage - 1) < AppState.messageCount) {
                cursorPos = 1;
                mode = 4;
                scrollDown = true;
            }

        } else if (AppState.selectedMessage > AppState.rowCount) {
            AppState.selectedMessage = AppState.rowCount;
        }

        if (refresh) {
            repaint();
            serviceRepaints();
        }
    }

    public final void paint(Graphics g) {

        // Screen size is stored in Prevoy on every paint and is read there by other drawing code.
        Prevoy.screenHeight = this.getHeight();
        Prevoy.screenWidth = this.getWidth();
        int bottomBarHeight;
        // Screens taller than 128 pixels get a taller bottom bar. The soft key labels are drawn
        // only when the bar exceeds 16 pixels, which on short screens needs a lineHeight above 10.
        if (Prevoy.screenHeight > 128) {
            bottomBarHeight = 16 + Prevoy.lineHeight;
        } else {
            bottomBarHeight = 6 + Prevoy.lineHeight;
        }

        // Dialog types passed to UiPainter: 9 for the menu, 3 for load-more and 5 for the delete
        // confirmation. Mode 5 has no branch here, so nothing is drawn in that mode.
        if (mode == 2) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 9, cursorPos);
            return;
        } else if (mode == 4) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 3, cursorPos);
            return;
        } else if (mode == 3) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 5, cursorPos);
            return;
        } else if (mode == 1) {


            // The background, the three header lines (columns 0, 3 and 2), the status and the
            // icons are skipped when only the body scrolled.
            if (!dirty) {
                //paint background
                g.setColor(0xDDDDDD);
                g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);

                FontRenderer.drawTextLine(AppState.responseRows[AppState.selectedMessage][0], 1, 1, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g);
                FontRenderer.drawTextLine(AppState.responseRows[AppState.selectedMessage][3], 1, Prevoy.lineHeight, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g);
                FontRenderer.drawTextLine(AppState.responseRows[AppState.selectedMessage][2], 1, Prevoy.lineHeight * 2, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g);

                // Absolute position over total: firstMessage 11, selected row 3 and 25 messages
                // give "13\25".
                String pageStatus = (AppState.selectedMessage + AppState.firstMessage - 1) + "\\" + AppState.messageCount;

                FontRenderer.drawTextLine(pageStatus, 9, Prevoy.screenHeight - bottomBarHeight + 4, 7, 1, g);
                // Flag icons are placed right to left, 16 pixels apart, one for each flag letter
                // present in column 5. With flags "dh", the 'd' icon sits at width - 16 and the
                // 'h' icon at width - 32.
                int iconIndex = 1;
                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("d")) != -1) {
                    UiPainter.drawIcon(2, 5, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("h")) != -1) {
                    UiPainter.drawIcon(2, 0, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("m")) != -1) {
                    UiPainter.drawIcon(2, 3, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("a")) != -1) {
                    UiPainter.drawIcon(2, 6, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("i")) != -1) {
                    UiPainter.drawIcon(2, 2, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("e")) != -1) {
                    UiPainter.drawIcon(2, 4, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                if ((AppState.responseRows[AppState.selectedMessage][5].indexOf("n")) != -1) {
                    UiPainter.drawIcon(2, 1, Prevoy.screenWidth - (iconIndex * 16), Prevoy.screenHeight - bottomBarHeight, g);
                    iconIndex += 1;
                }

                //lines to scroll per key press
                scrollStep = ((Prevoy.screenHeight - 20 - (Prevoy.lineHeight * 3)) + 6) / Prevoy.lineHeight - 3;
                if (bottomBarHeight > 16) {
                    UiPainter.drawLabel(g, 3, Prevoy.screenHeight, Prevoy.screenWidth, "Select(5)");
                    UiPainter.drawLabel(g, 1, Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");
                }
            }

            // The white body panel is repainted even on scroll-only paints, so the old text is
            // covered before the body is drawn again at the new scrollOffset.
            g.setColor(0xFFFFFF);
            g.fillRoundRect(1, Prevoy.lineHeight * 3 + 2, Prevoy.screenWidth - 2, Prevoy.screenHeight - (Prevoy.lineHeight * 3) - (bottomBarHeight) - 2, 10, 10);

            FontRenderer.drawTextArea(AppState.responseRows[AppState.selectedMessage][4], 1, Prevoy.lineHeight * 3 + 6, Prevoy.screenWidth - 2, Prevoy.screenHeight - (bottomBarHeight) - 4, scrollOffset, 1, g);

            // FontRenderer.hasMoreText is read right after the body is drawn; the hint icon needs
            // both it and showScrollHint to be true.
            if (FontRenderer.hasMoreText && showScrollHint) {
                UiPainter.drawIcon(4, 0, 0, Prevoy.screenHeight - bottomBarHeight + 4, g);
            }
            // Cleared so that the next paint is a full one unless a scroll key sets it again.
            dirty = false;
        }
    }
}
