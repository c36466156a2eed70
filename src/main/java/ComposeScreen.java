/*
 * Draws a full-screen compose form with To, Cc, Subject and Body fields and two address book
 * icons, and turns key presses into edits, navigation, sending or leaving. keyPressed maps a raw
 * key code to an action number and hands it to processKey, which dispatches on screenState: 1 is
 * the form, 2 the overlay menu and 6 the leave prompt. The menu and the prompt set screenState
 * back to 1 and call processKey again with an action, so their commands run through the form
 * branch. The field strings and fieldIndex are static, so they are shared with other classes and
 * kept across new instances, and paint reads them to draw the form.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class ComposeScreen extends Canvas {
	/**
	 * Chooses the branch of processKey and paint: 1 the form, 2 the menu, 6 the leave prompt.
	 */
	public int screenState = 1;

	/**
	 * Highlighted row passed to UiPainter.drawDialog; the menu keeps it between 1 and 4, and the
	 * prompt toggles it between 1 and 2.
	 */
	public int cursorIndex = 1;

	/**
	 * Selected form element: 1 To, 2 Cc, 3 Subject, 4 Body, 7 the To address book icon, 8 the Cc
	 * icon; it starts on the To icon.
	 */
	public static int fieldIndex = 7;

	/**
	 * Only the composeMode values "reply" and "forward" are acted on, at send time; action 72
	 * blanks the other fields but leaves composeMode as it is.
	 */
	public static String composeMode = "", toAddress, ccAddress, subject,
			body, forwardSource, replySource;

	public TextBox editor;

	/**
	 * Switches the app into compose state: polling stops, the menu type and current screen are
	 * set, and the menu scroll resets so the menu opens at its first item.
	 */
	public ComposeScreen() {

		setFullScreenMode(true);
		PollTimer.polling = false;
		UiPainter.menuType = 4;

		System.gc();

		ScreenNavigator.currentScreen = ScreenNavigator.COMPOSE;
		System.gc();
		System.out.println("Compose Free Memory "
				+ Prevoy.ShowMemory());

		UiPainter.menuScrollOffset = 0;

	}

	/**
	 * Produces the event on key-pressed.
	 */
	public final void keyPressed(int keyCode) {
		int gameAction = 0;

		try {
			// getGameAction throws IllegalArgumentException for a code that is not a valid key;
			// the action then stays 0 and the mapper still gets the raw code.
			gameAction = getGameAction(keyCode);
		} catch (Exception e) {
			System.out.println("Exception occured getting keyCode: " + e);
		}

		// processKey switches on the value returned here, so its case numbers follow the mapper's
		// numbering.
		gameAction = KeyCodeMapper.toGameActionWithExtra(keyCode, gameAction, 3);

		processKey(gameAction);
	}

	public final void processKey(int gameAction) {
		int updateDisplay = 0;
		try {
			if (screenState == 1) {
				switch (gameAction) {
				case 5:
				case 43:
					// FIRE
					switch (fieldIndex) {
					case 1:

						fieldIndex++;

						editor = new TextEntryBox("To", toAddress, 64);
						Prevoy.display.setCurrent(editor);
						break;
					case 2:

						fieldIndex++;

						editor = new TextEntryBox("Cc", ccAddress, 64);
						Prevoy.display.setCurrent(editor);
						break;
					case 3:

						fieldIndex++;

						editor = new TextEntryBox("Subject", subject, 64);
						Prevoy.display.setCurrent(editor);
						break;
					case 4:

						fieldIndex++;

						editor = new TextEntryBox("Body", body, 1000);
						Prevoy.display.setCurrent(editor);
						break;
					case 7:

						// The fall-through step back lowers this by one, so after the To icon (7)
						// the selection rests on the To field (2, then 1), and after the Cc icon
						// (8) on the Cc field (3, then 2).
						fieldIndex = 2;
						AddressBookList.addressTarget = "to";
						new NetworkFetch(10);
						break;
					case 8:
						fieldIndex = 3;
						AddressBookList.addressTarget = "cc";
						new NetworkFetch(10);
						break;
					}
					// Falls through: the step back below leaves the
					// selection on the field just handled.
				case 33:
					// UP
					if (fieldIndex == 1) {
						// Fields 1 and 7 are the tops of their columns, so UP leaves them; from 8
						// it goes to 7.
						fieldIndex = 1;
					} else if (fieldIndex == 7) {
						fieldIndex = 7;
					} else {
						fieldIndex--;
					}
					updateDisplay = 1;
					break;
				case 34:

					// Body (4) is the last field; the Cc icon (8) drops to Subject (3), and the To
					// icon (7) moves to the Cc icon (8).
					if (fieldIndex == 4) {
						fieldIndex = 4;
					} else if (fieldIndex == 8) {
						fieldIndex = 3;
					} else {
						fieldIndex++;
					}

					updateDisplay = 1;
					break;

				case 35:
					// Move the selection onto the address book icons
					System.out.println("here" + fieldIndex);
					// Only To and Cc have icons; on any other field the key changes nothing but
					// still repaints.
					if (fieldIndex == 1) {
						fieldIndex = 7;
					} else if (fieldIndex == 2) {
						fieldIndex = 8;
					}
					updateDisplay = 1;
					break;

				case 36:
					// Move the selection back to the address fields
					if (fieldIndex == 7) {
						fieldIndex = 1;
					} else if (fieldIndex == 8) {
						fieldIndex = 2;
					}
					updateDisplay = 1;
					break;

				case 7:
				case 37:
				case 41:
				case 42:

					// Cancel: open the leave-compose prompt
					cursorIndex = 1;
					// Starting at cursorIndex 1 means that confirming the prompt at once discards
					// the draft, as the state 6 branch shows.
					screenState = 6;
					updateDisplay = 1;
					break;
				case 10:
					HelpForm help = new HelpForm(6);
					Prevoy.display.setCurrent(help);
					break;
				case 2:
					// Defaults are filled in before the To check, so an empty body becomes "No
					// Body" even when the send is refused.
					if (body == null || body.length() == 0) {
						body = "No Body";
					}
					if (toAddress == null || toAddress.length() == 0) {

						AlertForm alert = new AlertForm(-10,
								"Missing required\n" + "field");
						Prevoy.display.setCurrent(alert);
						// Leaves the switch without sending; the alert replaces the display and
						// the fields keep their values.
						break;
					}
					if (subject == null || subject.length() == 0) {
						subject = "No Subject";

					}
					// If a reply, add msgmode marker to label
					if (composeMode == "reply") {
						Settings.records[Settings.selectedMessage][5] += 'r';
					}
					// Else if a fwd, add msgmode marker to label
					else if (composeMode == "forward") {
						Settings.records[Settings.selectedMessage][5] += 'f';

					}
					// No repaint is requested here; the selection returns to To before
					// NetworkFetch(13) starts.
					fieldIndex = 1;
					PollTimer.dialogVisible = true;
					new NetworkFetch(13);
					break;

				case 72:
					fieldIndex = 1;
					// Blanks every draft field so the next compose starts empty, then returns to
					// the message list.
					toAddress = "";
					ccAddress = "";
					subject = "";
					body = "";
					forwardSource = "";
					replySource = "";
					ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
					break;
				default:
					// Any unlisted action opens the menu with its first row highlighted.
					cursorIndex = 1;
					screenState = 2;
					updateDisplay = 1;
				}
			} else if (screenState == 2) {

				switch (gameAction) {

				case 33:

				case 35:
					cursorIndex--;
					// The cursor stays within rows 1 to 4. Pushing past an edge scrolls the list
					// instead, keeping menuScrollOffset between 0 and menuItemCount - 5.
					if (cursorIndex < 1) {
						cursorIndex = 1;
						if (UiPainter.menuScrollOffset > 0)
							UiPainter.menuScrollOffset--;
					}
					updateDisplay = 1;
					break;
				case 34:
				case 36:
					cursorIndex++;
					if (cursorIndex > 4) {
						cursorIndex = 4;
						// With menuItemCount 7, pressing down at row 4 scrolls the offset from 0
						// up to 2, and further presses then do nothing.
						if (UiPainter.menuScrollOffset < (UiPainter.menuItemCount - 5))
							UiPainter.menuScrollOffset++;

					}
					updateDisplay = 1;
					break;

				// ESC
				case 31:
				case 37:
				case 38:
				case 41:
				case 42:
					screenState = 1;
					updateDisplay = 1;
					break;
				// Fire
				case 43:
					// screenState is reset before the recursive call so the chosen item id is
					// handled by the form branch: 2 sends, 72 leaves, 10 opens help.
					screenState = 1;

					processKey(UiPainter.selectedMenuItemId);

					break;

				default:
					// Any other key closes the menu and is replayed on the form, so 5 in the menu
					// acts on the selected field.
					screenState = 1;
					processKey(gameAction);

				}

			} else if (screenState == 6) {

				switch (gameAction) {
				// Fire
				case 5:
				case 43:
					// Prompt row 1 discards the draft through action 72; row 2 returns to the
					// form.
					if (cursorIndex == 1) {
						screenState = 1;
						processKey(72);
					} else {
						screenState = 1;
						updateDisplay = 1;
					}

					break;

				case 7:
				case 41:
					// Home
					screenState = 1;
					processKey(72);
					break;

				case 37:
				case 42:
					// Compose
					screenState = 1;
					updateDisplay = 1;
					break;

				default:
					if (cursorIndex == 1) {
						cursorIndex = 2;
					} else {
						cursorIndex = 1;
					}

					updateDisplay = 1;

					break;
				}

			}
		} catch (Exception e) {
			System.out.println("Exception occuring processing keypress: "
					+ e);
		}

		// serviceRepaints makes paint finish before this returns. Recursive calls repaint for
		// themselves, and a caught exception still repaints if the flag was already set.
		if (updateDisplay == 1) {
			repaint();
			serviceRepaints();
		}

	}

	/**
	 * Draws the compose form, or the open menu over it.
	 * 
	 * @param g
	 *            the graphics object
	 */
	public final void paint(Graphics g) {
		if (screenState == 6) {
			UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight,
					6, cursorIndex);
		} else if (screenState == 2) {
			UiPainter.drawDialog(g, Prevoy.screenWidth, Prevoy.screenHeight,
					9, cursorIndex);

		} else {
			g.setColor(14540253);
			g.fillRect(0, 0, Prevoy.screenWidth, Prevoy.screenHeight);
			g.setColor(12829668);
			g.fillRoundRect(0, Prevoy.lineHeight, Prevoy.screenWidth,
					Prevoy.screenHeight - (Prevoy.lineHeight * 2), 10, 10);

			FontRenderer.drawTextLine("Compose Message", 1, 1, getWidth()
					/ Prevoy.charWidth, 2, g);

			FontRenderer.drawTextLine("To", 3, Prevoy.lineHeight + 6, 2,
					1, g);
			g.setColor(0, 0, 0);
			// Each box is a black rectangle one pixel larger on every side than its white fill;
			// rows sit at multiples of lineHeight + 5, so with lineHeight 12 the To, Cc and
			// Subject boxes start at y 17, 34 and 51.
			g.fillRect(37, Prevoy.lineHeight + 5, getWidth() - 39,
					Prevoy.lineHeight + 2);
			g.fillRect(15, Prevoy.lineHeight + 5, 19, Prevoy.lineHeight + 2);
			g.setColor(255, 255, 255);
			g.fillRect(38, Prevoy.lineHeight + 6, getWidth() - 41,
					Prevoy.lineHeight);
			g.fillRect(16, Prevoy.lineHeight + 6, 17, Prevoy.lineHeight);

			FontRenderer.drawTextLine("Cc", 3, 2 * (Prevoy.lineHeight + 6), 2,
					1, g);
			g.setColor(0, 0, 0);
			g.fillRect(37, 2 * (Prevoy.lineHeight + 5), getWidth() - 39,
					Prevoy.lineHeight + 2);
			g.fillRect(15, 2 * (Prevoy.lineHeight + 5), 19,
					Prevoy.lineHeight + 2);
			g.setColor(255, 255, 255);
			g.fillRect(38, 2 * (Prevoy.lineHeight + 5) + 1, getWidth() - 41,
					Prevoy.lineHeight);
			g.fillRect(16, 2 * (Prevoy.lineHeight + 5) + 1, 17,
					Prevoy.lineHeight);

			FontRenderer.drawTextLine("Subj.", 3, 3 * (Prevoy.lineHeight + 6),
					5, 1, g);
			g.setColor(0, 0, 0);
			g.fillRect(30, 3 * (Prevoy.lineHeight + 5), getWidth() - 32,
					Prevoy.lineHeight + 2);
			g.setColor(255, 255, 255);
			g.fillRect(31, 3 * (Prevoy.lineHeight + 5) + 1, getWidth() - 34,
					Prevoy.lineHeight);

			// Body Div
			// Border
			g.setColor(0, 0, 0);
			// With lineHeight 12 and height 208, the body border starts at y 68 and is 208 - 48 -
			// 35 = 125 pixels tall.
			g.fillRect(1, 4 * (Prevoy.lineHeight + 5), getWidth() - 2,
					getHeight() - (4 * Prevoy.lineHeight) - 35);
			// Body
			g.setColor(255, 255, 255);
			g.fillRect(2, 4 * (Prevoy.lineHeight + 5) + 1, getWidth() - 4,
					getHeight() - (4 * Prevoy.lineHeight) - 37);

			// The highlight covers the selected white fill before any text is drawn, so the field
			// text stays on top; icon slots get a 17 by 10 patch.
			g.setColor(255, 212, 110);

			// Highlight Selected Field
			if (fieldIndex == 1) {
				g.fillRect(38, Prevoy.lineHeight + 6, getWidth() - 41,
						Prevoy.lineHeight);
			} else if (fieldIndex == 2) {
				g.fillRect(38, 2 * (Prevoy.lineHeight + 5) + 1, getWidth() - 41,
						Prevoy.lineHeight);
			} else if (fieldIndex == 3) {
				g.fillRect(31, 3 * (Prevoy.lineHeight + 5) + 1, getWidth() - 34,
						Prevoy.lineHeight);
			} else if (fieldIndex == 4) {
				g.fillRect(2, 4 * (Prevoy.lineHeight + 5) + 1, getWidth() - 4,
						getHeight() - (4 * Prevoy.lineHeight) - 37);
			} else if (fieldIndex == 7) {
				g.fillRect(16, Prevoy.lineHeight + 6, 17, 10);
			} else if (fieldIndex == 8) {
				g.fillRect(16, (2 * (Prevoy.lineHeight + 5)) + 1, 17, 10);
			}

			// The icon is loaded each time the form is painted; paint cannot throw IOException, so
			// a load failure is rethrown unchecked.
			Image fileIcon = null;
			try {
				fileIcon = Image.createImage("/res/addressbookicon.png");
			} catch (IOException e) {
				throw new RuntimeException("Unable to load image " + e);
			}
			g.drawImage(fileIcon, 19, Prevoy.lineHeight + 6,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(fileIcon, 19, (2 * (Prevoy.lineHeight + 5)) + 1,
					Graphics.TOP | Graphics.LEFT);

			if (toAddress != null) {
				// The character limit is the usable width over charWidth: width 176 and charWidth
				// 6 give 131 / 6 = 21 characters.
				FontRenderer.drawTextLine(toAddress, 40, Prevoy.lineHeight + 6,
						(getWidth() - 45) / Prevoy.charWidth,
						1, g);
			}

			if (ccAddress != null) {
				FontRenderer.drawTextLine(ccAddress, 40,
						(2 * (Prevoy.lineHeight + 6)),
						(getWidth() - 45) / Prevoy.charWidth,
						1, g);
			}

			if (subject != null) {
				FontRenderer.drawTextLine(subject, 32,
						3 * (Prevoy.lineHeight + 6) - 1,
						(getWidth() - 40) / Prevoy.charWidth,
						1, g);
			}

			if (body != null) {
				FontRenderer.drawTextArea(body, 6,
						(4 * (Prevoy.lineHeight + 6)), getWidth() - 6,
						Prevoy.screenHeight - 30, (short) 0, 1,
						g);
			}

			UiPainter.drawLabel(g, 3,
					Prevoy.screenHeight, Prevoy.screenWidth, "Cancel(7)");
			UiPainter.drawLabel(g, 1,
					Prevoy.screenHeight, Prevoy.screenWidth, "Menu(#)");
		}
	}
}
