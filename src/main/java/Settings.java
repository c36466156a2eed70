public final class Settings{

  public static int mailboxIndex = 1;
  // Number of characters that fit across the screen
  public static int columnWidth = 19;

  public static int firstMessage = 1;

  // Number of text rows that fit on the screen
  public static int rowsPerScreen = 10;

  // Mailbox to make the default with the next message list (0: none)
  public static int newDefaultMailbox = 0;

  public static int selectedMessage = 1;

  // Number of rows in describe result
  public static int rowCount = 0;
  // Number of messages in the mailbox
  public static int messageCount = 0;

  // Number of fields parsed
  public static int fieldCount = 1;

  // Describe fields
  public static String fields[] = new String[8];

  public static String[][] records;

  // records
  public static int totalRows = 0;

   // Populates the fields
   public final static void parseData() {

      // Row 0 is a header: column 3 must hold the expected row count as an integer and column 2
      // the field names ending in ';'. An empty records array or a non-numeric count throws.
      rowCount = 0;
      messageCount =  Integer.parseInt(records[0][3]);

      String fieldString = records[0][2];
      int position = 0, len = 0;
      int fieldIndex = 0;

      // Initialise with an empty string
      String fieldBuffer = new String();

      len = fieldString.length();

      // Fields are separated by ';', at most 7 are read
      for (position = 0; position < len; position++ ) {
         char thisChar = fieldString.charAt( position );

         if (thisChar == ';') {
          fields[fieldIndex] = fieldBuffer;
          fieldBuffer = new String();
          fieldIndex++;
         } else {
          fieldBuffer += thisChar;
         }

        if (fieldIndex == 7) { break; }
      }
      // A name is stored only when its ';' is read, so text after the last ';' is dropped. For
      // example, "id;name;x" gives fields "id" and "name" and fieldCount 2. At most 7 of the 8
      // slots are filled.
      fieldCount = fieldIndex;

      len = records.length;

      // Count the rows after the header row up to the first empty one
      for (int i = 1; i < len; i++) {
        // Data rows start at 1, after the header, and end at the first row whose first column is
        // null.
        if (records[i][0] == null) { break; }

        rowCount++;
      }

      // Assign the real total rows count
      totalRows = rowCount;
  }
}
