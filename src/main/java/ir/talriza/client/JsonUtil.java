/*
 * Static JSON helpers. toJsonValue recursively turns maps and iterables into org.json objects and
 * arrays. motionEventToJson snapshots a touch event, and pairsToJson packs four name/value pairs
 * into a JSON object string.
 */
package ir.talriza.client;

import android.view.MotionEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtil {
	/**
	 * Maps become JSONObjects with keys stringified and values converted recursively. Iterables
	 * become JSONArrays, and anything else is returned unchanged. For example, a list holding a
	 * map {"a": 1} becomes [{"a":1}]. A key whose put throws is printed and skipped.
	 */
	static Object toJsonValue (Object raw) {
		if (raw instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Object key: ((Map<?, ?>) raw).keySet())
				try { obj.put(key.toString(), toJsonValue(((Map<?, ?>) raw).get(key))); }
				catch (JSONException e) { e.printStackTrace(); }
			return obj;
		} else if (raw instanceof Iterable) {
			JSONArray array = new JSONArray();
			for (Object val: (Iterable<?>)raw)
				array.put(toJsonValue(val));
			return array;
		}
		return raw;
	}
	
	/**
	 * Records time, position, raw and masked action, pointer ids as strings under "Pointers", and
	 * batched samples under "History" in index order. If a put throws, the fields added so far are
	 * still returned.
	 */
	static String motionEventToJson(MotionEvent event) {
		JSONObject eventJson = new JSONObject();
		try {
			eventJson.put("EventTime", event.getEventTime());
			eventJson.put("X", event.getX());
			eventJson.put("Y", event.getY());
			eventJson.put("Action", event.getAction());
			eventJson.put("ActionMasked", event.getActionMasked());
			JSONArray pointers = new JSONArray();
			for(int i = 0; i < event.getPointerCount(); i++)
				pointers.put(i, String.valueOf(event.getPointerId(i)));
			eventJson.put("Pointers", pointers);
			JSONArray history = new JSONArray();
			for(int i = 0; i < event.getHistorySize(); i++) {
				JSONObject singleHistory = new JSONObject();
				singleHistory.put("X", event.getHistoricalX(i));
				singleHistory.put("Y", event.getHistoricalY(i));
				singleHistory.put("EventTime", event.getHistoricalEventTime(i));
				history.put(i, singleHistory);
			}
			eventJson.put("History", history);
		} catch (JSONException e) { e.printStackTrace(); }
		return eventJson.toString();
	}

	/**
	 * Needs at least eight elements, read alternately as name and value, since i advances twice
	 * per put; fewer throws ArrayIndexOutOfBoundsException. Values are stringified, so {"a", 1,
	 * ...} yields "a":"1". A JSONException stops the loop with the pairs so far.
	 */
	static String pairsToJson (Object[] variablePairs) {
		JSONObject obj = new JSONObject();
		for(int i = 0; i < 8;) // 4 name/value pairs
			try { obj.put(variablePairs[i++].toString(), variablePairs[i++].toString()); }
			catch (JSONException e) { e.printStackTrace(); break; }
		return obj.toString();
	}
}
