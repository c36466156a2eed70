/*
 * Shows one mail record from the shared Settings.records table as a full-screen canvas with a
 * header, a strip of flag icons and a scrollable body, or one of several pop-ups drawn by
 * UiPainter. The mode field picks what is shown. Key presses go through keyPressed and
 * KeyCodeMapper into handleAction, which changes mode, subState, scrolling and
 * Settings.selectedMessage, and may start a NetworkFetch or switch screens. It then clamps the
 * selection to the loaded page and repaints. Attachment labels are parsed into ImageCanvas statics
 * when the view is built and on each step to another message, and the image pop-up reads them from
 * there.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the record at row Settings.selectedMessage of the loaded page in Settings.records; the mode field
 * decides both what paint draws and which switch in handleAction interprets a key.
 */
public final class MessageView extends Canvas {

    public int mode = 1; //modes are 1; message view, 2; action pop-up menu, 3, 4 and 5; confirmation dialogs, 8; attached images pop-up
    /**
     * Highlighted row of the open pop-up: 1..5 in the action menu, 1..ImageCanvas.imageCount in the
     * image list, and 1 or 2 in a confirmation dialog.
     */
    public int subState = 1;
    /**
     * Static, so it outlives each instance until the constructor resets it. It is the index of the
     * first body line passed to FontRenderer.drawTextArea. Actions 33 and 34 move it by
     * linesPerPage, with a floor of 0 only on the way up, and stepping messages or returning to
     * the list sets it back to 0.
     */
    public static short scrollOffset = 0;
    /**
     * Direction used by action 74. Only the page clamp at the end of handleAction sets it: false
     * when the selection steps above row 1, true when it steps past the last screen row.
     */
    public boolean scrollDown = true;
    /**
     * Read here in two places: it gates downward scrolling in action 34, and together with
     * FontRenderer.hasMoreText it decides whether paint draws the more-text arrow.
     */
    public static boolean hasMoreText = false;
    /**
     * Set by actions 33 and 34 so that the next paint redraws only the body box and keeps the
     * header, icons and labels. Paint clears it again.
     */
    public boolean scrolled = false;
    /**
     * Number of lines one scroll step moves. It stays 2 until the first full mode-1 paint works it
     * out from the screen size.
     */
    public int linesPerPage = 2;

    /**
     * Settings.selectedMessage must already point at a loaded row, because column 7 of that row is
     * read straight away.
     */
    public MessageView() {
        setFullScreenMode(true);
        scrollOffset = 0;
        UiPainter.menuType = 3;
        System.gc(); //Preparatory garbage collect
        System.out.println("View Free Memory " + Prevoy.ShowMemory()); //Shows Free Memory

        UiPainter.menuScrollOffset = 0; //start at row 0 when rendering menu

        // Column 7 holds the attachment list; null labels and imageCount 0 make action 8 do nothing.
        if (Settings.records[Settings.selectedMessage][7] != null) {
            parseAttachments();
        } else {
            ImageCanvas.labels = null;
            ImageCanvas.imageCount = 0;
        }
    }

    /**
     * Splits column 7 on ';' into ImageCanvas.labels and stores the count in ImageCanvas.imageCount.
     * Only items followed by ';' are kept: "a.jpg;b.png;" gives 2 labels, "a.jpg;b.png" gives 1.
     * Back-to-back ";;" yield an empty label.
     */
    public final void parseAttachments() {
        System.out.println("This message has attached images");
        String attachmentString = Settings.records[Settings.selectedMessage][7];
        // A fresh 8-slot array is made on each call, so labels from the previous message never
        // survive. The break below keeps labelCount within these 8 slots.
        ImageCanvas.labels = new String[8]; //Maximum of 8 image labels
        if (attachmentString != null) {
            // now parse the options into the array
            int labelCount = 0; //string element counter
            // Collects the characters of the current item. Any text after the last ';' is still
            // here when the loop ends and is not stored.
            String label = new String();
            char nextChar;
            int length = attachmentString.length();
            for (int i = 0; i < length; ++i) {
                nextChar = attachmentString.charAt(i);
                if (nextChar == ';') {
                    if (label != null) {
                        // labelCount is used and then incremented, so labels fill slots 0 upward
                        // in their order in the string.
                        ImageCanvas.labels[labelCount++] = label;
                        label = new String();
                    }
                } else {
                    label = label + nextChar;
                }
                // The check runs after each store, so with nine items the ninth is never written:
                // "a;b;c;d;e;f;g;h;i;" stops with 8 labels.
                if (labelCount == 8) //Only load maximum of eight images
                {
                    break;
                }
            }
            // imageCount limits the cursor in mode 8 and decides whether action 8 opens the image
            // list at all.
            ImageCanvas.imageCount = labelCount;
        }
    }

