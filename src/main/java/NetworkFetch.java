/**
 * Performs one gateway request per instance on its own thread: the constructor starts run
 * immediately. run waits until the shared requestStart is zero, stamps it with its start time,
 * builds the URL and any post body with GatewayRequest, and fetches bytes through HttpFetcher.
 * Type-15 image bytes go straight to ImageCanvas. Other successful responses are parsed by
 * ResponseParser into a table sized by request type and passed with the resulting code to
 * ResponseHandler. Transport failures other than -97 are shown in an AlertForm. requestStart is
 * shared with Poller and ProgressScreen and is cleared in a finally block, so the next waiting
 * request can proceed.
 */
public final class NetworkFetch implements Runnable {
  private Thread worker;
  public int requestType = 0;
  public static String serverHost = null;

  /**
   * Zero means no request is in progress. Otherwise it holds the start time in milliseconds of the
   * running request.
   */
  public static volatile long requestStart = 0L;
  public static String deletedUids = "";


  /**
   * showError reads this to pick its connection message. ResponseParser resets it to false
   * whenever a response is parsed.
   */
  public static boolean proxyFailed = false;
  // Switched off when a new-mail tone can not be played
  public static boolean fetchEnabled = true;

  public String errorMessage = null;
  public String errorDetail = null;
  public int errorCode = -1;

  public NetworkFetch(int rt) {
      System.out.println("NetworkFetch Free Memory "+Prevoy.ShowMemory());
      System.gc();
      requestType = rt;

      // worker is a new instance field and is still null here, so every construction starts a
      // thread that runs this request.
      if(worker == null) {
          worker = new Thread(this);
          worker.start();
      }
  }


  final public void run() {
      
      System.gc();

      // Serialize requests so that they happen one at a time
      long startTime;
      // The class lock lets only one waiter poll at a time, checking once per second. The running
      // request holds neither the lock nor anything else, only the nonzero requestStart. An
      // interrupted sleep ends the wait early, and the request then goes ahead anyway.
      synchronized(NetworkFetch.class) {
      while(true) {
          if(requestStart == 0L) break;
        try {
            Thread.sleep(1000);
        } catch (Exception e) { break; }    
      }

      startTime = System.currentTimeMillis();
      requestStart = startTime;
      }
      try {

      // Get our serialized connection ready

      GatewayRequest request = new GatewayRequest(requestType);

      String url = request.buildUrl();

      // Send the request with the appropriate info
      String postData = null;

      // A non-null compose body turns the fetch into a post carrying that body.
      if(request.composeBody != null) postData = request.composeBody;

      
      HttpFetcher fetcher = new HttpFetcher(requestType,startTime);
      byte[] responseData = fetcher.fetch(url, postData, request.showProgress, request.compressed);

      // These hold the transport result. They are overwritten by the parser's code and text when
      // response bytes arrive.
      errorDetail = fetcher.errorMessage;
      errorCode = fetcher.resultCode;

        // Request type 15 returns the image's bytes, shown by the image view
        if(requestType == 15 && errorCode == 0) {
            ImageCanvas.imageData = responseData;
            ScreenNavigator.showScreen(ScreenNavigator.IMAGE_VIEW);
        } else {
            if(errorCode == 0) {
                        // Parse the returned data
                
                int rowLength = 2;
                int columnLength = 2;
                
                // Type 1 gets one row more than rowsPerScreen, so rowsPerScreen 10 gives an 11 by
                // 8 table. Type 6 gets 2 by 8 and every other type 2 by 2. Cells beyond these
                // limits stop the parse.
                if(requestType == 1) {
                    rowLength = Settings.rowsPerScreen + 1;
                    columnLength = 8;
                } else if(requestType == 6) {
                    rowLength = 2;
                    columnLength = 8;
                } else {
                    rowLength = 2;
                    columnLength = 2;
                }
                String[][] rows = null;
                
                // With no bytes but a zero code, rows stays null and the handler is still called
                // with it.
                if (responseData != null)
                     {
                      ResponseParser parser = new ResponseParser(requestType);
                      rows = parser.parseResponse(responseData, rowLength, columnLength);
                      errorCode = parser.errorCode;
                      errorDetail = parser.errorText;
                      
                      System.gc();
                  }

                ResponseHandler handler = new ResponseHandler(requestType);
                handler.handleResponse(rows,errorCode,errorDetail);

            } else if(errorCode != -97) {
                showError();
            }

    }
      } finally {
    // requestStart is cleared even if building, fetching or handling throws, so a failure cannot
    // block every later request.
    requestStart = 0L;
      }
  }

  private void showError() {

      if(errorCode == 0) {
          // A reference comparison against the literal "null" matches only that same interned
          // string, not every string spelling null.
          if(errorMessage == null || errorMessage == "null") errorMessage = errorDetail;
      } else if(errorCode == -1) {
          if(proxyFailed) {
              errorMessage = "Can not connect to the Proxy Server because the Internet access on this phone is not working or is improperly configured.\n\nPlease check to see that you have an Internet APN set in your phones Internet settings. It is not uncommon to be able to download this application, but not be able to connect to the Internet using the application due to the phone being misconfigured.\n\n";
              errorMessage += "Please connect to http://wap.handset-help.example in your phone's wap browser for information on how to fix this problem.\n\nDetail:\n"+errorDetail;
              // When the proxy is known to be failing, the alert gets code -76 and the longer
              // configuration advice text.
              errorCode = -76;
          } else {
              errorMessage = "Can not connect to the Proxy Server.  You may not have the signal strength for a network connection or there may be Internet connectivity issues. Please try again later.\n\nIf this persists please contact your carrier for more details.\n\nDetail:\n"+errorDetail;
          }
      } else {
          errorMessage = "Error connecting to server.\n"+errorDetail;
      }

      // This is the fallback when no message was produced: the detail text if there is one,
      // otherwise a fixed notice.
      if(errorMessage == null || errorMessage == "null") {
          if(errorDetail == null || errorDetail == "null")  errorMessage = "Empty or corrupt error message from server.\nPlease try again later.";
          else errorMessage = errorDetail;
      }
      System.out.println("Error in fetch "+errorMessage);
      // Building the AlertForm also switches polling off before it is made current on
      // Prevoy.display.
      AlertForm aDialog = new AlertForm(errorCode, errorMessage);
      Prevoy.display.setCurrent(aDialog);
  }
}
