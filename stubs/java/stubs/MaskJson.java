// Stand-in for the logic of libmaskJson.so (see stubs/maskjson.c): turns JSON text into the
// MyJSONObject tree that the app's Twitter parsers read, with org.json doing the parsing.
package stubs;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.MyJSONObject;

public final class MaskJson {

	private MaskJson() {
	}

	/** 解析できない文字列は null 型の空オブジェクトになる */
	public static MyJSONObject parse(String text) {
		try {
			return convert(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			return new MyJSONObject();
		}
	}

	private static MyJSONObject convert(Object value) throws JSONException {
		MyJSONObject obj = new MyJSONObject();
		if (value instanceof JSONObject) {
			obj.type = MyJSONObject.OBJECT_TYPE;
			JSONObject map = (JSONObject) value;
			for (Iterator<String> keys = map.keys(); keys.hasNext();) {
				String key = keys.next();
				obj.putMap(key, convert(map.get(key)));
			}
		} else if (value instanceof JSONArray) {
			obj.type = MyJSONObject.ARRAY_TYPE;
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				obj.addArray(convert(array.get(i)));
			}
		} else if (value == null || value == JSONObject.NULL) {
			obj.type = MyJSONObject.NULL_TYPE;
		} else if (value instanceof Boolean) {
			obj.type = MyJSONObject.BOOLEAN_TYPE;
			obj.bool = ((Boolean) value) ? 1 : 0;
			obj.setString(value.toString());
		} else if (value instanceof Number) {
			obj.type = MyJSONObject.NUMBER_TYPE;
			obj.setString(value.toString());
		} else {
			obj.type = MyJSONObject.STRING_TYPE;
			obj.setString(value.toString());
		}
		return obj;
	}
}
