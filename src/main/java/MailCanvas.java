/*
 * Draws the paged message list and turns key presses into actions through a small state machine
 * kept in currentViewState: 1 is the list, 2 the pop-up menu, 7 the mailbox chooser, and 3, 4 and
 * 5 are yes/no confirmations for deleting marked messages, changing page and exiting. keyPressed
 * maps the raw key through KeyMapper, then handleKey dispatches on the state, often by switching
 * state and calling itself again with a command code. After every key the selection is clamped to
 * the visible rows, which may raise the page-change confirmation. paint reads the same state and
 * the shared AppState rows, and can redraw only the row the selection just left.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**************************************************************************
* Mail client for MIDP2.0 phones; MailCanvas.java;
*
* This is the primary form in the application, it manages all messaging tasks
*
***************************************************************************/

public final class MailCanvas extends Canvas {

/* Header height is lines * pixels_per_line */
public int headerHeight = Prevoy.lineHeight;

/**
 * View state read by both handleKey and paint; the values 1, 2, 3, 4, 5 and 7 are the only ones
 * either method acts on.
 */
public int currentViewState = 1;

/**
 * One-based position inside whichever dialog or menu is showing; in the yes/no confirmations 1
 * means the confirming choice and 2 the other.
 */
public int cursor = 1;

/**
 * Direction for the pagination command 74, set by the clamping step at the end of handleKey before
 * it raises the page-change confirmation.
 */
public boolean scrollDown = true;

/* Set when the selection moved down or up, so that only the affected rows are redrawn */
public boolean scrollPrevPending = false;

/**
 * Set when the selection moves up, so paint redraws only the row below the new selection; paint
 * clears both pending flags after a partial redraw.
 */
public boolean scrollNextPending = false;

/**
 * The header takes two lines on screens taller than 150 pixels, e.g. 20 pixels at the default
 * lineHeight of 10 on a 160-pixel screen.
 */
public MailCanvas() {

	/* Set the header size based on the screen height */
	if (Prevoy.screenHeight > 150)
		headerHeight = 2 * Prevoy.lineHeight;
	else
		headerHeight = Prevoy.lineHeight;

	/* Set the application state so it knows where it is */
	UiPainter.menuType = 1;
	ScreenNavigator.currentScreen = ScreenNavigator.MESSAGE_LIST;

	/* Start the idle-connection keeper */
	if (SettingsForm.idleRefreshMillis != 0L) {
		Poller.pollEnabled = true;
	}

	/* Number of characters that fit on a line, the text will be cropped */
	AppState.columns = (Prevoy.screenWidth - 3 * Prevoy.fontPercent / 100) / Prevoy.charWidth;

	// Collecting garbage first makes the free-memory figure logged next reflect what is actually
	// reclaimable.
	System.gc();

	System.out.println(new StringBuffer().append("Message List Free Memory ").append(Prevoy.ShowMemory()).toString());

	/* Reset the main menu's scroll offset */
	UiPainter.menuScrollOffset = 0;
}

/* Override for the keypress event, it gets the keycode / action and sends these to the processing
 * code
 */

public final void keyPressed(int key) {
// If getGameAction throws, action stays 0 and the raw key is still passed on to KeyMapper.
int action = 0;
/* Tell the idler we've hit a key */
Poller.touch();

try {
	action = getGameAction(key);
} catch (Exception e)  {
	System.out.println(new StringBuffer().append("Exception occured getting keyCode: ").append(e).toString());
}

/* Translate the press into a command */
key = KeyMapper.translateKey(key, action);

/* Call the processing code */
handleKey(key);
} /* End of KeyPressed event */


/* Key processing, indexed by the current form mode */

private void handleKey(int key) {
boolean repaint = false;

try {

// A menu or confirmation state can set currentViewState to 1 and call handleKey again, so the list
// commands below are also reached indirectly with codes such as 71, 73 and 74.
if (currentViewState == 1) {

	switch (key) {

	  	/* Check Inbox */
		case 0:
		new NetworkFetch(1);
		break;

		/* Reply */

	  	case 1:
		if (AppState.messageCount != 0) {
			// Row columns used here: 0 is the sender address, 3 the subject and 6 the message
			// identifier passed to the compose screen as the reply or forward source.
			ComposeCanvas.toAddress = AppState.responseRows[AppState.selectedMessage][0];
		    ComposeCanvas.ccAddress = null;
		    ComposeCanvas.subject = new StringBuffer().append("RE: ").append(AppState.responseRows[AppState.selectedMessage][3]).toString();
			ComposeCanvas.replySource = AppState.responseRows[AppState.selectedMessage][6];
			ComposeCanvas.forwardSource = "";
		    ComposeCanvas.body = null;

		    ComposeCanvas.fieldIndex = 4;
		    ComposeCanvas.composeMode = "reply";
		    ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
		}
		break;

		/* New message */

	  	case 2:
		ComposeCanvas.fieldIndex = 7;
		ComposeCanvas.composeMode = "send";
		ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
		break;

		/* Forward */

	  	case 3:

		if (AppState.messageCount != 0) {
			ComposeCanvas.toAddress = null;
		    ComposeCanvas.ccAddress = null;
		    ComposeCanvas.subject = new StringBuffer().append("FWD: ").append(AppState.responseRows[AppState.selectedMessage][3]).toString();
		    ComposeCanvas.replySource = null;
			ComposeCanvas.forwardSource = AppState.responseRows[AppState.selectedMessage][6];
		    ComposeCanvas.body = null;

		    ComposeCanvas.fieldIndex = 7;
		    ComposeCanvas.composeMode = "forward";
		    ScreenNavigator.showScreen(ScreenNavigator.COMPOSE);
		}
		break;

		/* Mark delete candidate */

	  	case 4:
	  	case 42:

		if (AppState.messageCount != 0) {
		   // Column 5 holds the message's flag letters; 'd' marks a delete candidate, so pressing
		   // again unmarks it by turning the letter into a space.
		   if (AppState.responseRows[AppState.selectedMessage][5].indexOf("d") != -1) {
				AppState.responseRows[AppState.selectedMessage][5] = AppState.responseRows[AppState.selectedMessage][5].replace('d', ' ');
		   } else {
			 	AppState.responseRows[AppState.selectedMessage][5] = new StringBuffer().append(AppState.responseRows[AppState.selectedMessage][5]).append("d").toString();
		   }
		    // Moving the selection on lets the user mark several messages in a row; the
		    // end-of-method clamp keeps it within the visible rows.
		    if (AppState.selectedMessage < AppState.rowCount)
		    	AppState.selectedMessage++;
		    repaint = true;
		}
		break;


		/* Read message */
	  	case 5:
	  	case 37:
	  	case 43:

		if (AppState.messageCount != 0) {
 		    ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_VIEW);
		}
		break;

		/* Collect the messages marked for deletion and ask for confirmation */
	  	case 6:

		if (AppState.messageCount != 0) {
			// Builds a list of identifiers from column 6, each followed by ';', e.g. "12;15;" for
			// two marked rows.
			NetworkFetch.deletedUids = "";
			for (int i = 1; i <= AppState.rowCount; i++) {
				// A null address marks the end of the filled rows, so the scan stops there even if
				// rowCount is larger.
				if (AppState.responseRows[i][0] == null) break;
				if (AppState.responseRows[i][5].indexOf("d") != -1) {
					NetworkFetch.deletedUids = new StringBuffer().append(NetworkFetch.deletedUids).append(AppState.responseRows[i][6]).append(";").toString();
			    }
			}
			if (NetworkFetch.deletedUids != "") {
			    currentViewState = 3;
			    cursor = 1;
			}
		    repaint = true;
		}
		break;

		/* Ask for exit confirmation */
	  	case 7:
	  	case 41:
		cursor = 1;
		currentViewState = 5;
		repaint = true;
		break;

		/* Toggle the main menu on or off*/

	  	case 8:
	  	if (currentViewState != 7) {
		cursor = 1;
		currentViewState = 7;
		} else
			currentViewState = 1;
		repaint = true;
		break;


	  	case 9:
	  	ScreenNavigator.showScreen(ScreenNavigator.SETTINGS);
		break;

		/* Launch help dialog */
	  	case 10:
        HelpForm helpForm = new HelpForm(4);
		Prevoy.display.setCurrent(helpForm);
		break;

		/* Change password */
	  	case 11:
		AccountForm login = new AccountForm("changepassword");
		Prevoy.display.setCurrent(login);
		break;

		/* New mailbox setup */
	  	case 12:
	  	case 13:
	  	case 14:
		ScreenNavigator.currentScreen = ScreenNavigator.ACCOUNT_SETUP;
		SetupForm.setupStep = 1;
		SetupForm.setupMode = "newmailbox";
		SetupForm.mailboxProtocol = "pop3";
 		SetupForm.mailboxLabel = "";
	 	SetupForm.hostname = "";
		SetupForm.remoteLogin = "";
		SetupForm.emailPassword = "";
		SetupForm setup = new SetupForm();
		Prevoy.display.setCurrent(setup);
		break;

	  /* Delete mailbox */
	  	case 15:
		AccountForm.mailboxAction = "delete";
		new NetworkFetch(11);
		break;

		/* Change mailbox details */
	  	case 16:
		AccountForm.mailboxAction = "change";
		new NetworkFetch(11);
		break;

		/* Add to contacts */
	  	case 17:
		/* The address for the selected message, initialize the textfield with it */
		TextEntryBox add2contacts = new TextEntryBox("Address", AppState.responseRows[AppState.selectedMessage][0], 64);
		Prevoy.display.setCurrent(add2contacts);
		break;

		/* Delete a contact */
	  	case 18:
		AddressBookList.addressTarget = "delete";
		new NetworkFetch(10);
		break;

	  	case 32:
		ScreenNavigator.showScreen(ScreenNavigator.ACCOUNT_MANAGER);
		break;

		/* Move the selection up */
	  	case 33:
	  	case 35:
		// No bounds check here: the clamp after the switch corrects values below 1 or above the
		// page size and may offer to load the previous page.
		AppState.selectedMessage--;
		repaint = true;
		scrollNextPending = true;
		break;

		/* Move the selection down */
	  	case 34:
	  	case 36:
		AppState.selectedMessage++;
		repaint = true;
		scrollPrevPending = true;
		break;

		/* Confirmed deletion of the marked messages */
	  	case 71:
		new NetworkFetch(5);
		break;

		/* Exit the app */
	  	case 73:
		Prevoy.KillApp();
		break;

		/* Pagination key */
	  	case 74:

		// Moves the window by one page, e.g. firstMessage 1 with 8 rows becomes 9; with only 5
		// messages it is capped at 5. Going back below 1 also resets the selection to the first
		// row. The headers are then fetched again for the new window.
		if (scrollDown) {
		    AppState.firstMessage += AppState.rows;
			if (AppState.firstMessage > AppState.messageCount) {
				AppState.firstMessage = AppState.messageCount;
			}
		}
		else {
		    AppState.firstMessage -= AppState.rows;
		    if (AppState.firstMessage < 1) {
				AppState.selectedMessage = 1;
				AppState.firstMessage = 1;
			}
		}
		new NetworkFetch(1);
		break;

		// Any key with no list command opens the pop-up menu with its first entry highlighted.
		default:
		cursor = 1;
		currentViewState = 2;
		repaint = true;
	}

} else if (currentViewState == 2) {

	UiPainter.menuType = 1;

	switch (key) {

	  	case 34:
	  	case 36:

		// The menu shows 5 entries, or 7 at the large font; past the last visible one the cursor
		// stays put and the list scrolls, e.g. 9 entries and 5 rows allow an offset of at most 4.
		cursor++;
		int maxRows = 5;
		if (Prevoy.fontPercent == 140) {
			maxRows = 7;
		}

		if (cursor > maxRows) {
			cursor = maxRows;

			if (UiPainter.menuScrollOffset < UiPainter.menuItemCount - maxRows)
		    	UiPainter.menuScrollOffset++;
		}
		repaint = true;
		break;

		case 33:
		case 35:

		cursor--;
		if (cursor < 1) {
			cursor = 1;

			if (UiPainter.menuScrollOffset > 0)
				UiPainter.menuScrollOffset--;
		}
		repaint = true;
		break;


		case 5:
		case 37:
	  	case 43:

		// Returns to the list state first so that the menu entry's id is handled by the list-state
		// switch as if it were a key.
		cursor = 1;
		currentViewState = 1;
		handleKey(UiPainter.selectedMenuItemId);
		break;


	  case 31:
	  case 38:
	  case 41:

		cursor = 1;
		currentViewState = 1;
		repaint = true;
	    break;

	// Unknown keys close the menu and are processed as list keys.
	default:
		currentViewState = 1;
		handleKey(key);
	}
} else if (currentViewState == 4 || currentViewState == 5 || currentViewState == 3) {

		switch(key) {

	  	case 5:
	  	case 37:
	  	case 41:
	  	case 43:
		// Confirming runs the pending action by returning to the list state and re-dispatching its
		// command: 74 for the page change, 73 for exit, 71 for deletion.
		if (cursor == 1) {
			if (currentViewState == 4) {
				currentViewState = 1;
				handleKey(74);
			} else if (currentViewState == 5) {
				currentViewState = 1;
				handleKey(73);
			} else if (currentViewState == 3) {
				currentViewState = 1;
				handleKey(71);
			}
		} else {
			currentViewState = 1;
		 	scrollNextPending = false;
			scrollPrevPending = false;
			repaint = true;
		}
		cursor = 1;
		break;

	  	case 7:

		cursor = 1;
		currentViewState = 1;
		scrollNextPending = false;
		scrollPrevPending = false;
		repaint = true;
		break;

	default:
		// Any other key flips the highlighted choice between 1 and 2.
		if (cursor == 1)
			cursor = 2;
		else
			cursor = 1;

		scrollNextPending = false;
		scrollPrevPending = false;
		repaint = true;
		break;
	}
} else if (currentViewState == 7) {
	switch (key) {

		case 33:
		case 35:

		cursor--;
		if (cursor < 1) cursor = 1;
		repaint = true;
		break;

		case 34:
		case 36:

		cursor++;
		// The chooser has AppState.fieldCount entries and does not wrap at either end.
		if (cursor > AppState.fieldCount) cursor = AppState.fieldCount;
		repaint = true;
		break;

		/* Menu cancelled */
		case 7:
		case 8:
		case 31:
		case 41:
		cursor = 1;
		currentViewState = 1;
		repaint = true;
		break;

		case 5:
		case 37:
		case 43:

		/* Select the chosen mailbox, reset the pagination and the selected message,
		 * then re-query the headers.
		 */
		AppState.mailboxIndex = cursor;
		// The title drawn in paint is taken from headerFields at mailboxIndex-1, so the cursor
		// value chosen here selects both the mailbox and its heading.
		AppState.firstMessage = 1;
		AppState.selectedMessage = 1;
		cursor = 1;
		new NetworkFetch(1);
		break;

		default:
		break;
	}
}

} catch (Exception e)  {
		System.out.println(new StringBuffer().append("Exception occuring processing keypress: ").append(e).toString());
	}

try {
	// Clamps the selection after every key: moving above row 1 while earlier messages exist, or
	// below the last visible row while later ones exist, opens the page-change confirmation. E.g.
	// firstMessage 1, 8 rows, 20 messages: stepping past row 8 gives 1+8-1=8<20, so the next-page
	// dialog appears.
	if (AppState.selectedMessage < 1) {
		AppState.selectedMessage = 1;
		if (AppState.firstMessage > 1) {
			cursor = 1;
			currentViewState = 4;
			scrollDown = false;
		}
	} else if (AppState.selectedMessage > AppState.rows) {
			AppState.selectedMessage = AppState.rows;
			if ((AppState.firstMessage + AppState.selectedMessage - 1) < (AppState.messageCount)) {
				cursor = 1;
				currentViewState = 4;
				scrollDown = true;
			}
		}
	else if (AppState.selectedMessage > AppState.rowCount) {
			// A short last page can hold fewer rows than the screen, so the selection is also
			// capped at the number of rows actually loaded.
			AppState.selectedMessage = AppState.rowCount;
	}
} catch (Exception e)  {
	System.out.println(new StringBuffer().append("Exception occuring processing keypress: ").append(e).toString());
}

// serviceRepaints makes the canvas paint before returning, so the pending-row flags are consumed
// by the paint that follows this key.
if (repaint == true) {
	repaint();
	serviceRepaints();
}
}

