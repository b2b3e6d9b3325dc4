// Stand-in for the app's servers: the JSON answers of StandInServer, read from its data file once
// and kept in memory; comments posted are added in memory only.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StandInData {

	private final JSONObject json;
	/** Image id -> its comments, oldest first. */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private int lastCommentId;

	StandInData(File file) throws IOException {
		json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"), Feature.OrderedField);
		for (Object o : array("dialogues")) {
			JSONObject image = (JSONObject) o;
			comments.put(image.getString("id"), new ArrayList<JSONObject>());
			JSONArray stored = (JSONArray) image.remove("comments");
			for (Object c : stored == null ? new JSONArray() : stored) {
				addComment(image.getString("id"), (JSONObject) c);
			}
		}
	}

	/** The apk address that the web page links to. */
	String apk() {
		return json.getString("apk");
	}

	/**
	 * The JSON answer for path, or null when the path is not a route; a data file with "errorPage"
	 * answers every route with that page, as a failing server does.
	 */
	synchronized String answer(String path, Map<String, String> params, InetAddress from) {
		if (json.containsKey("errorPage")) {
			return json.getString("errorPage");
		} else if (path.equals("/Json/Mothed/Service/emjoe_getlistemojes.php")) {
			JSONObject pkg = object("emojis").getJSONObject(String.valueOf(params.get("_package")));
			if (pkg != null && Boolean.FALSE.equals(pkg.getBoolean("J_return"))) {
				return result(false).toJSONString();
			}
			return list(page(pkg == null || pkg.getJSONArray("sets") == null ? new JSONArray() : pkg.getJSONArray("sets"), params));
		} else if (path.equals("/Json/Mothed/Service/selecte_emojedashi.php")) {
			JSONArray images = new JSONArray();
			for (Object o : page(array("dialogues"), params)) {
				JSONObject image = (JSONObject) ((JSONObject) o).clone();
				image.put("chat", String.valueOf(comments.get(image.getString("id")).size()));
				images.add(image);
			}
			return list(images);
		} else if (path.equals("/Json/Mothed/Service/selecte_emojechat.php")) {
			List<JSONObject> list = comments.get(params.get("j_id"));
			List<Object> newest = new ArrayList<Object>(list == null ? new ArrayList<JSONObject>() : list);
			Collections.reverse(newest);
			return list(page(newest, params));
		} else if (path.equals("/Json/Mothed/Service/addimagechat.php")) {
			String text = params.get("_text");
			String imageId = params.get("imageid");
			if (text == null || text.trim().isEmpty() || !comments.containsKey(imageId)) {
				return result(false).toJSONString();
			}
			JSONObject c = new JSONObject(true);
			c.put("id", String.valueOf(lastCommentId + 1));
			c.put("content", text);
			c.put("ip", from.getHostAddress());
			c.put("ipstr", from.getHostName());
			c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			c.put("cid", params.get("j_id") == null ? "0" : params.get("j_id"));
			return result(addComment(imageId, c)).toJSONString();
		} else if (path.equals("/Json/Mothed/Service/getsb_image.php")) {
			return list(array("pictureSets"));
		} else if (path.equals("/Mothed/Interface/UpdataApp.php")) {
			JSONObject update = object("updates").getJSONObject(String.valueOf(params.get("pakage")));
			if (update == null || !newer(update.getString("version"), params.get("version"))) {
				return result(false).toJSONString();
			}
			JSONObject x = new JSONObject(true);
			x.put("type", update.getString("type"));
			x.put("istest", update.getString("apk"));
			x.put("content", update.getString("notes"));
			JSONObject r = result(true);
			r.put("X_data", x);
			return r.toJSONString();
		} else if (path.equals("/YX_Adview.php")) {
			return result(object("adview").getBooleanValue(String.valueOf(params.get("store")))).toJSONString();
		} else if (path.equals("/JLService/Mothed/navigation/navigationpage.php")) {
			JSONArray pages = object("navigation").getJSONArray(String.valueOf(params.get("index")));
			JSONObject r = new JSONObject(true);
			r.put("return", true);
			r.put("data", pages == null ? new JSONArray() : pages);
			return r.toJSONString();
		} else if (object("faces").containsKey(path)) {
			return object("faces").getJSONArray(path).toJSONString();
		}
		return null;
	}

	/** Stores c on the image; a reply (cid not "0") carries the replied comment as jdata. */
	private boolean addComment(String imageId, JSONObject c) {
		List<JSONObject> list = comments.get(imageId);
		String cid = c.getString("cid");
		if (cid != null && !"0".equals(cid)) {
			JSONObject replied = null;
			for (JSONObject old : list) {
				if (old.getString("id").equals(cid)) {
					replied = old;
				}
			}
			if (replied == null) {
				return false;
			}
			c.put("jdata", replied.toJSONString());
		}
		list.add(c);
		lastCommentId = Math.max(lastCommentId, Integer.parseInt(c.getString("id")));
		return true;
	}

	/** Page params.page (0 when missing) of params.size items (all when missing). */
	private static JSONArray page(List<Object> all, Map<String, String> params) {
		long size = params.containsKey("size") ? Long.parseLong(params.get("size")) : all.size();
		long from = Math.min(all.size(), (params.containsKey("page") ? Long.parseLong(params.get("page")) : 0) * size);
		return new JSONArray(new ArrayList<Object>(all.subList((int) from, (int) Math.min(all.size(), from + size))));
	}

	/** True when dotted version a is newer than b ("1.1" > "1.0.9"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static JSONObject result(boolean ok) {
		JSONObject r = new JSONObject(true);
		r.put("J_return", ok);
		return r;
	}

	private static String list(JSONArray data) {
		JSONObject r = result(true);
		r.put("J_data", data);
		return r.toJSONString();
	}

	private JSONObject object(String key) {
		return json.containsKey(key) ? json.getJSONObject(key) : new JSONObject();
	}

	private JSONArray array(String key) {
		return json.containsKey(key) ? json.getJSONArray(key) : new JSONArray();
	}
}
