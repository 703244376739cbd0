// Stand-in for the Tapsell SDK's JsonFileStore: keeps an object as JSON (the SDK's custom Gson) in a file.
package ir.tapsell.sdk.core;

import android.content.Context;

import ir.tapsell.sdk.utils.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class JsonFileStore {
    public static <T> T read(Context context, File file, Class<T> type) throws IOException {
        return GsonHelper.getCustomGson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
    }

    public static void write(Context context, File file, Object object) throws IOException {
        Files.write(file.toPath(), GsonHelper.getCustomGson().toJson(object).getBytes(StandardCharsets.UTF_8));
    }
}
