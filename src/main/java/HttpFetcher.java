/*
 * Downloads a URL over HTTP and returns the whole body as a byte array, or null when the request
 * fails or is cancelled. fetch can put up a ProgressScreen first. fetchWithRetries then calls
 * sendRequest, retrying on IOException, and sendRequest sends the POST or GET, reads the body one
 * byte at a time and reports progress. The outcome is left in the public resultCode and
 * errorMessage fields: 0 for success, -1 for a connection failure, -2 when the platform refuses
 * network access, and -97 when requestToken no longer matches NetworkFetch.requestStart, which the
 * code treats as the user cancelling.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher {

    /**
     * Set when a request fails or is cancelled and not cleared on success, so callers should check
     * resultCode before reading it.
     */
    public String errorMessage = null;
    public int resultCode = -1;

    public ProgressScreen progressScreen; // progress bar
    public boolean progressEnabled = true;

    /**
     * Identifies this request; sendRequest compares it with NetworkFetch.requestStart and treats
     * any difference as a cancellation.
     */
    public long requestToken = 0;

    public HttpFetcher(int requestType, long requestToken) {
        this.requestToken = requestToken;
        // free the space in the heap
        System.gc();
    }

    // return the requested object
    // also display the progress screen if requested
    public final byte[] fetch (String inUrl, String postData, boolean showProgress, boolean compressed) {

        // Must be set before the first updateProgress call, because progressScreen is only created
        // by showProgressScreen; with showProgress false every progress update is skipped.
        progressEnabled = showProgress;

        if (progressEnabled) {
            showProgressScreen(GatewayRequest.statusText);
        }
        // The stages used in this class are 1 while connecting, 2 while reading with a byte count,
        // 3 when finished, and 5 with the attempt number while a retry is pending.
        updateProgress(1, 0);

        byte[] response = fetchWithRetries(inUrl, postData); // actually fetch the file

        updateProgress(3, 0);

        return response;

    }

    // try the connection up to 3 times
    // in the case of io errors
    private byte[] fetchWithRetries(String url, String postData) {
        byte[] response = null;
        // Counts failed attempts, and an IOException retries only while the count is below 3. The
        // first two failures raise it to 2 and then 3, and the third failure gives up, so there
        // are at most three attempts.
        int retryCount = 1;
        boolean running = true;
        while (running) {
            try {
                response = sendRequest(url, postData);
                running = false;

            } catch (IOException ioe) {
                // error occured during connection, retry
                // if there were a lot of retries, give up
                if (retryCount < 3) {
                    resultCode = -1;
                    System.out.println("IO Exception occured during http connection" +
                                       ", retrying " + ioe.toString());
                    errorMessage = "Connection IOException: " + ioe.toString();
                    updateProgress(5, retryCount);
                    retryCount++;
                    try {
                        // Waits five seconds before the next attempt, and the retry stage stays on
                        // the progress screen during the wait.
                        Thread.sleep(5000);
                    } catch (Exception interruptException) {
                        // an interrupted wait ends the retries
                        running = false;
                    }
                } else {
                    // give up
                    resultCode = -1;
                    // The final failure returns a null response, and errorMessage still holds the
                    // text recorded at the previous retry.
                    System.out.println("Too many retries(" + retryCount + "), failing");
                    running = false;
                }
            } catch (SecurityException se) {
                System.out.println("Security Exception");
                // A SecurityException is not retried; it ends the loop at once with code -2.
                resultCode = -2;
                errorMessage =
                    "The phone refused the network connection for security reasons.\nYou must allow network connections from this phone in order to use this application. " +
                    se.toString();
                running = false;

            } catch (Exception e) {
                // Any other exception also ends the loop without a retry, so only an IOException
                // leads to another attempt.
                resultCode = -1;
                // give up
                errorMessage = "Connection Exception: " + e.toString();
                running = false;
            }
        }
        System.gc();
        return response;
    }

    // actually connect to the server
    private byte[] sendRequest(String url, String postData) throws IOException {
        byte[] response = null;
        HttpConnection httpConnection = null;
        InputStream inputStream = null;

        String defaultPostType = "application/x-www-form-urlencoded";

        String connectionURL = url;

        System.out.println("Connecting to: ");
        System.out.println(connectionURL);

        if (postData != null) {
            // Joined only for the log output; the request itself carries postData in its body, not
            // in the URL.
            String connectLine = connectionURL + "&" + postData;
            System.out.println("Post Data: ");
            System.out.println(connectLine);
        }

        int totalRead = 0;

        try {
            if (postData != null) {
                // make post connection
                httpConnection = (HttpConnection)Connector.open(connectionURL,
                                                                Connector.READ_WRITE, true);
                // The connection is opened for reading and writing, with timeouts enabled, so the
                // form body can be written before the response is read.
                httpConnection.setRequestMethod(HttpConnection.POST);
                // set the content type
                httpConnection.setRequestProperty ("Content-Type",
                                                   defaultPostType);

                DataOutputStream dataOutputStream = httpConnection.openDataOutputStream();
                // getBytes uses the platform's default character encoding.
                byte[] postBytes = postData.getBytes();
                for (int i = 0; i < postBytes.length; i++) {
                    dataOutputStream.writeByte(postBytes[i]);
                }
                dataOutputStream.close();

            } else {
                // simple get connection request
                httpConnection = (HttpConnection)Connector.open(connectionURL );
                httpConnection.setRequestMethod(HttpConnection.GET);
            }
            inputStream = httpConnection.openInputStream();

            ByteArrayOutputStream responseBuffer;
            responseBuffer = new ByteArrayOutputStream ();
            int nextByte, bytesSinceUpdate = 0;

            long len = 0;
            // When the server sends a content length, it becomes the progress screen's expected
            // total; an unknown length is reported as -1 and leaves expectedBytes unchanged.
            if ((len = httpConnection.getLength()) > 0) {
                ProgressScreen.expectedBytes = Integer.parseInt(String.valueOf(len));
            }

            while ( (nextByte = inputStream.read()) != -1) {
                responseBuffer.write( (byte)nextByte);
                bytesSinceUpdate++;
                // Progress is reported and cancellation is checked only every 200 bytes, and only
                // when progress is enabled, so with progress off a cancelled download is read to
                // the end and discarded afterwards.
                if (progressEnabled && bytesSinceUpdate >= 200) {
                    // totalRead advances in whole 200-byte steps, so it rounds down to a multiple
                    // of 200: a 450-byte body reports 200, then 400, and 400 again when the loop
                    // ends.
                    totalRead = totalRead + 200;
                    bytesSinceUpdate = 0;
                    updateProgress(2, totalRead);

                    if (requestToken != NetworkFetch.requestStart) {
                        resultCode = -97;
                        break;
                    }
                }
            }

            updateProgress(2, totalRead);

            response = responseBuffer.toByteArray();
            // Also reached after the cancel break; the token check after the finally block sets
            // the code back to -97.
            resultCode = 0; // set the result code

        } finally {
            System.out.println("Closing the connection");
            // Each close has its own try, so a failure closing the stream still lets the
            // connection be closed. The finally block runs whether reading succeeded or threw, and
            // an IOException from the request still reaches the retry loop.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    System.out.println("Closed inputstream");
                }
            } catch (Exception ioe) {
                System.out.println("IO Exception occured closing the input stream. " + ioe.toString());
            }
            try {
                if (httpConnection != null) {
                    httpConnection.close();
                    System.out.println("Closed httpconnection");
                }

            } catch (Exception ioe) {
                System.out.println("IO Exception occured closing the connection. " + ioe.toString());
            }
        }

        // Checked again after the connection is closed, so a cancel made at any point during the
        // request discards the response, even when no 200-byte check ran.
        if (requestToken != NetworkFetch.requestStart) {
            response = null;
            resultCode = -97; // user canceled
            errorMessage = "User Canceled";
        }

        if (response == null && resultCode != -97) {
            System.out.println("Empty response from server");
            errorMessage = "Empty response from server, please try again later.";
        }

        System.gc();
        return response;

    }

    private void showProgressScreen(String message) {
        progressEnabled = true;

        progressScreen = new ProgressScreen(message);
        Prevoy.display.setCurrent(progressScreen);
        progressScreen.setStage(1, 0);
        try {
            Thread.sleep(500);
        } catch (Exception e) {}
    }

    private void updateProgress(int stage, int progress) {
        if (progressEnabled) {
            progressScreen.setStage(stage, progress);
        }
    }

}
