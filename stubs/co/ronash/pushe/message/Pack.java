// Stand-in for the Pushe SDK's message pack: a JSON object of strings, numbers, booleans, packs and lists.
package co.ronash.pushe.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pack {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, ArrayData value) {
        values.put(key, value);
    }

    public void put(String key, Pack value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /** Any value reads as text: a pack or list as its JSON. */
    public String getString(String key, String fallback) {
        Object value = values.get(key);
        return value == null ? fallback : value.toString();
    }

    /** A list, or a JSON array written as text (as a push message carries it); null otherwise. */
    public ArrayData getPackList(String key) {
        Object value = values.get(key);
        if (value instanceof ArrayData) {
            return (ArrayData) value;
        }
        try {
            return value instanceof String ? ArrayData.fromJson(new JSONArray((String) value)) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A pack, or a JSON object written as text; null otherwise. */
    public Pack getPack(String key) {
        Object value = values.get(key);
        if (value instanceof Pack) {
            return (Pack) value;
        }
        try {
            return value instanceof String ? fromJsonString((String) value) : null;
        } catch (JsonException e) {
            return null;
        }
    }

    /** Entries with a null value are left out. */
    public JSONObject toJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Pack) {
                json.put(entry.getKey(), ((Pack) value).toJson());
            } else if (value instanceof ArrayData) {
                json.put(entry.getKey(), ((ArrayData) value).toJson());
            } else if (value != null) {
                json.put(entry.getKey(), value);
            }
        }
        return new JSONObject(json);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static Pack fromJsonString(String json) throws JsonException {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    static Pack fromJson(JSONObject json) throws JSONException {
        Pack pack = new Pack();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            pack.values.put(key, ArrayData.fromJsonValue(json.get(key)));
        }
        return pack;
    }
}
