/**
 * Background loop that runs about once a second to poll for new mail and to time the send dialog.
 */
public final class PollTimer implements Runnable {

  // Polling
  public static long lastPollTime = 0;
  public static boolean started = false;
  public static boolean polling = false;

  // UI
  public static boolean dialogVisible = false;
  public static long dialogShownAt = 0;

  public PollTimer() {
    // started is only set inside run, on the new thread.
    if (!started) {
      Thread t = new Thread(this);
      t.start();
    } else {
      System.out.println("Main Thread disabled, why? oh, why?");
    }
  }

  public final static void resetPollTime() {
    lastPollTime = System.currentTimeMillis();
  }

  public final void run() {

    started = true;

    System.out.println("Starting Polling");

    if (lastPollTime == 0) {
      resetPollTime();
    }

    while (true) {

      long now = System.currentTimeMillis();

      // While polling is off, the timestamp follows the clock, so switching polling on waits one
      // full interval before the first fetch.
      if (!polling) {
        lastPollTime = System.currentTimeMillis();
      }

      // Only poll when polling is on and an idle refresh interval is set
      if (polling && (SettingsForm.idleRefreshMillis != 0)) {

        // With idleRefreshMillis 300000, a fetch is due once more than 5 minutes have passed since
        // lastPollTime.
        if (now > (lastPollTime + SettingsForm.idleRefreshMillis)) {
          System.out.println("Poll: yes");

          // This prevents starting a fetch request if it
          // has been less than 45 seconds since the last fetch started
          if (NetworkFetch.requestStart + 45000 < now) {
            // Download new mail
            new NetworkFetch(9);
          }

          // Reset even when the 45 second guard skipped the fetch, so the next try waits a full
          // interval.
          resetPollTime();
        }
      }


      if (dialogVisible) {
        System.out.println("Dialog up");
        // dialogShownAt 0 means the dialog is not yet on screen; it is shown and timestamped on
        // the first tick.
        if (dialogShownAt == 0) {
          ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
          System.out.println("Displaying send dialog");
          dialogShownAt = System.currentTimeMillis();
        }
        // The dialog is hidden once more than 1500 ms have passed; with 1 s ticks it stays up
        // about 2 s.
        if (now > (dialogShownAt + 1500)) {
          System.out.println("Hiding send dialog");
          dialogVisible = false;
          dialogShownAt = 0;
          ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
        }
      }


      // Timer operates about once a second
      try {
       Thread.sleep(1000);
      } catch (Exception e) {

      }

    }
  }

}
