public final class AppState {


    public static int mailboxIndex = 1;
    public static int columns = 19; // the maximum number of characters to fit accross the screen
    public static int firstMessage = 1;
    public static int rows = 10; // The number of rows on this screen
    public static int selectedRow = 0;
    public static int selectedMessage = 1;
    public static int rowCount = 0;
    public static int messageCount = 0;
    public static int fieldCount = 1; // Number of fields parsed from the header list

    public static int cachedRowCount = 0;

    public static String responseRows[][] = null; // Rows of the last server response
    public static String headerFields[] = new String[8]; // Field names parsed from the header list

    public static void parseHeaders() {
        rowCount = 0;
        messageCount = Integer.parseInt(responseRows[0][3]);
        int index = 0;
        String headerList = responseRows[0][2];
        String token = new String();

        for(int i=0, length = headerList.length(); i < length; i++) {
            char c; 
            if((c = headerList.charAt(i)) == ';') {
                headerFields[index] = token;
                token = new String();
                index++;
            } else token += c;
            if(index == 7) break;
        }
        fieldCount = index;

         for(int i=1, length = responseRows.length; i < length; i++) {
            if(responseRows[i][0] == null) break;
            rowCount++;
        }

        cachedRowCount = rowCount;

    }

}
