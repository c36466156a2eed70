/*
 * Draws the pop-up parts of the mail client's canvas screens: centred dialogs with Yes/No buttons,
 * a scrolling command menu, mailbox and image pickers, labels and 16-pixel icons. drawDialog picks
 * a layout from its type code and builds it from drawPanel, drawChoiceButton, drawMenu and
 * drawIcon. Sizes scale with Prevoy.fontPercent, and text is placed using Prevoy.lineHeight and
 * Prevoy.charWidth. Menu state lives in static fields shared with other code: callers set menuType
 * and menuScrollOffset, and drawMenu writes back menuItemCount and selectedMenuItemId. Icon strips
 * are loaded from resources on first use and kept in static fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiPainter {

    // type of menu being displayed
    // 1 default main menu
    // 3 mail viewer menu
    // 4 compose e-mail screen menu
    public static int menuType = 1;
    /**
     * Written by drawMenu with the length of the list for the current menuType, so it is only
     * current after a menu has been drawn.
     */
    public static int menuItemCount = 0;
    /**
     * Index of the first menu entry shown; the entry on visible row n (counting from 1) is entry
     * menuScrollOffset + n - 1 of the active list.
     */
    public static int menuScrollOffset = 0; // offset of scroll
    // currently selected menu item
    public static int selectedMenuItemId = 0;

    /**
     * Each icon strip stays null until drawIcon first needs it, and is then reused by every later
     * call.
     */
    public static Image arrowDownIcon;
    public static Image arrowUpIcon;
    public static Image messageFlags;
    public static Image scrollDownIcon;
    public static Image messageIcons;

    /**
     * Draws the dialog chosen by type, centred in an area of the given width and height. Types 2
     * to 7 and 10 are message panels, 9 is the command menu, and 8 and 11 are pickers; any other
     * type draws nothing. selectedOption is 1-based: 1 and 2 highlight Yes and No, and for the
     * menu and the pickers it is the highlighted row.
     */
    public static void drawDialog(Graphics g, int width, int height, int type, int selectedOption) {

        // calculate coordinates
        int text_width = 120;
        // Scales the 120-pixel base width by the font percentage: at 100 it stays 120 and at 140
        // it becomes 168. On a 240-pixel-wide screen the panel then starts at x 60 or 36.
        text_width = text_width * Prevoy.fontPercent / 100;
        int panel_x = (width / 2) - (text_width / 2);

        if (type == 2) { // draw the "loading" dialog
            // The loading panel's height is fontPercent itself, so it is 100 pixels tall at 100
            // percent and 140 pixels tall at 140.
            int panel_height = Prevoy.fontPercent;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, ProgressScreen.title,
                      g); // draw the panel
        } else if (type == 3) { // draw the more messages dialog
            int panel_height = 60;
            // At 140 percent, 60 * 140 / 100 gives 84; integer division drops any fraction.
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "More Messages", g); // draw the panel

            String dialogText = "Do you want to get\nmore messages?";
            FontRenderer.drawTextArea(dialogText, width / 2 -
                                      text_width / 2 + 22, panel_y + Prevoy.lineHeight + 7, height, width, (short) 0, 1, g);
            // Yes is placed 20 pixels left of centre and No 20 pixels right, both centred on a
            // line lineHeight + 2 pixels above the panel's bottom edge; the numbers 1 and 2 match
            // them against selectedOption.
            drawChoiceButton(g, (width / 2) - 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "Yes", selectedOption, 1);
            drawChoiceButton(g, (width / 2) + 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "No", selectedOption, 2);

            // The message text starts 22 pixels in from the panel's left edge, and this icon call
            // is placed 3 pixels in, to the left of the text.
            drawIcon(3, 1, width / 2 - text_width / 2 + 3,
                     panel_y + Prevoy.lineHeight + 10, g);
        } else if (type == 4) {
            int panel_height = 60;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Quit", g); // draw the panel

            String dialogText = "Do you want to\nquit Mobile Mail";
            FontRenderer.drawTextArea(dialogText, width / 2 -
                                      text_width / 2 + 22, panel_y + Prevoy.lineHeight + 7, height, width, (short) 0, 1, g);
            drawChoiceButton(g, (width / 2) - 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "Yes", selectedOption, 1);
            drawChoiceButton(g, (width / 2) + 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "No", selectedOption, 2);

            drawIcon(3, 6, width / 2 - text_width / 2 + 3,
                     panel_y + Prevoy.lineHeight + 10, g);
        } else if (type == 5) {
            int panel_height = 60;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Delete", g); // draw the panel

            String dialogText = "Do you want to\ndelete marked mail?";
            FontRenderer.drawTextArea(dialogText, width / 2 -
                                      text_width / 2 + 22, panel_y + Prevoy.lineHeight + 7, height, width, (short) 0, 1, g);
            drawChoiceButton(g, (width / 2) - 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "Yes", selectedOption, 1);
            drawChoiceButton(g, (width / 2) + 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "No", selectedOption, 2);

            drawIcon(3, 8, width / 2 - text_width / 2 + 3,
                     panel_y + Prevoy.lineHeight + 10, g);
        } else if (type == 6) {
            int panel_height = 60;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Cancel", g); // draw the panel

            String dialogText = "Do you want to\ncancel sending?";
            FontRenderer.drawTextArea(dialogText, width / 2 -
                                      text_width / 2 + 22, panel_y + Prevoy.lineHeight + 7, height, width, (short) 0, 1, g);
            drawChoiceButton(g, (width / 2) - 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "Yes", selectedOption, 1);
            drawChoiceButton(g, (width / 2) + 20,
                             (height / 2) + (panel_height / 2) - 2 - Prevoy.lineHeight,
                             "No", selectedOption, 2);

            drawIcon(3, 8, width / 2 - text_width / 2 + 3,
                     panel_y + Prevoy.lineHeight + 10, g);
        } else if (type == 10) {
            int panel_height = 60;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Sending", g); // draw the panel

            // Unlike the other panels, this text sits a fixed 17 pixels below the panel top
            // instead of lineHeight + 7.
            FontRenderer.drawTextArea("Sending Message", width / 2 -
                                      text_width / 2 + 22, panel_y + 17, height, width, (short) 0, 1, g);

            drawIcon(3, 7, width / 2 - text_width / 2 + 3,
                     panel_y + Prevoy.lineHeight + 10, g);
        } else if (type == 7) { // draw the error dialog
            int panel_height = 60;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            // The error panel draws only its frame and title, with no message or buttons.
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Error", g); // draw the panel

        } else if (type == 9) {
            int panel_height = 100;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2, "Menu (#)",
                      g); // draw the panel

            // Menu text starts 11 pixels in from the panel's left edge and 22 pixels down, below
            // the title bar.
            drawMenu(g, panel_x + 11, panel_y + 22, selectedOption);
        } else if (type == 8 || type == 11) { // the mailbox index, or the attached images
            // The labels come from Settings.fields or ImageCanvas.labels. Their counts are capped
            // at 5 by writing back to the shared count fields, so any code that reads those counts
            // afterwards also sees at most 5.
            String[] listItems = Settings.fields;
            if (type == 11) {
                listItems = ImageCanvas.labels;
                if (ImageCanvas.imageCount > 5)
                    ImageCanvas.imageCount = 5;
            } else if (Settings.fieldCount > 5)
                Settings.fieldCount = 5;
            int listCount = (type == 8) ? Settings.fieldCount : ImageCanvas.imageCount;
            int panel_height = 100;
            panel_height = panel_height * Prevoy.fontPercent / 100;
            int panel_y = (height / 2) - (panel_height / 2);
            drawPanel(panel_x, panel_y, text_width, panel_height, 2,
                      (type == 8) ? "Select Mailbox" : "Select Image", g); // draw the panel

            // Rows are 15 pixels apart, starting at panel_y + 15. i runs from 1 to match the
            // 1-based selectedOption, and listItems[i - 1] is the label for row i.
            for (int i = 1; i <= listCount; i++) {

                // draw highlight box
                if (i == selectedOption) {
                    g.setColor(255, 212, 110);
                    g.fillRoundRect(panel_x + 2, panel_y + 15 * i,
                                    116 * Prevoy.fontPercent / 100,
                                    Prevoy.lineHeight + 5, 10, 10);
                    drawIcon(3, 1, panel_x + 7, panel_y + 15 * i, g);
                }
                FontRenderer.drawTextLine(listItems[i -
                                          1], panel_x + 25, 4 + panel_y + 15 * i, 20,
                                          1, g);
            }

        }
    }

    // draws a dialog message panel
    private static void drawPanel(int x, int y, int width, int height,
                                  int border_size, String title, Graphics g) {

        // Draws three stacked rounded rectangles: the full panel, the same area inset by
        // border_size on each side, and a body area that starts below the title line.
        g.setColor(7829367);
        g.fillRoundRect(x, y, width, height, 10, 10);
        g.setColor(14540253);
        g.fillRoundRect(x + border_size, y + border_size,
                        width - border_size * 2, height - border_size * 2, 10, 10);
        g.setColor(16777215);
        // The body is 15 pixels shorter when fontPercent is below 140 and 18 pixels shorter when
        // it is 140 or more.
        if (Prevoy.fontPercent < 140) {
            g.fillRoundRect(x + border_size + 1,
                            y + border_size + 4 + Prevoy.lineHeight, width - border_size * 2 - 2,
                            height - border_size * 2 - 15, 10, 10);
        } else {
            g.fillRoundRect(x + border_size + 1,
                            y + border_size + 4 + Prevoy.lineHeight, width - border_size * 2 - 2,
                            height - border_size * 2 - 18, 10, 10);

        }
        if (title != null) {
            // The title is centred by its character count: with charWidth 6, a 4-letter title
            // starts 12 pixels left of the panel's centre.
            FontRenderer.drawTextLine(title,
                                      x + width / 2 - title.length() * Prevoy.charWidth / 2, y + 4,
                                      30, 2, g);
        }
    }

    /**
     * Draws a label on the text line that ends at bottom. Type 1 puts it at the left edge and type
     * 3 right-aligns it so it ends at right; type 2, or any other type, draws nothing.
     */
    public static void drawLabel(Graphics g, int type, int bottom, int right,
                                 String label) {
        g.setColor(0x555555);
        // Estimates the label's width from its character count times the fixed character width;
        // only the right-aligned case uses it.
        int length = label.length() * Prevoy.charWidth;
        switch (type) {
        case 1:
            FontRenderer.drawTextLine(label, 1,
                                      bottom - Prevoy.lineHeight + 1, 10, 1, g);
            break;
        case 2:
            break;
        case 3:
            FontRenderer.drawTextLine(label, right - length,
                                      bottom - Prevoy.lineHeight + 1, 9, 1, g);
            break;
        }
    }

    // draw the menu items, five of these (seven for large fonts) will be displayed
    private static void drawMenu(Graphics g, int startX, int startY, int selectedItem) {

        String[] menuItemTitles = null;
        int[] menuItemIds = null;

        String[] mainZoneMenuTitles = {
            "Help", "Reply", "Compose", "Forward", "Mark Deleted", "View",
            "Purge Deleted", "Quit", "Mailboxes", "Settings",
            "Change Password", "Add Mailbox", "Delete Mbox", "Default Mbox",
            "Add Address", "Delete Address", "Reload"
        };
        // Each id lines up with the title at the same index. The id is the value stored in
        // selectedMenuItemId, and ids below 10 are also shown in brackets as the item's key.
        int[] mainZoneMenuIds = { 10, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 15, 16, 17, 18, 0 };

        String[] mailZoneMenuTitles = {
            "Help", "Reply", "Compose", "Forward", "Mark Deleted", "View",
            "Purge Deleted", "Back", "Settings", "Add Address", "Reload"
        };
        int[] mailZoneMenuIds = { 10, 1, 2, 3, 4, 5, 6, 7, 9, 17, 0 };

        String[] composeMenuTitles = {
            "Send", "Edit", "Cancel", "Help"
        };
        int[] composeMenuIds = { 2, 5, 7, 10 };

        // menuType must be 1, 3 or 4; for any other value both arrays stay null.
        if (menuType == 1) {
            menuItemTitles = mainZoneMenuTitles;
            menuItemIds = mainZoneMenuIds;
            menuItemCount = mainZoneMenuTitles.length;

        } else if (menuType == 3) {
            menuItemTitles = mailZoneMenuTitles;
            menuItemIds = mailZoneMenuIds;
            menuItemCount = mailZoneMenuTitles.length;

        } else if (menuType == 4) {
            menuItemTitles = composeMenuTitles;
            menuItemIds = composeMenuIds;
            menuItemCount = composeMenuTitles.length;

        }
        // highlight the selcted item

        g.setColor(255, 212, 110);
        // The highlight is drawn before the text so the text lands on top of it. It uses the
        // visible row, not the list index, and steps 16 pixels per row like the text rows.
        g.fillRoundRect(startX - 8, startY + (selectedItem - 1) * 16 - 4,
                        (116 * Prevoy.fontPercent / 100), Prevoy.lineHeight + 6, 10, 10);
        // Converts the visible row to a list position through the scroll offset: with offset 2 and
        // row 1 in the main menu this gives index 2, which is id 2, "Compose".
        selectedMenuItemId = menuItemIds[menuScrollOffset + selectedItem - 1];

        // Seven rows are shown only when fontPercent is exactly 140; every other size shows five.
        int menuItemsShown = 5;
        if (Prevoy.fontPercent == 140) {
            menuItemsShown = 7;
        }
        try {
            // Stops at the visible row limit or the end of the list, whichever comes first: with
            // 17 main-menu items and offset 14, only three rows are drawn.
            for (int i = 1;
                     i <= menuItemsShown && i + menuScrollOffset <= menuItemCount;
                     i++) {
                int itemIndex = i - 1;
                String title = menuItemTitles[itemIndex + menuScrollOffset];
                int menuKey = menuItemIds[itemIndex + menuScrollOffset];
                // Reload has id 0, so it is shown as "Reload (0)", while Help, with id 10, and the
                // higher ids get no key suffix.
                if (menuKey < 10) {
                    title = title + " (" + menuKey + ")";
                }
                FontRenderer.drawTextLine(title, startX, startY + itemIndex * 16,
                                          16, 1, g);
            }
        } catch (Exception e)  {
            System.out.println("Error drawing menu");
        }
    }

    // draw the buton used in a dialog
    private static void drawChoiceButton(Graphics g, int x, int y, String text,
                                         int selected, int number) {
        // The button is charWidth per letter plus 14 pixels wide, and at least 30: with charWidth
        // 5, "Yes" gives 29 and is widened to 30.
        int choiceLength = text.length();
        int choiceHeight = Prevoy.lineHeight + 4;
        int choiceWidth = Prevoy.charWidth * choiceLength + 14;

        if (choiceWidth < 30) {
            choiceWidth = 30;
        }
        // center the choice button
        x = x - choiceWidth / 2;
        y = y - choiceHeight / 2;

        g.setColor(0x000000);
        g.drawRoundRect(x, y, choiceWidth, choiceHeight, 2, 2);
        if (selected == number) {
            // The button whose number equals selected gets a different fill colour, which marks it
            // as the current choice.
            g.setColor(16645989);
        } else {
            g.setColor(15658734);
        }
        // Fills from one pixel inside the outline so the border drawn above stays visible.
        g.fillRect(x + 1, y + 1, choiceWidth - 1, choiceHeight - 1);
        FontRenderer.drawTextLine(text, x + choiceWidth /
                                  2 - (choiceLength * Prevoy.charWidth) / 2, y + 3, choiceLength,
                                  1, g);

    }

    /**
     * Draws frame which of icon strip type as a 16 by 16 square at x, y; each strip holds its
     * frames side by side, 16 pixels apiece. Type 3 and unknown types load no strip, so the call
     * only sets and restores the clip.
     */
    public static void drawIcon(int type, int which, int x, int y, Graphics g) {
        Image icon = null;
        boolean imagesLoaded = true;
        if (type == 1) { // message icons

            // A failed load leaves the field null, so the next call tries to load the strip again.
            if (messageIcons == null) {
                try {
                    messageIcons = Image.createImage("/res/messageicons.png");
                } catch (Exception e) {
                    imagesLoaded = false;
                }
            }
            icon = messageIcons;
        } else if (type == 2) { // message flags
            if (messageFlags == null) {
                try {
                    messageFlags = Image.createImage("/res/messageflags.png");
                } catch (Exception e) {
                    imagesLoaded = false;
                }
            }
            icon = messageFlags;
        } else if (type == 3) { // no image is loaded for this type
        } else if (type == 4) { // scroll down
            if (scrollDownIcon == null) {
                try {
                    scrollDownIcon = Image.createImage("/res/scrolldown.png");
                } catch (Exception e) {
                    imagesLoaded = false;
                }
            }
            icon = scrollDownIcon;
        } else if (type == 5) { // up arrow
            if (arrowUpIcon == null) {
                try {
                    arrowUpIcon = Image.createImage("/res/arrowup.png");
                } catch (Exception e) {
                    imagesLoaded = false;
                }
            }
            icon = arrowUpIcon;
        } else if (type == 6) { // down arrow
            if (arrowDownIcon == null) {
                try {
                    arrowDownIcon = Image.createImage("/res/arrowdown.png");
                } catch (Exception e) {
                    imagesLoaded = false;
                }
            }
            icon = arrowDownIcon;
        }
        int originalClipX = g.getClipX();
        int originalClipY = g.getClipY();
        int originalClipHeight = g.getClipHeight();
        int originalClipWidth = g.getClipWidth();

        // Clipping to the 16-pixel square and shifting the strip left by which * 16 shows just one
        // frame: for which 2 the strip starts 32 pixels left of x, so its pixels 32 to 47 appear.
        g.setClip(x, y, 16, 16);

        if (imagesLoaded && icon != null) {
            g.drawImage(icon, x - which * 16, y, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the caller's clip so later drawing is not confined to the icon square.
        g.setClip(originalClipX, originalClipY, originalClipWidth,
                  originalClipHeight);

    }
}
