/*
 * Performs a plain GET on the calling thread with ten-second connect and read timeouts, reads the
 * whole response into a UTF-8 string and hands status and body to a callback posted to the main
 * thread. The single shared instance keeps no state between calls, so concurrent callers on
 * different threads do not share results. Failures are logged through LogUtil rather than thrown,
 * and the callback is posted on every path, success or failure.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();

    public interface Callback {
        /**
         * Runs on the main thread with the HTTP status and body, or code 0 and no body when no
         * answer came.
         */
        void onResult(int code, String msg);
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A blocking GET: call it off the main thread.
     */
    public void get(String url, final Callback callback) {
        // These stay 0 and null if the connection fails before a status arrives; if reading fails
        // afterwards, the status is kept and the body stays null.
        int code = 0;
        String body = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            code = conn.getResponseCode();
            // A status of 400 or more is read from the error stream, which may be null, so the
            // loop checks for that.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
            conn.disconnect();
        } catch (IOException e) {
            LogUtil.e(e);
        }
        final int resultCode = code;
        final String resultBody = body;
        // Posting to the main looper makes the callback run on the main thread whichever thread
        // called get.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, resultBody);
            }
        });
    }
}
