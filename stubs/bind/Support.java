/*
 * Stand-in for the runtime of the Haxe "bind" bridge, which the native build of the game supplies
 * and no registry serves. It holds only the members that the bind_* classes call: the UI thread
 * checks, the native handle holder, the result box, the callback types and the JSON codec that
 * carries lists and maps across the boundary. This machine has no native (Haxe) thread, so
 * runInNativeThread runs its work at once.
 */
package bind;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Support {

	public interface Func0<R> { R run(); }
	public interface Func1<A1, R> { R run(A1 a1); }
	public interface Func2<A1, A2, R> { R run(A1 a1, A2 a2); }
	public interface Func3<A1, A2, A3, R> { R run(A1 a1, A2 a2, A3 a3); }

	/** A callback that lives on the native side, named by its handle string. */
	public static class HaxeObject {
		public final String address;

		public HaxeObject(String address) {
			this.address = address;
		}
	}

	/** The value of a call made on the UI thread for a caller that waits on this object. */
	public static class BindResult {
		public Object value = null;
		public boolean resolved = false;
	}

	public static boolean isUIThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static Handler getUIThreadHandler() {
		return new Handler(Looper.getMainLooper());
	}

	public static void runInNativeThread(Runnable runnable) {
		runnable.run();
	}

	/** Lists, maps, strings, numbers, booleans and null as JSON text. */
	public static String toJSONString(Object value) {
		if (value instanceof String) {
			return JSONObject.quote((String) value);
		}
		return String.valueOf(JSONObject.wrap(value));
	}

	/** JSON text back into lists, maps, strings, numbers, booleans and null. */
	public static Object fromJSONString(String json) {
		if (json == null) {
			return null;
		}
		try {
			return fromJSON(new JSONTokener(json).nextValue());
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON: " + json, e);
		}
	}

	private static Object fromJSON(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, fromJSON(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJSON(array.get(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}
}
