/**
 * Turns a byte response into a fixed-size table of strings. Bytes before the first column
 * separator form the result code, which is stored in errorCode and in rows[0][0]. If no separator
 * arrives within the first 17 bytes, the code is set to -93 and the trailing text becomes
 * errorText. After that, each column separator closes a cell and each row separator moves to the
 * next row. A separator that would write outside the table stops parsing. For request types 1 and
 * 7, cell [0][1] becomes the new NetworkFetch.serverHost if its host is in the vendor domain.
 * Every completed parse clears NetworkFetch.proxyFailed.
 */
public final class ResponseParser {
    public int requestType;
    public int errorCode = -1;
    public String errorText = null;

    public ResponseParser(int rt) {
        System.gc();
        requestType = rt;
    }

    public final String[][] parseResponse(byte[] responseData, int maxRows, int maxCols) {
        System.out.println("Parsing");
        System.gc();

        final int rowSep = 31;
        final int colSep = 29;
        int dataLen = responseData.length;
        final int maxErrorLen = 16;

        short row = 0;
        short col = 0;

        StringBuffer colData = new StringBuffer(maxErrorLen);
        String retErrorCode = "";

        // Trace with 2 by 2 limits: the bytes 0, colSep, a, colSep, rowSep, b, colSep give
        // [0][0]="0", errorCode 0, [0][1]="a" and [1][0]="b".
        boolean isFirstCol = true;

        String[][] rows = new String[maxRows][maxCols];

          // Parse each byte into it's appropriate column/row in the 2 dim String array

          for(int i = 0; i < dataLen; i++) {

                byte thisByte = responseData[i];

                if(isFirstCol == true) {

                    if(thisByte == colSep) {  // The first col is the response code column
                        isFirstCol = false;
                        System.out.println("Got header");
                        rows[0][0] = retErrorCode;
                        System.out.println("Parsed Error Code: "+retErrorCode);
                        try {
                            // An empty or non-numeric code, such as "" or "abc", throws here and
                            // is recorded as -93.
                            this.errorCode = Integer.valueOf(retErrorCode);
                        } catch (NumberFormatException e) {
                            this.errorCode = -93;  // no error code found
                        }
                        col++;
                        continue;
                    } else if(i > maxErrorLen) { // error code length is maxed out
                        col = 0;  // no error code found
                        this.errorCode = -93;
                        isFirstCol = false;
                    } else {
                        retErrorCode += (char)thisByte;
                        continue;

                    }

                }
                if(thisByte == colSep) {
                    // The bounds are checked only when a cell is closed. A third cell in a row
                    // with maxCols 2 ends the parse and keeps the cells already filled.
                    if(col >= maxCols || row >= maxRows) {
                        System.out.println("Overflowed input array");
                        break;
                    }
                    rows[row][col] = new String(colData);
                    colData = null;
                    System.gc();
                    colData = new StringBuffer(maxErrorLen);
                    col++;
                    continue;

                } else if(thisByte == rowSep) {
                    
                    // A row separator only advances the row. Text after the last column separator
                    // stays in colData and becomes part of the next cell.
                    row++;
                    col = 0;
                    continue;

                }
                colData.append((char)thisByte);
         }

          if(this.errorCode == -93) {
              // With code -93, the error text is whatever followed the last closed cell. If there
              // was no separator at all, it is everything from byte 17 on.
              this.errorText = new String(colData);
              System.out.println(this.errorText);
          }

          if(requestType == 1 || requestType == 7) {
            try {
                // The table has at least two columns for every caller in NetworkFetch. Any
                // exception here clears serverHost instead of keeping the old value.
                if(rows[0][1] != null && isVendorHost(rows[0][1])) {
                    NetworkFetch.serverHost = rows[0][1];
                }
            } catch (Exception e) { NetworkFetch.serverHost = null; }
         }

    NetworkFetch.proxyFailed = false;   // We got a response so it must be working now.

    return rows;
  }

  // Checks that the host part of a host name or URL lies in the vendor domain
  private static boolean isVendorHost(String value) {
      String host = value;
      int start = host.indexOf("://");
      if(start != -1) host = host.substring(start + 3);
      int end = host.length();
      for(int i = 0; i < host.length(); i++) {
          char c = host.charAt(i);
          if(c == '/' || c == '?' || c == '#') { end = i; break; }
      }
      host = host.substring(0, end);
      int at = host.lastIndexOf('@');
      if(at != -1) host = host.substring(at + 1);
      int colon = host.indexOf(':');
      if(colon != -1) host = host.substring(0, colon);
      return host.toLowerCase().endsWith(".appvendor.example");
  }

}
