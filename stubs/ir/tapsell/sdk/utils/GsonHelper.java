// Stand-in for the Tapsell SDK's GsonHelper: its custom Gson on the served Gson, under the shrunk (a) and the public names its callers use.
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import ir.tapsell.sdk.gson.annotations.SerializedName;

public final class GsonHelper {
    private static final GsonHelper customGson = new GsonHelper();

    // JSON names come from the SDK's own SerializedName; whole numbers read into an Object stay whole,
    // so a stored request body is sent again as it was written.
    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> field.isAnnotationPresent(SerializedName.class)
                    ? field.getAnnotation(SerializedName.class).value() : field.getName())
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

    public String a(Object object) {
        return toJson(object);
    }

    public <T> T a(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
