/*
 * Sends every request on a new thread and hands the outcome to a Handler bound to the main looper,
 * so callbacks may update views directly. request builds the full URL from config.base_url, and
 * post does the blocking HTTP exchange and turns the body into a JsonObject. One of onSuccess or
 * onError is posted for each request. There is no queue or cancel: each call starts its own
 * thread.
 */
package evvobex.com.cpsglobal.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import evvobex.com.cpsglobal.app.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * The app's one client of the content server: each request POSTs its multipart form to
 * config.base_url + endpoint on a background thread, and the parsed JSON answer, or the failure,
 * comes back on the main thread.
 */
public class APIManager {

    /**
     * Created lazily by shared(). The synchronized method keeps two threads from building two
     * instances.
     */
    private static APIManager instance;

    public static synchronized APIManager shared() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    public void request(final String endpoint, final MultipartEntity entity, final APIManagerCallback callback) {
        // The handler is created on the calling thread but bound to the main looper, so replies
        // reach the main thread even when request is called from a worker.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // config.base_url is read here, when the worker runs, so a change made just
                    // before the call is seen.
                    final JsonObject result = post(config.base_url + endpoint, entity);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the exchange lands here, including a refused connection
                    // or a body that is not a JSON object.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A body that is not a JSON object throws, like a failed connection.
     */
    private JsonObject post(String url, MultipartEntity entity) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The entity's content type carries the multipart boundary, which the server needs in
            // order to split the parts.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            // A status of 400 or above reads the error stream instead. An error answer whose body
            // is JSON therefore still arrives through onSuccess, and the caller has to inspect the
            // JSON itself.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares. getAsJsonObject
            // throws for a JSON array or a plain value.
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } finally {
            // Runs after success and after every failure that happens once the connection object
            // exists.
            connection.disconnect();
        }
    }
}
