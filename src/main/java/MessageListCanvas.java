/*
 * Draws one page of the current mailbox's messages on a full-screen LCDUI canvas and turns key
 * presses into mail commands. keyPressed maps each raw key code to a command number, and handleKey
 * acts on it according to the state field: the list, the options menu, the three yes/no dialogs or
 * the mailbox index. After every key, a bounds pass keeps Settings.selectedMessage within the page
 * and may open the page-change dialog. repaint followed by serviceRepaints then runs paint at
 * once. paint draws the dialog for any state other than 1, or the list, where it redraws only the
 * row just left when a scroll flag is set. Data is shared with Settings, ComposeScreen, UiPainter,
 * PollTimer and NetworkFetch through their static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//LCDUI components
// The MessageList Canvas class.  Handles the drawing of a scrollable list of messages.
// It also handles the keyboard input/navigation functions for the list, its options menu and its dialogs.

public final class MessageListCanvas extends Canvas
{
        /**
         * Height of the header row above the list. It is the y offset of list row 1 and the height
         * of the status box. The constructor replaces this default.
         */
        public int rowHeight=  Prevoy.lineHeight;

        /**
         * The three confirm dialogs (3, 4 and 5) share one key handler, in which cursor 1 means
         * yes. paint draws each non-list state as a dialog and returns without drawing the list.
         */
        public int state= 1;               //1=message list, 2=options menu, 3=confirm expunge, 4=confirm page change, 5=confirm exit, 7=mailbox index
        /**
         * Ranges: 1 to 5 in the options menu, 1 or 2 in the confirm dialogs, and 1 to
         * Settings.fieldCount in the mailbox index.
         */
        public int cursor=1;                             // selected entry of the menu or dialog
        /**
         * Direction for command 74: true pages forward and false pages back. The bounds pass in
         * handleKey sets it just before it opens the page-change dialog (state 4).
         */
        public boolean scrollDown= true;
        /**
         * Set when the selection moves down, so paint redraws only row selectedMessage-1, the row
         * just left. paint clears it after such a partial repaint, and the dialog keys clear it
         * too.
         */
        public boolean scrollPrevPending=false;
        /**
         * Set when the selection moves up, so paint redraws only row selectedMessage+1. A flag
         * still set while a dialog is open would make the next list paint partial, which is why
         * every dialog exit clears both flags.
         */
        public boolean scrollNextPending=false;


        /**
         * Prepares the canvas for display: full screen, header height, menu type, current-screen
         * marker, polling and menu scroll position. It reads Prevoy.screenHeight as set before
         * construction, since paint refreshes that value only later.
         */
        public MessageListCanvas() {
                // Switch the application to fullscreen mode.
                setFullScreenMode(true);

                // Taller screens get a taller header row
                if (Prevoy.screenHeight>150) {
                        // For example, a screen height of 160 is over 150, so the header takes two
                        // lines (20 pixels when lineHeight is 10).
                        rowHeight= Prevoy.lineHeight*2;
                } else {
                        rowHeight= Prevoy.lineHeight;
                }


                // Set the menu type:
                UiPainter.menuType=1;

                // Flag this screen as current:
                ScreenNavigator.currentScreen=ScreenNavigator.MESSAGE_LIST;

                // Initialise the polling timer
                if (SettingsForm.idleRefreshMillis!=0) {
                        // Polling is switched on only when an idle refresh interval is set; with 0
                        // the flag is left as it was.
                        PollTimer.polling=true;
                }
                // Free any unused resources:
                System.gc();

                // Reports the free memory right after the collection request, for diagnostics
                // only.
                System.out.println("Message List Free Memory " + Prevoy.ShowMemory());

                //Initialise the menu scroll position
                UiPainter.menuScrollOffset=0;
        }


        // Instance methods.
        public final void keyPressed(int keyCode)    {
                // Runs on every key press before the key is mapped, including keys that end up
                // changing nothing.
                PollTimer.resetPollTime();

                // If getGameAction throws, gameAction stays 0 and the mapping depends on the raw
                // key code alone.
                int gameAction= 0;
                try {
                        // getGameAction can throw on some devices, so the call is guarded rather
                        // than letting the key press fail.
                        gameAction= getGameAction(keyCode);
                } catch (Exception e) {
                        //Device does not correctly handle getGameAction
                        System.out.println("Exception occured getting keyCode: "+ e);
                }
                // handleKey works on command numbers, not raw key codes. The options menu and the
                // dialogs feed their own numbers (for example 71, 73, 74 or the selected menu
                // item) back through the same method.
                handleKey(KeyCodeMapper.toGameActionWithExtra(keyCode, gameAction, 3));
        }


        // Event handling.
        public final void handleKey(int newKey)    {

                //See if we need to repaint:
                boolean doRepaint=false;

                // Any exception during dispatch is printed and swallowed, and the bounds pass and
                // the repaint below still run.
                try {
                        // List state: each command number below is a list action, and any number
                        // without its own case opens the options menu.
                        if (state==1) {        // MessageList
                          switch (newKey) {
                                // Refetches the current page. The same fetch type, 1, is started
                                // after a page change and after a mailbox switch.
                                case 0                    :        // Refresh the message list
                                        new NetworkFetch(1);
                                        break;
                                case 1                   :   // Reply to a message
                                        // messageCount of 0 means an empty mailbox, and these
                                        // commands read Settings.records[selectedMessage] only when it is
                                        // not empty.
                                        if (Settings.messageCount!=0) {
                                                // Record columns used by reply: 0 becomes the
                                                // recipient, 3 the subject base and 6 the source id
                                                // of the message.
                                                ComposeScreen.toAddress=Settings.records[Settings.selectedMessage][0];
                                                ComposeScreen.ccAddress=null;
                                                ComposeScreen.subject="RE: "+Settings.records[Settings.selectedMessage][3];
                                                ComposeScreen.replySource=Settings.records[Settings.selectedMessage][6];
                                                // Reply clears forwardSource to an empty string,
                                                // while forward sets replySource to null; the two
                                                // modes leave the other source field in different
                                                // states.
                                                ComposeScreen.forwardSource="";
                                                ComposeScreen.body=null;
                                                ComposeScreen.fieldIndex=4;
                                                ComposeScreen.composeMode="reply";
                                                ScreenNavigator.showScreen( ScreenNavigator.COMPOSE);
                                        }
                                        break;
                                case 2                   :        // Compose a new message
                                        // Only fieldIndex and composeMode are set here, so
                                        // addresses, subject, sources and body keep whatever
                                        // values the previous compose left in ComposeScreen.
                                        ComposeScreen.fieldIndex=7;
                                        ComposeScreen.composeMode="send";

                                        ScreenNavigator.showScreen( ScreenNavigator.COMPOSE);
                                        break;
                                case 3                   :             // Forward a message
                                        // Same column layout as reply, but column 6 goes to
                                        // forwardSource and no recipient is prefilled.
                                        if ((Settings.messageCount!=0)) {
                                                ComposeScreen.toAddress=null;
                                                ComposeScreen.ccAddress=null;
                                                ComposeScreen.subject="FWD: "+Settings.records[Settings.selectedMessage][3];   //subject
                                                ComposeScreen.replySource=null;
                                                ComposeScreen.forwardSource=Settings.records[Settings.selectedMessage][6];
                                                ComposeScreen.body=null;                 //body
                                                ComposeScreen.fieldIndex=7;
                                                ComposeScreen.composeMode="forward";

                                                ScreenNavigator.showScreen( ScreenNavigator.COMPOSE);
                                        }
                                        break;
                                case 4:
                                case 42                   :
                                        // Toggle the deleted mark of the selected message
                                        if (Settings.messageCount!=0) {
                                                // Column 5 holds flag letters. Unmarking replaces
                                                // 'd' with a space rather than removing it, e.g. "n"
                                                // becomes "nd", then "n ", then "n d". A row without
                                                // flags starts from none.
                                                if (Settings.records[Settings.selectedMessage][5]==null) Settings.records[Settings.selectedMessage][5]="";
                                                // An existing 'd' means the row is marked, so this
                                                // press unmarks it.
                                                if ((Settings.records[Settings.selectedMessage][5].indexOf( "d"))!=-1)  {
                                                        Settings.records[Settings.selectedMessage][5]= Settings.records[Settings.selectedMessage][5].replace('d', ' ');
                                                } else {
                                                        Settings.records[Settings.selectedMessage][5]=   Settings.records[Settings.selectedMessage][5] + "d";
                                                }
                                                //Automatically scroll down one entry
                                                if(Settings.selectedMessage < Settings.rowCount) {
                                                        // The selection advances only below rowCount, so
                                                        // marking the last filled row keeps it selected.
                                                        Settings.selectedMessage++;
                                                }
                                                // This is a plain full repaint: no scroll flag is
                                                // set, so the whole list is redrawn with the new
                                                // flag.
                                                doRepaint=true;
                                        }
                                        break;
                                case 5:
                                case 43                :
                                        if (Settings.messageCount!=0) ScreenNavigator.showScreen( ScreenNavigator.MESSAGE_VIEW);
                                        break;
                                case 6 :
                                        if (Settings.messageCount!=0) {
                                                //Collect the ids of the messages marked deleted
                                                NetworkFetch.deletedUids="";
                                                // Rows are numbered from 1. A row whose column 0 is
                                                // null ends the scan, so only the filled rows before
                                                // it are collected.
                                                for (    int f=1; f<=Settings.rowCount; f++) {
                                                        if (Settings.records[f][0]!=null) {
                                                                if (Settings.records[f][5]!=null && Settings.records[f][5].indexOf( "d")!=-1) {
                                                                        // Each id is followed by a separator, e.g. two
                                                                        // marked rows with ids a and b give "a;b;".
                                                                        NetworkFetch.deletedUids= NetworkFetch.deletedUids+ Settings.records[f][6]+ ";";
                                                                }
                                                        } else {
                                                                break;
                                                        }
                                                }
                                                // deletedUids was set to the literal "" above, and
                                                // concatenation makes a new string, so this holds
                                                // exactly when at least one row was collected.
                                                if (NetworkFetch.deletedUids!="") {

                                                        // Ask for confirmation of the expunge
                                                        state=3;
                                                        // The expunge dialog opens with cursor 1, the
                                                        // confirm choice, already selected.
                                                        cursor=1;
                                                }
                                                // The list is repainted even when no row was marked,
                                                // in which case no dialog opens.
                                                doRepaint=true;
                                        }
                                        break;
                                case 7:
                                case 37:
                                case 41                :
                                        // Ask for confirmation before exiting
                                        cursor=1;
                                        // Exit is only requested here; Prevoy.KillApp runs only
                                        // after the dialog is confirmed (command 73).
                                        state=5;
                                        doRepaint=true;
                                        break;
                                case 8                   :            // Show/Close the mailbox index
                                        // In this branch state is always 1, so the test always
                                        // opens the index. Key 8 pressed inside the index is
                                        // handled by the state 7 branch below, which closes it.
                                        if ( state!=7) {
                                                cursor=1;
                                                // The mailbox index opens on the first mailbox.
                                                state=7;
                                        } else {
                                                state=1;
                                        }
                                        doRepaint=true;
                                        break;
                                case 9                 :
                                        ScreenNavigator.showScreen( ScreenNavigator.SETTINGS);
                                        break;
                                case 10                :
                                        // Replaces this canvas on the display directly instead of
                                        // going through ScreenNavigator.
                                        HelpForm helpForm= new HelpForm(4);
                                        Prevoy.display.setCurrent( helpForm);
                                        break;
                                case 11                   :
                                        // The form is created with the mode string
                                        // "changepassword" and shown directly.
                                        AccountForm menuForm= new AccountForm( "changepassword");
                                        Prevoy.display.setCurrent( menuForm);
                                        break;
                                case 12:
                                case 13:
                                case 14                   :          //Setup Another Account
                                                // This branch sets the display itself, so it also
                                                // records the current screen itself.
                                                ScreenNavigator.currentScreen= ScreenNavigator.ACCOUNT_SETUP;
                                                // Every setup field is reset, so the new form starts
                                                // at step 1 with empty values and mailbox type
                                                // "pop3".
                                                AccountSetupForm.setupStep=1;
                                                AccountSetupForm.setupMode="newmailbox";
                                                AccountSetupForm.mailboxType="pop3";
                                                AccountSetupForm.mailboxLabel="";
                                                AccountSetupForm.hostname="";
                                                AccountSetupForm.remoteLogin="";
                                                AccountSetupForm.emailPassword="";

                                                AccountSetupForm newSetupForm= new AccountSetupForm();
                                                Prevoy.display.setCurrent( newSetupForm);
                                        break;
                                case 15                      :
                                        AccountForm.mailboxAction="delete";
                                        // mailboxAction is assigned before the fetch object is
                                        // created, so it is already in place when NetworkFetch(11)
                                        // starts.
                                        new   NetworkFetch(11);
                                        break;
                                case 16                      :
                                        AccountForm.mailboxAction="change";
                                        // Same fetch type as delete; only mailboxAction differs.
                                        new   NetworkFetch(11);
                                        break;
                                case 17                :
                                        // The entry box is prefilled with column 0 of the selected
                                        // row.
                                        TextEntryBox addressBox= new TextEntryBox( "Address",Settings.records[Settings.selectedMessage][0],64);
                                        Prevoy.display.setCurrent( addressBox);
                                        break;
                                case 18                :
                                        AddressBookList.addressTarget="delete";
                                        // addressTarget is set before NetworkFetch(10) is created,
                                        // as with mailboxAction above.
                                        new   NetworkFetch(10);
                                        break;
                                case 32                :
                                        ScreenNavigator.showScreen( ScreenNavigator.ACCOUNT_MANAGER);
                                        break;
                                case 33:
                                case 35:
                                        // Moving up leaves the old row at selectedMessage+1, so paint
                                        // redraws only that row as one line. Moving past row 1 is
                                        // handled by the bounds check below.
                                        Settings.selectedMessage--;
                                        doRepaint=true;
                                        // This flag is checked by paint, which redraws only row
                                        // selectedMessage+1 instead of the whole list.
                                        scrollNextPending=true;
                                        break;
                                case 34:
                                case 36:
                                        // The row just left is selectedMessage-1 and is the only other
                                        // row redrawn.
                                        Settings.selectedMessage++;
                                        doRepaint=true;
                                        // Moving past the last row of the page is handled by the
                                        // bounds check below.
                                        scrollPrevPending=true;
                                        break;
                                case 71                      :
                                        // Reached through a confirmed expunge (state 3). It relies
                                        // on deletedUids as collected by command 6.
                                        new   NetworkFetch(5);
                                        break;
                                case 73                   :
                                        // Reached through a confirmed exit (state 5).
                                        Prevoy.KillApp();
                                        break;
                                case 74                :   // Move one page down or up and fetch it
                                        if (scrollDown)  {
                                                // firstMessage is the 1-based position of the first row
                                                // on the page. For example, with 8 rows per screen
                                                // and 20 messages, 1 becomes 9, and 17 would become
                                                // 25 and is capped to 20.
                                                Settings.firstMessage+= Settings.rowsPerScreen;
                                                if (Settings.firstMessage > Settings.messageCount)   Settings.firstMessage=Settings.messageCount;
                                        } else  {
                                                // Going back from the first page turns firstMessage
                                                // negative, e.g. 1 minus 8 is -7. Both positions are
                                                // then reset to 1, so the fetch starts from the top.
                                                // Otherwise selectedMessage keeps its value.
                                                Settings.firstMessage-= Settings.rowsPerScreen;
                                                if (Settings.firstMessage < 1) {
                                                        Settings.selectedMessage=        1;
                                                        Settings.firstMessage=        1;
                                                }
                                        }
                                        // The new page is fetched whether the move went forward or
                                        // back.
                                        new   NetworkFetch(1);
                                        break;
                                default           :                    // Switch to the options menu
                                        // The menu always opens with the cursor in its first
                                        // visible slot.
                                        cursor=1;
                                        state=2;
                                        doRepaint=true;
                                }
                        } else if (state==2) {       // Options Menu in MessageList
                                // menuType is set again on every menu key, so the menu keeps its
                                // type even if another screen changed it.
                                UiPainter.menuType=1;

                                switch (newKey) {
                                // These keys close the menu without running an item.
                                case 31:
                                case 37:
                                case 38:
                                case 41:
                                        cursor=1;
                                        state=1;
                                        doRepaint=true;
                                        break;
                                case 33:
                                case 35:
                                                // Move the cursor up 1 option, scrolling the menu at the top
                                                cursor--;
                                                if(cursor<1) {
                                                        cursor=1;
                                                        // menuScrollOffset is the menu scroll offset, kept between
                                                        // 0 and menuItemCount-5 while the cursor covers five
                                                        // visible slots.
                                                        if (UiPainter.menuScrollOffset>0) UiPainter.menuScrollOffset--;
                                                }
                                                doRepaint=true;
                                        break;
                                case 34:
                                case 36:
                                        // Move the cursor down 1 option, scrolling the menu at the bottom
                                        cursor++;
                                        // For example, with 9 menu items the offset stops at 4, so
                                        // when the cursor sits in slot 5 the ninth item is
                                        // showing.
                                        if(cursor>5) {
                                                cursor=5;
                                                if (UiPainter.menuScrollOffset<(UiPainter.menuItemCount-5)) UiPainter.menuScrollOffset++;
                                        }
                                        doRepaint=true;
                                        break;
                                case 43                      :                    // Run the selected command
                                        // state is set back to 1 before the recursive call, so the
                                        // selected item runs as a list command. A state that
                                        // command sets, such as 3 or 5, is kept after it returns.
                                        cursor=1;
                                        state=1;
                                        handleKey(UiPainter.selectedMenuItemId);
                                        break;
                                default           :
                                        //Close the menu and handle the key in the message list
                                        state=1;
                                        handleKey(newKey);
                                }
                        } else if ((state==4) || (state==5) || (state==3)) {
                                // Confirm dialog
                                switch (newKey)    {
                                        // Confirm keys: what they do depends on the cursor.
                                        case 5:
                                        case 41:
                                        case 43:
                                                // Cursor 1 is yes. The state is set to 1 before each
                                                // recursive call so that 74, 73 or 71 runs in the
                                                // list branch, and that call does its own bounds
                                                // pass and repaint.
                                                if (cursor==1)         {
                                                        if (state==4)          {
                                                                state=1;
                                                                handleKey(74);   // change page
                                                        } else if (state==5)        {
                                                                state=1;
                                                                handleKey(73);   // exit
                                                        } else if (state==3)        {
                                                                state=1;
                                                                handleKey( 71);   // expunge
                                                        }
                                                } else {
                                                        // No: return to the list. Clearing both flags makes
                                                        // the next paint a full one, which redraws the list
                                                        // over the dialog.
                                                        state=1;

                                                        // Clear the scroll flags:
                                                        scrollPrevPending=false;
                                                        scrollNextPending=false;
                                                        doRepaint=true;
                                                }
                                                // Every dialog opens with cursor 1, so it is reset
                                                // here for the next one.
                                                cursor=1;
                                                break;
                                        case 7:
                                        // Cancel keys close the dialog without acting, whatever
                                        // the cursor is on.
                                        case 37:
                                                cursor=1;
                                                state=1;

                                                // Clear the scroll flags:
                                                scrollPrevPending=false;
                                                scrollNextPending=false;
                                                doRepaint=true;
                                                break;
                                        default                         :
                                                // Otherwise just switch the options
                                                if (cursor==1) {
                                                        cursor=2;
                                                } else {
                                                        cursor=1;
                                                }

                                                // Clear the scroll flags:
                                                scrollPrevPending=false;
                                                scrollNextPending=false;
                                                doRepaint=true;
                                        } //end switch
                        } else if (state==7) {     // Mailbox index
                                switch (newKey)    {
                                case 5:
                                // The index cursor picks the mailbox, and the new mailbox is
                                // fetched from its first page.
                                case 43:
                                                // mailboxIndex is 1-based, and paint reads
                                                // Settings.fields[mailboxIndex-1]. The new mailbox starts
                                                // at its first row.
                                                Settings.mailboxIndex= cursor;
                                                Settings.firstMessage=  1;
                                                Settings.selectedMessage=1;
                                                cursor=1;
                                                // The state is not changed in this case before the
                                                // fetch starts.
                                                new   NetworkFetch(1);
                                                break;
                                case 7:
                                // Key 8 closes the index here, matching how key 8 opens it from
                                // the list.
                                case 8:
                                case 31:
                                case 37:
                                case 41:
                                        cursor=1;
                                        state=1;
                                        doRepaint=true;
                                        break;
                                case 33:
                                case 35:
                                        cursor--;
                                        if(cursor<1) {
                                                cursor=1;
                                        }
                                        doRepaint=true;
                                        break;
                                case 34:
                                case 36:
                                        // The cursor stays between 1 and Settings.fieldCount, the
                                        // number of mailboxes listed.
                                        cursor++;
                                        if(cursor>Settings.fieldCount) {
                                                cursor=Settings.fieldCount;
                                        }
                                        doRepaint=true;
                                        break;
                                } //end switch
                        }
                } catch (Exception e) {
                        // Errors are printed, and the bounds pass still runs.
                        System.out.println("Exception occuring processing keypress: "+e);
                }
                // Runs after every key in every state, including after the recursive calls. It
                // keeps the selection within the page and turns moves past its edges into a
                // page-change request.
                try {
                        // Moving above row 1 clamps the selection there. If earlier pages exist
                        // (firstMessage above 1), it also asks whether to page back.
                        if (Settings.selectedMessage<1) {
                                Settings.selectedMessage=1;
                                if (Settings.firstMessage>1) {
                                        cursor=1;
                                        state=4;
                                        // A confirmed 74 will then move one page back.
                                        scrollDown=false;
                                }
                        } else if (Settings.selectedMessage>Settings.rowsPerScreen) {
                                Settings.selectedMessage=(Settings.rowsPerScreen) ;
                                // Asks to page forward only when rows remain beyond this page. For
                                // example, firstMessage 9, 8 rows per screen and 20 messages:
                                // 9+8-1=16<20.
                                if ((Settings.firstMessage+Settings.selectedMessage-1)<(Settings.messageCount)) {
                                        cursor=1;
                                        state=4;
                                        // A confirmed 74 will then move one page forward.
                                        scrollDown=true;
                                }
                        } else if (Settings.selectedMessage>Settings.rowCount) {
                                // The last page can hold fewer rows than a full screen. For
                                // example, with rowCount 4 and 8 rows per screen, a selection of 5
                                // is pulled back to 4.
                                Settings.selectedMessage=    Settings.rowCount ;
                        }
                } catch (Exception e) {
                        System.out.println("Exception occuring processing keypress: "+e);
                }

                // If anything has set doRepaint, do a repaint now:
                if (doRepaint)   {
                  // Only commands that change this canvas's drawing set doRepaint; commands that
                  // switch to another screen skip the repaint.
                  repaint();
                  // serviceRepaints runs the paint now, while the scroll flags still describe
                  // this move.
                  serviceRepaints();
                }
        }



        // Paint the view
        public final void paint(Graphics g) {
                // Find out how big the display is
                Prevoy.screenHeight=this.getHeight();
                // Width and height are read again on every paint, and the layout below and the
                // constructor's header choice use them.
                Prevoy.screenWidth=this.getWidth();


                // Each dialog state is drawn by drawDialog with its own dialog number and the
                // current cursor, then paint returns, so the list is not drawn in this pass.
                if (state==5)    { // Exit confirmation dialog
                        UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,4,cursor);
                        return;
                } else if (state==2)   { // Options menu
                        // The options menu is drawn as dialog 9.
                        UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,9,cursor);
                        return;
                } else if (state==4)   { // Page change dialog
                        UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,3,cursor);
                        return;
                } else if (state==7) {     // Mailbox index
                        UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,8,cursor);
                        return;
                } else if (state==3)   { // Expunge confirmation dialog
                        UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,5,cursor);
                        return;
                }

                // If state==1, paint the message list
                if (state==1) {
                        //Row to repaint alone after scrolling; -1 repaints the whole list
                        int repaintRow=-1;

                        // A set flag limits this paint to the row just left; when neither flag is
                        // set, repaintRow stays -1 and the whole list is drawn.
                        if (scrollNextPending)   {
                                repaintRow= Settings.selectedMessage+1;
                        } else if (scrollPrevPending) {
                                repaintRow= Settings.selectedMessage-1;
                        }


                        // Paint the background when the whole list is repainted:
                        if (repaintRow==-1)    {
                           // A full repaint starts from a cleared background, so nothing from a
                           // closed dialog or an earlier page remains.
                           g.setColor( 12829668);

                                 g.fillRect(0,0,Prevoy.screenWidth, Prevoy.screenHeight);
                                 // Paint the border:
                                 g.setColor( 14540253);
                                 // The rounded panel runs from the header down to 9 pixels above
                                 // the bottom, e.g. 131 pixels tall on a 160-pixel screen with
                                 // rowHeight 20.
                                 g.fillRoundRect(0,rowHeight,Prevoy.screenWidth,Prevoy.screenHeight-(rowHeight)-9,10, 10);


                            // mailboxIndex is 1-based.
                            FontRenderer.drawTextLine( Settings.fields[Settings.mailboxIndex-1], 20, 0,12, 2,g);

                        }

                        if (Settings.messageCount!=0) {

                            // Draw the status text at top-right
                            g.setColor( 12829668);
                            // Absolute position of the selection, e.g. firstMessage 9 and selectedMessage 3
                            // of 20 gives "11\20".
                            String   statusText= (Settings.selectedMessage+ Settings.firstMessage-1) + "\\" + Settings.messageCount;
                            // The status box grows with the text: for "11\20" (5 characters) and
                            // charWidth 6, it starts 60 pixels from the right edge, and the text
                            // starts 10 pixels further in.
                            g.fillRect( Prevoy.screenWidth-(statusText.length()*Prevoy.charWidth)-30, 0, (Prevoy.charWidth*statusText.length())+30, rowHeight);
                            FontRenderer.drawTextLine(  statusText,   Prevoy.screenWidth-(statusText.length()*Prevoy.charWidth)-20, 0, 7, 2, g);

                            // Lighter orange block:
                            g.setColor( 16766062);
                            // The selected row takes three lines. For example, with lineHeight 10,
                            // rowHeight 20 and selectedMessage 3, the block runs from y=40 for 30 pixels.
                            g.fillRect( 0,rowHeight+((Settings.selectedMessage-1)*Prevoy.lineHeight),Prevoy.screenWidth,Prevoy.lineHeight*3);
                            // Inner white block:
                            g.setColor( 16777215);
                            // The white block is inset 18 pixels from the left and 1 pixel top and
                            // bottom, leaving an orange strip on the left for the icon.
                            g.fillRect( 18,rowHeight+((Settings.selectedMessage-1)*Prevoy.lineHeight)+1,Prevoy.screenWidth-19,(Prevoy.lineHeight*3)-2);

                            //Extra offset for the rows below the selected one, which takes three lines
                            int updateOffsetFix=0;

                            // Every row up to totalRows is visited even on a partial repaint. The
                            // selected row is always drawn, and other rows are drawn only on a
                            // full repaint or when they match repaintRow.
                            for (int i=1; i<=Settings.totalRows; i++) {
                                int mailIcon= 0;
                                String mailLabel= "";
                                // Flags are tested in a fixed order: d, r, f, h, n, p. The first
                                // match sets the icon and label, so "nd" shows as deleted.
                                if (Settings.records[i][5]==null) {
                                        //No flags
                                        mailIcon= 0;
                                } else if ((Settings.records[i][5].indexOf( "d"))!=-1) {
                                        mailIcon= 3;
                                        mailLabel= "-";
                                } else if ((Settings.records[i][5].indexOf( "r"))!=-1) {
                                        mailIcon= 5;
                                        mailLabel= "r";
                                } else if ((Settings.records[i][5].indexOf( "f"))!=-1) {
                                        mailIcon= 4;
                                        mailLabel= "f";
                                } else if ((Settings.records[i][5].indexOf( "h"))!=-1) {
                                        mailIcon= 1;
                                        mailLabel= "!";
                                } else if ((Settings.records[i][5].indexOf( "n"))!=-1) {
                                        mailIcon= 2;
                                        mailLabel= "+";
                                } else if ((Settings.records[i][5].indexOf( "p"))!=-1) {
                                        mailIcon= 6;
                                        mailLabel= "!";
                                }


                                // The selected row shows columns 0, 3 and 2 on three lines, each
                                // clipped to the characters that fit in the screen width less 25
                                // pixels.
                                if (i==Settings.selectedMessage) {
                                        // Selected row - shown over three lines
                                        FontRenderer.drawTextLine( Settings.records[i][0],20,(i-1)*Prevoy.lineHeight + rowHeight,(Prevoy.screenWidth-25)/Prevoy.charWidth,1, g);       //from
                                        FontRenderer.drawTextLine( Settings.records[i][3],20,i*Prevoy.lineHeight + rowHeight,(Prevoy.screenWidth-25)/Prevoy.charWidth,1, g);     //subject
                                        FontRenderer.drawTextLine( Settings.records[i][2],20,(i+1)*Prevoy.lineHeight + rowHeight, (Prevoy.screenWidth-25)/Prevoy.charWidth,1, g);
                                        // Rows after the selected one are pushed down two lines.
                                        // Rows before it keep an offset of 0 because the loop has
                                        // not reached the selected row yet.
                                        updateOffsetFix=Prevoy.lineHeight*2;
                                        // The icon is drawn 7 pixels below the top of the selected
                                        // block, in the orange strip.
                                        UiPainter.drawIcon(1,              mailIcon,              1,
                                                               7+rowHeight+((Settings.selectedMessage-1)* Prevoy.lineHeight), g);
                                } else {
                                        // Other rows - one line each
                                        if ((repaintRow==-1)  ||  (repaintRow==i)) {
                                                // row:
                                                if (repaintRow!=-1)  {
                                                        // On a partial repaint, the old row's strip is first
                                                        // filled with the panel colour so the earlier text
                                                        // does not show through.
                                                        g.setColor( 14540253);
                                                        System.out.println( i*Prevoy.lineHeight + rowHeight + updateOffsetFix);
                                                        // The strip starts where the row's text starts. For
                                                        // example, row 4 after selected row 3, with
                                                        // lineHeight 10, rowHeight 20 and offset 20, starts
                                                        // at y=70.
                                                        g.fillRect( 0, i*Prevoy.lineHeight + rowHeight + updateOffsetFix -Prevoy.lineHeight, Prevoy.screenWidth, Prevoy.lineHeight);
                                                }

                                                // Unselected rows show only column 0, on one line.
                                                FontRenderer.drawTextLine( Settings.records[i][0],20,(i-1)*Prevoy.lineHeight + rowHeight + updateOffsetFix,(Prevoy.screenWidth-25)/Prevoy.charWidth,1, g);
                                                //icon
                                                FontRenderer.drawTextLine( mailLabel,7,(i-1)*Prevoy.lineHeight + rowHeight + updateOffsetFix,1,1, g);
                                        }
                                }
                            }

                            // Draw the scroll markers when the whole list is repainted:
                            if (repaintRow==-1)    {
                                // The up marker shows when earlier messages exist, i.e. when the
                                // page does not start at message 1.
                                if  ((Settings.selectedMessage>Settings.messageCount) ||
                                     (Settings.firstMessage > 1))
                                {
                                        UiPainter.drawIcon(5,          0,          (Prevoy.screenWidth/2)-5,          2, g);
                                }

                                // The down marker shows when rows lie beyond this page. For
                                // example, firstMessage 1, 20 messages and 8 per screen gives 8 < 20.
                                if ((Settings.firstMessage+Settings.rowsPerScreen-1) <  Settings.messageCount) {
                                        // The down marker is drawn 6 pixels above the bottom edge.
                                        UiPainter.drawIcon(6,          0,          (Prevoy.screenWidth/2)-5,          Prevoy.screenHeight-6, g);
                                }
                            }
                        } else {
                            // No messages in the mailbox:
                            FontRenderer.drawTextLine( "(No Messages)",                 Prevoy.screenWidth/2-30,                 Prevoy.screenHeight/2,20,1, g);

                        }
                        // Draw Menu bar (Exit(7), Menu(#)) unless only one row was repainted
                        if (!scrollNextPending && !scrollPrevPending)   {
                                // The labels are drawn only on a full repaint. A partial repaint
                                // instead clears both flags, so the next paint is full again.
                                UiPainter.drawLabel(g,3, Prevoy.screenHeight, Prevoy.screenWidth, "Exit(7)");
                                UiPainter.drawLabel(g,1, Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");
                        } else {
                                // Clear the scroll flags for the next paint
                                scrollPrevPending=false;
                                scrollNextPending=false;
                        }


                        // Paint the polling status bar:
                        if (PollTimer.dialogVisible)      {
                                // When the poll dialog is visible it is drawn over the list, using
                                // the same cursor as the other dialogs.
                                UiPainter.drawDialog(g,Prevoy.screenWidth,Prevoy.screenHeight,10,cursor);
                        }
                }
        }//end paint
}   //end class
