package net.gallatia.jpbingo5;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Sends a GET request to the URL given to execute, in the background, and reads the answer.
 */
class HttpGetter extends AsyncTask<String, Void, String> {
    private static final String TAG = HttpGetter.class.getName();

    @Override
    protected String doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "HttpGetter:" + e);
            return null;
        }
    }
}
