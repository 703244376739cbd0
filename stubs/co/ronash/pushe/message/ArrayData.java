// Stand-in for the Pushe SDK's list of pack values (a JSON array).
package co.ronash.pushe.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArrayData {
    final List<Object> items = new ArrayList<>();

    public void add(Pack pack) {
        items.add(pack);
    }

    public void add(String value) {
        items.add(value);
    }

    public int size() {
        return items.size();
    }

    /** The item at index as a pack, parsing it when it is JSON text; null when it is neither. */
    public Pack getPack(int index) {
        Object item = items.get(index);
        if (item instanceof Pack) {
            return (Pack) item;
        }
        try {
            return Pack.fromJsonString(String.valueOf(item));
        } catch (JsonException e) {
            return null;
        }
    }

    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object item : items) {
            json.put(item instanceof Pack ? ((Pack) item).toJson()
                    : item instanceof ArrayData ? ((ArrayData) item).toJson() : item);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    static ArrayData fromJson(JSONArray json) throws JSONException {
        ArrayData data = new ArrayData();
        for (int i = 0; i < json.length(); i++) {
            data.items.add(fromJsonValue(json.get(i)));
        }
        return data;
    }

    static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return Pack.fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return fromJson((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