    public final void keyPressed(int keyCode) {
        // Each key press calls PollTimer.resetPollTime before the key is handled.
        PollTimer.resetPollTime();
        int gameAction = 0;
        try {
            // getGameAction throws IllegalArgumentException for a key code the device does not
            // know. gameAction then stays 0 and the raw code still goes on to the mapper.
            gameAction = getGameAction(keyCode);
        } catch (Exception exception) {
            System.out.println("Exception occured getting keyCode: " + exception);
        }
        // The mapped number replaces keyCode and becomes the action. Key presses and menu item ids
        // therefore share one numbering in handleAction.
        keyCode = KeyCodeMapper.toGameActionWithExtra(keyCode, gameAction, 3);
        handleAction(keyCode);
    }

    /**
     * Actions are interpreted by the current mode. Exceptions from any branch are printed and
     * swallowed, and the selectedMessage clamp below still runs afterwards.
     */
    public final void handleAction(int action) {
        // Only set by branches that change what is on screen. It is checked once, after the
        // selection clamp, so a nested handleAction call and this one each repaint at most once.
        boolean needsRepaint = false;
        try {
            if (mode == 1) {
                switch (action) {
                    case 0:
                        // Starts the same NetworkFetch(1) as action 74, but without changing
                        // Settings.firstMessage.
                        new NetworkFetch(1);
                        break;
                    case 1:

                        // Guards against an empty mailbox, where no row holds a message to reply
                        // to.
                        if (Settings.messageCount != 0) {
                            ComposeScreen.toAddress = Settings.records[Settings.selectedMessage][0];
                            ComposeScreen.ccAddress = null;
                            // The reply takes its subject from column 3 with "RE: " in front and
                            // its reply source from column 6. It opens the compose screen at field
                            // 4, where forward and new mail use field 7.
                            ComposeScreen.subject = "RE: " + Settings.records[Settings.selectedMessage][3];
                            ComposeScreen.replySource = Settings.records[Settings.selectedMessage][6];
                            ComposeScreen.forwardSource = "";
                            ComposeScreen.body = null;
                            ComposeScreen.fieldIndex = 4;
                            ComposeScreen.composeMode = "reply";
                            ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        }
                        break;
                    case 2:

                        // A new message sets only the field index and mode. Address, subject and
                        // body keep whatever an earlier reply or forward left in ComposeScreen.
                        ComposeScreen.fieldIndex = 7;
                        ComposeScreen.composeMode = "send";
                        ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        break;
                    case 3:
                        if (Settings.messageCount != 0) {
                            ComposeScreen.toAddress = null;
                            ComposeScreen.ccAddress = null;
                            ComposeScreen.subject = "FWD: " + Settings.records[Settings.selectedMessage][3];
                            ComposeScreen.replySource = null;
                            ComposeScreen.forwardSource = Settings.records[Settings.selectedMessage][6];
                            ComposeScreen.body = null;
                            ComposeScreen.fieldIndex = 7;
                            ComposeScreen.composeMode = "forward";
                            ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
                        }
                        break;
                    case 4:
                    case 42:

                        if (Settings.messageCount != 0) {
                            // Toggles the 'd' flag. replace turns every 'd' into a space so the
                            // flag string keeps its length, for example "nd" becomes "n ", which
                            // indexOf("d") then treats as not deleted.
                            if (Settings.records[Settings.selectedMessage][5].indexOf("d") != -1) {
                                //If its deleted then undelete
                                Settings.records[Settings.selectedMessage][5] = Settings.records[Settings.selectedMessage][5].replace('d', ' ');
                            } else {
                                //If its not deleted then delete
                                Settings.records[Settings.selectedMessage][5] = Settings.records[Settings.selectedMessage][5] + "d";
                            }
                            //If its not last mail in view then show next email
                            if (Settings.selectedMessage < Settings.rowCount) {
                                // This nested call moves to the next message and parses its
                                // attachments. Its own clamp and repaint run before control
                                // returns here.
                                handleAction(36);// show the next message
                            }
                            needsRepaint = true;
                        }
                        break;
                    case 5:
                    case 43:
                        // A message whose flag string holds 'm' starts NetworkFetch(6). Any other
                        // message just repaints.
                        if ((Settings.records[Settings.selectedMessage][5]).indexOf("m") != -1) {
                            new NetworkFetch(6);
                        } else {
                            needsRepaint = true;
                        }
                        break;
                    case 6:
                        if (Settings.messageCount != 0) {
                            NetworkFetch.deletedUids = "";
                            // Walks rows 1..rowCount and appends the column 6 value of each row
                            // flagged 'd', each followed by ';'. For example, rows 1 and 3 flagged
                            // gives "u1;u3;" when their column 6 values are u1 and u3.
                            for (int b = 1; b <= Settings.rowCount; ++b) {
                                // stop at the first empty row
                                if (Settings.records[b][0] != null) {
                                    if (Settings.records[b][5] != null && Settings.records[b][5].indexOf("d") != -1) {
                                        NetworkFetch.deletedUids = NetworkFetch.deletedUids + Settings.records[b][6] + ";";
                                    }
                                    //Add to end of string
                                } else {
                                    break;
                                }
                            }
                            // Compares references: false only while deletedUids still holds the
                            // "" literal assigned above, i.e. no row was appended.
                            if (NetworkFetch.deletedUids != "") {
                                // Opens confirmation dialog 3 on its first choice. Confirming it
                                // runs action 71, which starts NetworkFetch(5).
                                mode = 3;
                                subState = 1;
                            }
                            needsRepaint = true;
                        }
                        break;
                    case 7:
                    case 37:
                    case 41:
                        // Leaving for the list resets the scroll, so the next message opened
                        // starts at the top of its body.
                        scrollOffset = 0;
                        ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                        break;
                    case 8:
                        // Opens the image list only when the current message has labels. While the
                        // list is open, key 8 is handled by the mode-8 switch, which closes it.
                        if (ImageCanvas.imageCount != 0) {
                            if (mode != 8) {
                                subState = 1;
                                mode = 8;
                            } else {
                                mode = 1;
                            }
                            needsRepaint = true;
                        }
                        break;
                    case 9:
                        ScreenNavigator.showScreen(ScreenNavigator.SETTINGS);
                        break;
                    case 10:
                        HelpForm helpForm = new HelpForm(7);
                        Prevoy.display.setCurrent(helpForm);
                        break;
                    case 17:
                        // Opens a text box with the sender address from column 0 and a limit of
                        // 64.
                        TextEntryBox addressBox = new TextEntryBox("Address", Settings.records[Settings.selectedMessage][0], 64);
                        Prevoy.display.setCurrent(addressBox);
                        break;
                    case 32:
                        ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
                        break;
                    case 33:
                        // The sum is an int, so it is cast back to short. The offset never goes
                        // below 0.
                        scrollOffset = (short) (scrollOffset - linesPerPage);
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                        needsRepaint = true;
                        scrolled = true;
                        break;
                    case 34:
                        // The offset only grows while hasMoreText is true. Otherwise the key just
                        // repaints.
                        if (hasMoreText) {
                            scrollOffset = (short) (scrollOffset + linesPerPage);
                        }
                        scrolled = true;
                        needsRepaint = true;
                        break;
                    case 35:
                        // selectedMessage may leave 1..rowsPerScreen here; the clamp after the switch
                        // pulls it back and may offer to load the neighbouring page.
                        --Settings.selectedMessage;
                        // A new message starts at the top of its body, and clearing scrolled makes
                        // paint redraw the whole screen.
                        scrollOffset = 0;
                        needsRepaint = true;
                        scrolled = false;
                        // The break skips the row lookup when the index is 0, which keeps rows
                        // outside 1..rowsPerScreen from being read here.
                        if (Settings.selectedMessage < 1) break; // the clamp below keeps this message and its images
                        if (Settings.records[Settings.selectedMessage][7] != null) {
                            parseAttachments();
                        } else {
                            ImageCanvas.labels = null;
                            ImageCanvas.imageCount = 0;
                        }
                        break;
                    case 36:
                        ++Settings.selectedMessage;
                        scrollOffset = 0;
                        needsRepaint = true;
                        scrolled = false;
                        if (Settings.selectedMessage > Settings.rowCount) break; // the clamp below keeps this message and its images
                        if (Settings.records[Settings.selectedMessage][7] != null) {
                            parseAttachments();
                        } else {
                            ImageCanvas.labels = null;
                            ImageCanvas.imageCount = 0;
                        }
                        break;
                    case 71:
                        new NetworkFetch(5);
                        break;
                    case 73:
                        Prevoy.KillApp();
                        break;
                    case 74:
                        // The direction comes from the page clamp, which sets scrollDown just
                        // before opening dialog 4 that leads here.
                        if (scrollDown == true) {
                            // firstMessage is the 1-based position of the first loaded record. With
                            // rowsPerScreen 10, 21 becomes 31 going down (capped at messageCount)
                            // and 11 going up (floored at 1).
                            Settings.firstMessage = Settings.firstMessage + Settings.rowsPerScreen;
                            if (Settings.firstMessage > Settings.messageCount) {
                                Settings.firstMessage = Settings.messageCount;
                            }
                        } else {
                            Settings.firstMessage = Settings.firstMessage - Settings.rowsPerScreen;
                            if (Settings.firstMessage < 1) {
                                Settings.firstMessage = 1;
                                // Only the floored case forces row 1. In every other case the row
                                // the clamp left in selectedMessage is kept.
                                Settings.selectedMessage = 1;
                            }
                        }
                        new NetworkFetch(1);
                        break;
                    // Any other action opens the action menu with its first row highlighted.
                    default:
                        subState = 1;
                        mode = 2;
                        needsRepaint = true;
                }
            } else if (mode == 2) {
                // The menu type is set again on each key, because paint's mode-2 dialog relies on
                // it.
                UiPainter.menuType = 3;
                switch (action) {
                    // These keys close the menu without running an item.
                    case 31:
                    case 37:
                    case 38:
                    case 41:
                    case 42:
                        subState = 1;
                        mode = 1;
                        needsRepaint = true;
                        break;
                    case 33:
                    case 35:
                        // The menu shows 5 rows; subState is the visible row and menuScrollOffset the
                        // index of the first visible item, shifted when the cursor presses past
                        // either edge. With 8 items menuScrollOffset ranges 0..3.
                        subState--;
                        // Example with 8 items: the cursor on visible row 1 with menuScrollOffset
                        // 2 pressing up gives offset 1. At offset 0 the cursor just stays on row
                        // 1.
                        if (subState < 1) {
                            subState = 1;
                            if (UiPainter.menuScrollOffset > 0) {
                                UiPainter.menuScrollOffset--;
                            }
                        }
                        needsRepaint = true;
                        break;
                    case 34:
                    case 36:
                        subState++;
                        if (subState > 5) {
                            subState = 5;
                            // The largest offset is menuItemCount - 5, so with 5 or fewer items
                            // the list never scrolls.
                            if (UiPainter.menuScrollOffset < UiPainter.menuItemCount - 5) {
                                UiPainter.menuScrollOffset++;
                            }
                        }
                        needsRepaint = true;
                        break;
                    case 43:
                        subState = 1;
                        mode = 1;
                        // mode is set to 1 first, so the nested call reaches the mode-1 switch and
                        // runs the chosen item as a view action. That action may set mode again,
                        // for example action 6 moves it to 3.
                        handleAction(UiPainter.selectedMenuItemId);
                        break;
                    default:
                        mode = 1;
                        // Any other key closes the menu and is handled as if pressed in the
                        // message view, so view shortcuts still work while the menu is open.
                        handleAction(action);
                }
            } else if ((mode == 4) || (mode == 5) || (mode == 3)) {
                switch (action) { //Same procedures if it is up or down or cancel for either dialog box
                    case 7:
                    case 37:
                    case 41:
                    case 42:
                        subState = 1;
                        mode = 1;
                        needsRepaint = true;
                        break;
                    case 5:
                    case 43:
                        // subState 1 confirms. Each branch sets mode to 1 before the nested call
                        // so that the mode-1 switch runs 74 (load page), 73 (exit) or 71 (poll).
                        if (subState == 1) {
                            if (mode == 4) {
                                mode = 1;
                                handleAction(74);// load the next page of messages
                            } else if (mode == 5) {
                                mode = 1;
                                handleAction(73);// exit
                            } else if (mode == 3) {
                                mode = 1;
                                handleAction(71);// poll the server
                            }
                        } else {
                            mode = 1;
                            needsRepaint = true;
                        }
                        // Reset after the nested call, so the next dialog opens on its first
                        // choice.
                        subState = 1;
                        break;
                    default:
                        // Any other key swaps the highlight between the two choices, 1 and 2.
                        if (subState == 1) {
                            subState = 2;
                        } else {
                            subState = 1;
                        }
                        needsRepaint = true;
                }
            } else if (mode == 8) {
                switch (action) {
                    case 7:
                    case 8:
                    case 31:
                    case 37:
                    case 41:
                        subState = 1;
                        mode = 1;
                        needsRepaint = true;
                        break;
                    case 33:
                    case 35:
                        subState--;
                        if (subState < 1) {
                            subState = 1;
                        }
                        needsRepaint = true;
                        break;
                    case 34:
                    case 36:
                        subState++;
                        // Keeps the cursor within 1..imageCount, so labels[subState - 1] below
                        // always falls in a filled slot 0..imageCount-1.
                        if (subState > ImageCanvas.imageCount) {
                            subState = ImageCanvas.imageCount;
                        }
                        needsRepaint = true;
                        break;
                    case 5:
                    case 43:
                        System.out.println("MLS" + Settings.selectedMessage);
                        // The chosen label becomes ImageCanvas.imageName before NetworkFetch(15)
                        // starts. mode stays 8.
                        ImageCanvas.imageName = ImageCanvas.labels[subState - 1];
                        subState = 1;
                        new NetworkFetch(15);
                        break;
                    default:
                }
            }
        } catch (Exception exception1) {
            // Any exception in the branches above ends here. The clamp and the repaint still
            // follow.
            System.out.println("Exception occuring processing keypress: " + exception1);
        }
        // After every action selectedMessage is held within 1..rowsPerScreen and rowCount. Stepping off
        // either end of a page opens confirmation mode 4 when a neighbouring page exists: with
        // firstMessage 11, rowsPerScreen 10 and messageCount 35, selectedMessage 11 becomes 10 and
        // 11+10-1=20 < 35 asks to page down.
        if (Settings.selectedMessage < 1) {
            Settings.selectedMessage = 1;
            // Dialog 4 opens only when earlier messages exist. On the first page the selection
            // just stays on row 1.
            if (Settings.firstMessage > 1) {
                subState = 1;
                mode = 4;
                scrollDown = false;
            }
        } else if (Settings.selectedMessage > Settings.rowsPerScreen) {
            Settings.selectedMessage = Settings.rowsPerScreen;
            if ((Settings.firstMessage + Settings.selectedMessage - 1) < Settings.messageCount) {
                subState = 1;
                mode = 4;
                scrollDown = true;
            }
        } else if (Settings.selectedMessage > Settings.rowCount) {
            Settings.selectedMessage = Settings.rowCount;
        }

        if (needsRepaint) {
            repaint();
            // serviceRepaints makes the paint finish before handleAction returns, so a following
            // nested action sees the screen already drawn.
            serviceRepaints(); //immediately repaint screen
        }
    }

