/**
 * Runs a background loop that wakes once a second. While pollEnabled is set and idleRefreshMillis
 * is nonzero, it starts a type-9 NetworkFetch once that long has passed since the last touch(),
 * unless a request started within the last 45 seconds. It then resets the idle timer. The same
 * loop times the send dialog: when dialogShowing is set, it shows the message list, holds for
 * about 1.5 seconds, and shows it again while clearing the flags.
 */
public final class Poller implements Runnable {
  public static long lastActivity = 0L;
  public static boolean started = false;
  public static boolean pollEnabled = false;
  public static boolean dialogShowing = false;
  public static long dialogStart = 0L;

  public Poller() {
      
    
    // started is set by the new thread itself in run, not here.
    if(!started) {
      Thread t = new Thread(this);
      t.start();
    }
    else {
      System.out.println("Main Thread disabled, why? oh, why?");
    }
  }

  public static void touch() {
    lastActivity = System.currentTimeMillis();
    
  }

  public final void run() {

      started = true;
      System.out.println("Starting Polling");

      if(lastActivity == 0L) touch();

      while(true) {
        final long currentTime = System.currentTimeMillis();
        // While polling is off, the idle timer keeps moving forward, so enabling polling later
        // waits a full interval before the first poll.
        if(pollEnabled == false) lastActivity = System.currentTimeMillis();
          
        if(pollEnabled && SettingsForm.idleRefreshMillis != 0 && currentTime > (lastActivity + SettingsForm.idleRefreshMillis)) {
            // Do Poll.
            System.out.println("Poll: yes");
                // requestStart 0 means idle and always passes this check. A request stamped less
                // than 45000 ms ago skips this poll, but touch() below still restarts the
                // interval.
                if(NetworkFetch.requestStart + 45000L < currentTime) {
                    new NetworkFetch(9);
                }
                touch();
          }
          // dialogStart 0 marks the first tick after the dialog was requested. Each later tick
          // checks whether 1500 ms have passed.
          if(dialogShowing) {
              System.out.println("Dialog up");
              if(dialogStart == 0L) {
                  ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
                  System.out.println("Displaying send dialog");
                  dialogStart = System.currentTimeMillis();
              }
              if(currentTime > (dialogStart + 1500L)) {    
                  System.out.println("Hiding send dialog");
                  dialogShowing = false;
                  dialogStart = 0L;
                  ScreenNavigator.showScreen(ScreenNavigator.MESSAGE_LIST);
              }
          }

        

          try {
            Thread.sleep(1000L);
          }
          catch(Exception e) {
          }

      }
  }



}
