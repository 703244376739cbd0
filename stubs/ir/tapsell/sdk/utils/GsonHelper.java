// Stand-in for the Tapsell SDK's GsonHelper: its custom Gson on the served Gson.
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public final class GsonHelper {
    private static final GsonHelper customGson = new GsonHelper();

    // JSON names come from Gson's SerializedName; whole numbers read into an Object stay whole,
    // so a stored request body is sent again as it was written.
    private final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    public static GsonHelper getCustomGson() {
        return customGson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