    public final void paint(Graphics g) {
        // The screen size is stored globally, and other drawing code may use it.
        Prevoy.screenHeight = getHeight();//Re-read the screen size on every paint
        Prevoy.screenWidth = getWidth();
        int displaceY;
        // Height of the bottom strip: 26 px on screens taller than 128 px, 16 px otherwise. It
        // also decides below whether the soft-key labels are drawn.
        if (Prevoy.screenHeight > 128) {
            displaceY = 26;
        } else {
            displaceY = 16;
        }
        // Each pop-up mode draws only its dialog from UiPainter, with subState as the highlight,
        // and returns without drawing the message underneath.
        if (mode == 2) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 9, subState);
            return;
        }
        if (mode == 8) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 11, subState);
            return;
        }
        if (mode == 4) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 3, subState);
            return;
        }
        if (mode == 3) {
            UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 5, subState);
            return;
        }
        if (mode == 1) {
            // A full redraw paints the background, the address, subject and date lines, the
            // position counter, the flag icons and the labels. After a scroll only the body below
            // is drawn.
            if (scrolled == false) {
                g.setColor(0xDDDDDD);
                g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);
                // The line width in characters is (screenWidth - 5) / charWidth, for example (128
                // - 5) / 6 = 20.
                FontRenderer.drawTextLine(Settings.records[Settings.selectedMessage][0], 1, 1, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g); //Address
                FontRenderer.drawTextLine(Settings.records[Settings.selectedMessage][3], 1, Prevoy.lineHeight, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g); //Subject
                FontRenderer.drawTextLine(Settings.records[Settings.selectedMessage][2], 1, Prevoy.lineHeight * 2, (Prevoy.screenWidth - 5) / Prevoy.charWidth, 2, g); //Date 
                // Absolute position of the message over the total: selectedMessage 3 with firstMessage 11
                // shows "13\" followed by messageCount.
                FontRenderer.drawTextLine((Settings.selectedMessage + Settings.firstMessage - 1) + "\\" + Settings.messageCount, 9, Prevoy.screenHeight - displaceY + 6, 7, 1, g); //Number of items
                    //dynamically build graphics strip
                int xIconShift = 1;
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("d") != -1) {
                    UiPainter.drawIcon(2, 5, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g); //Add Delete BM
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("h") != -1) {
                    UiPainter.drawIcon(2, 0, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("m") != -1) {
                    UiPainter.drawIcon(2, 3, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("a") != -1) {
                    UiPainter.drawIcon(2, 6, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("i") != -1) {
                    UiPainter.drawIcon(2, 2, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("e") != -1) {
                    UiPainter.drawIcon(2, 4, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                    ++xIconShift;
                }
                if ((Settings.records[Settings.selectedMessage][5]).indexOf("n") != -1) {
                    UiPainter.drawIcon(2, 1, Prevoy.screenWidth - (xIconShift * 16), Prevoy.screenHeight - displaceY, g);
                }
                // The body's line capacity minus 3 lines. For example, height 160 with lineHeight
                // 12 gives (160 - 20 - 36 + 6) / 12 = 9, so linesPerPage is 6.
                linesPerPage = (((Prevoy.screenHeight - 20) - (Prevoy.lineHeight * 3) + 6) / Prevoy.lineHeight) - 3;

                if (displaceY > 16) {
                    UiPainter.drawLabel(g, 3, Prevoy.screenHeight, Prevoy.screenWidth, "Back(7)");
                    UiPainter.drawLabel(g, 1, Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");
                }
            }
            g.setColor(0xFFFFFF);
            // The white body box is redrawn on every mode-1 paint, so scrolled text never shows
            // over the old text.
            g.fillRoundRect(1, 2 + (Prevoy.lineHeight * 3), Prevoy.screenWidth - 2, Prevoy.screenHeight - (Prevoy.lineHeight * 3) - displaceY - 2, 10, 10);
            // The body from column 4 starts at scrollOffset and is drawn inside the box, above the
            // bottom strip.
            FontRenderer.drawTextArea(Settings.records[Settings.selectedMessage][4], 1, 6 + (Prevoy.lineHeight * 3), Prevoy.screenWidth - 2, Prevoy.screenHeight - displaceY - 4, scrollOffset, 1, g); //Message Text
            if (FontRenderer.hasMoreText && hasMoreText) {
                // The arrow appears only when FontRenderer reports text left over after this draw
                // and this class's flag is also set.
                UiPainter.drawIcon(4, 0, 0, Prevoy.screenHeight - displaceY + 6, g);
            }
            // Cleared so that the next paint redraws the whole screen, unless another scroll
            // action sets it again.
            scrolled = false;
        }
    }
}