/* Refresh routine */

public final void paint(Graphics g) {
int repaintRow = -1;

// Screen size is re-read on every paint, and the constructor and the row calculations elsewhere
// use these shared values.
Prevoy.screenHeight = getHeight();
Prevoy.screenWidth  = getWidth();

// Dialog states are drawn in place of the list; the number passed selects which dialog UiPainter
// draws.
if (currentViewState == 5)
	UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 4, cursor);
else if (currentViewState == 2)
	UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 9, cursor);
else if (currentViewState == 4)
	UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 3, cursor);
else if (currentViewState == 7)
	UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 8, cursor);
else if (currentViewState == 3)
	UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 5, cursor);
else if (currentViewState == 1) {

	// A one-row move only needs the row the selection left redrawn: the row below after moving up,
	// the row above after moving down.
	if (scrollNextPending == true) {
		repaintRow = AppState.selectedMessage + 1;
	}
	else if (scrollPrevPending == true) {
		repaintRow = AppState.selectedMessage - 1;
	}

	/* Background and window */
	if (repaintRow == -1) {
		// The background, rounded window and title are drawn only on a full repaint; partial
		// repaints draw over the existing image.
		g.setColor(0xC3C3E4);
		g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);
		g.setColor(0xDDDDDD);
		g.fillRoundRect(0, headerHeight, Prevoy.screenWidth, Prevoy.screenHeight-headerHeight-Prevoy.lineHeight+1, 10, 10);
	    /* Draw title */
	    FontRenderer.drawTextLine(AppState.headerFields[AppState.mailboxIndex-1], 20, 0, 12, 2, g);
	}

	StringBuffer sb = new StringBuffer();

	if (AppState.messageCount != 0) {
		/* Draw the message position counter */
		g.setColor(0xC3C3E4);
		// Shows the absolute position out of the total, e.g. selected row 3 on a page starting at
		// message 9 gives 11 of messageCount.
		sb.append(AppState.selectedMessage+AppState.firstMessage-1).append("\\").append(AppState.messageCount);
		String statusText = sb.toString();
		g.fillRect(Prevoy.screenWidth - statusText.length()*Prevoy.charWidth-30, 0, Prevoy.charWidth*statusText.length()+30, headerHeight);
		FontRenderer.drawTextLine(statusText, Prevoy.screenWidth-(statusText.length()*Prevoy.charWidth)-20, 0, 7, 2, g);
	}

	/* We need to indent the selected message to allow it to stand out */

	if (AppState.messageCount != 0) {
		g.setColor(0xFFD46E);
		// The selected entry is three lines tall: an orange band with a white inset from x=18,
		// leaving room for the icon drawn on its left.
		g.fillRect(0, headerHeight+(AppState.selectedMessage-1)*Prevoy.lineHeight, Prevoy.screenWidth, 3*Prevoy.lineHeight);

		g.setColor(0xFFFFFF);
		g.fillRect(18, headerHeight+(AppState.selectedMessage-1)*Prevoy.lineHeight+1, Prevoy.screenWidth-19, 3*Prevoy.lineHeight-2);

		int indent = 0;

		// Rows after the selected one are drawn two lines lower (indent) because the selected
		// entry occupies three lines.
		for (int i = 1; i <= AppState.cachedRowCount; i++) {

		// Only the first matching flag letter in column 5 counts, in the order d, r, f, h, n, p; a
		// row with both 'd' and 'r' shows as deleted.
		int icon = 0;
		String rowType = "";

		if (AppState.responseRows[i][5] == null)
			icon = 0;
		else if (AppState.responseRows[i][5].indexOf("d") != -1) {
			icon = 3;
			rowType = "-";
		} else if (AppState.responseRows[i][5].indexOf("r") != -1) {
			icon = 5;
			rowType = "r";
		} else if (AppState.responseRows[i][5].indexOf("f") != -1) {
			icon = 4;
			rowType = "f";
		} else if (AppState.responseRows[i][5].indexOf("h") != -1) {
			icon = 1;
			rowType = "!";
		} else if (AppState.responseRows[i][5].indexOf("n") != -1) {
			icon = 2;
			rowType = "+";
		} else if (AppState.responseRows[i][5].indexOf("p") != -1) {
			rowType = "!";
			icon = 6;
		}

		if (i == AppState.selectedMessage) {
		    // The selected entry shows column 0, then column 3, then column 2 on three consecutive
		    // lines.
		    FontRenderer.drawTextLine(AppState.responseRows[i][0], 20, headerHeight+(i-1)*Prevoy.lineHeight, ((Prevoy.screenWidth-25)/Prevoy.charWidth), 1, g);
		    FontRenderer.drawTextLine(AppState.responseRows[i][3], 20, headerHeight+(i)*Prevoy.lineHeight, ((Prevoy.screenWidth-25)/Prevoy.charWidth), 1, g);
		    FontRenderer.drawTextLine(AppState.responseRows[i][2], 20, headerHeight+(i+1)*Prevoy.lineHeight, ((Prevoy.screenWidth-25)/Prevoy.charWidth), 1, g);

			indent = 2 * Prevoy.lineHeight;
		 	UiPainter.drawIcon(1, icon, 1, headerHeight+7+(AppState.selectedMessage-1)*Prevoy.lineHeight, g);
		} else if (headerHeight+(i)*Prevoy.lineHeight + indent > Prevoy.screenHeight-5) {
			// Stops once the next row would come within 5 pixels of the bottom, so later rows are
			// not drawn.
			break;
		} else {
		    	if (repaintRow != -1 && repaintRow == i) {
	   				g.setColor(0xDDDDDD);
					System.out.println(headerHeight+(i)*Prevoy.lineHeight + indent);
					// Clears the single row being redrawn to the window colour before its text is
					// drawn again.
					g.fillRect(0, (i)*Prevoy.lineHeight+headerHeight+indent-Prevoy.lineHeight, Prevoy.screenWidth, Prevoy.lineHeight);
				}

			if (repaintRow == -1 || repaintRow == i) {
		    		FontRenderer.drawTextLine(AppState.responseRows[i][0], 20, headerHeight+(i-1)*Prevoy.lineHeight + indent, ((Prevoy.screenWidth-25)/Prevoy.charWidth), 1, g);
		    		FontRenderer.drawTextLine(rowType, 7, headerHeight+(i-1)*Prevoy.lineHeight + indent, 1, 1, g);
			}
		}
		}

	/* Draw the scroll arrows */

	if (repaintRow == -1) {
		// The up arrow appears while earlier pages exist.
		if ((AppState.selectedMessage > AppState.messageCount) || (AppState.firstMessage > 1))
	    	UiPainter.drawIcon(5, 0, (Prevoy.screenWidth/2)-5, 2, g);
		// The down arrow appears while the last message is beyond the current page, e.g. first 1,
		// selected 1, 8 rows, 20 messages: 0 <= 12.
		if ((AppState.firstMessage+AppState.selectedMessage-2) <= AppState.messageCount - AppState.rows)
			UiPainter.drawIcon(6, 0, (Prevoy.screenWidth/2)-5, Prevoy.screenHeight-6, g);
	  }
	} else {
		FontRenderer.drawTextLine("(No Messages)", Prevoy.screenWidth/2-30, Prevoy.screenHeight/2, 20, 1, g);
	  }

	// Soft-key labels are drawn only on full repaints; a partial repaint instead clears both
	// pending flags so the next paint is full.
	if (scrollNextPending == false && scrollPrevPending == false) {
		UiPainter.drawLabel(g, 3, Prevoy.screenHeight, Prevoy.screenWidth, "Select(5)");
		UiPainter.drawLabel(g, 1, Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");
	}
	else
	    scrollPrevPending = scrollNextPending = false;

	// The dialog flagged by Poller is drawn over the list last so that it stays on top.
	if (Poller.dialogShowing)
        UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight, 10, cursor);
}
}


}
