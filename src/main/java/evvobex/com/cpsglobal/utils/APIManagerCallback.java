package evvobex.com.cpsglobal.utils;

import com.google.gson.JsonObject;

/**
 * Answer of one APIManager request, delivered on the main thread.
 */
public interface APIManagerCallback {
    void onSuccess(JsonObject result);

    void onError(Exception exception);
}
