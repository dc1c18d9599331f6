// Stands in for the platform server's account, session, QR-login, study-record and course-package
// endpoints (part of the stand-in started by PlatformServer).
//
// Paths after /tm/ (params; reply):
//   device/login.do (username, password[, clientid]) -> {status:1, system_uuid, is_class_teacher,
//       user:{id, uuid, username, realname, avatar, status, clientid}}; every login gives the user a new
//       clientid (the given one, else a fresh one), so an earlier session's clientid no longer matches;
//       wrong name/password or a disabled user -> {status:0, message}
//   device/user_status.do (user_id, version) -> {status:"1", clientid, message, course_share};
//       unknown or disabled user -> status "0" with a message
//   device/login!checkCodeLogin.do (user_id, token) -> {status, message}: 1 for a known unused token,
//       which is then used; 0 otherwise
//   device/study_sync.do (user_id, uuid = the user's uuid, data = {"user_id", "course":[{"course_id",
//       "scorm_data":[{sco_id, last_learn_time, learn_times, session_time, lesson_location}]}]})
//       -> {status:1, study_sync:{datatime, digest, user_id, course:[{course_id, scorm_data:[...]}]}}: the
//       user's records after merging (max learn_times and session_time; last_learn_time and
//       lesson_location of the newer record); unknown user or other uuid -> {status:0, message}
//   course/<course_no>/<path>/data.zip (GET, any sub-path) -> a zip of course.json (the course and its
//       scos) and <sco_id>/index.html per sco; unknown course -> 404
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.PlatformServer.message;
import static server.PlatformServer.num;
import static server.PlatformServer.status;
import static server.PlatformServer.str;

class CoreRoutes {
	static void register(final PlatformServer s) {
		s.on("device/login.do", (p, m) -> {
			JsonObject u = s.find("users", "username", String.valueOf(p.get("username")));
			if (u == null || !str(u, "password").equals(p.get("password"))) {
				return message(0, "用户名或密码错误");
			}
			if (num(u, "status") != 1) {
				return message(0, "该账号已被停用");
			}
			int logins = num(u, "logins") + 1;
			u.addProperty("logins", logins);
			String clientid = p.get("clientid");
			u.addProperty("clientid", clientid == null || clientid.isEmpty() ? "cid-" + str(u, "id") + "-" + logins : clientid);
			JsonObject user = new JsonObject();
			for (String f : new String[] { "id", "uuid", "username", "realname", "avatar", "status", "clientid" }) {
				user.add(f, u.get(f));
			}
			JsonObject o = status(1);
			o.addProperty("system_uuid", str(s.data, "system_uuid"));
			o.addProperty("is_class_teacher", str(u, "is_class_teacher"));
			o.add("user", user);
			return o;
		});

		s.on("device/user_status.do", (p, m) -> {
			JsonObject u = s.user(p.get("user_id"));
			JsonObject o = new JsonObject();
			boolean active = u != null && num(u, "status") == 1;
			o.addProperty("status", active ? "1" : "0");
			o.addProperty("clientid", u == null ? "" : str(u, "clientid"));
			o.addProperty("message", u == null ? "用户不存在" : active ? "" : "该账号已被停用，请联系管理员");
			o.addProperty("course_share", str(s.data, "course_share"));
			return o;
		});

		s.on("device/login!checkCodeLogin.do", (p, m) -> {
			JsonObject token = s.find("qr_tokens", "token", String.valueOf(p.get("token")));
			if (s.user(p.get("user_id")) == null) {
				return message(0, "用户不存在");
			}
			if (token == null) {
				return message(0, "二维码无效");
			}
			if (token.get("used").getAsBoolean()) {
				return message(0, "二维码已失效，请刷新后重试");
			}
			token.addProperty("used", true);
			token.addProperty("user_id", p.get("user_id"));
			return message(1, "登录成功");
		});

		s.on("device/study_sync.do", (p, m) -> {
			JsonObject u = s.user(p.get("user_id"));
			if (u == null || !str(u, "uuid").equals(p.get("uuid"))) {
				return message(0, "用户信息有误");
			}
			String userId = str(u, "id");
			String data = p.get("data");
			if (data != null && !data.isEmpty()) {
				try {
					for (JsonElement c : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("course")) {
						String courseId = c.getAsJsonObject().get("course_id").getAsString();
						for (JsonElement r : c.getAsJsonObject().getAsJsonArray("scorm_data")) {
							merge(s, userId, courseId, r.getAsJsonObject());
						}
					}
				} catch (RuntimeException e) {
					return message(0, "学习记录格式错误");
				}
			}
			Map<String, JsonArray> byCourse = new LinkedHashMap<String, JsonArray>();
			for (JsonObject r : s.where("study_records", "user_id", userId)) {
				JsonArray scos = byCourse.get(str(r, "course_id"));
				if (scos == null) {
					byCourse.put(str(r, "course_id"), scos = new JsonArray());
				}
				JsonObject sco = new JsonObject();
				for (String f : new String[] { "sco_id", "last_learn_time", "learn_times", "session_time", "lesson_location" }) {
					sco.add(f, r.get(f));
				}
				scos.add(sco);
			}
			JsonArray courses = new JsonArray();
			for (Map.Entry<String, JsonArray> e : byCourse.entrySet()) {
				JsonObject c = new JsonObject();
				c.addProperty("course_id", Integer.parseInt(e.getKey()));
				c.add("scorm_data", e.getValue());
				courses.add(c);
			}
			JsonObject sync = new JsonObject();
			sync.addProperty("datatime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			byte[] md5 = MessageDigest.getInstance("MD5").digest(courses.toString().getBytes(StandardCharsets.UTF_8));
			sync.addProperty("digest", String.format("%032x", new BigInteger(1, md5)));
			sync.addProperty("user_id", userId);
			sync.add("course", courses);
			JsonObject o = status(1);
			o.add("study_sync", sync);
			return o;
		});

		s.onPattern("course/([^/]+)/(.+)/data\\.zip", (p, m) -> {
			JsonObject c = s.find("courses", "course_no", m.group(1));
			if (c == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			JsonObject manifest = s.courseItem(c);
			manifest.add("sco", c.get("sco"));
			zip.putNextEntry(new ZipEntry("course.json"));
			zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
			for (JsonElement e : c.getAsJsonArray("sco")) {
				JsonObject sco = e.getAsJsonObject();
				zip.putNextEntry(new ZipEntry(str(sco, "sco_id") + "/index.html"));
				zip.write(("<html><head><meta charset=\"utf-8\"><title>" + str(sco, "sco_name") + "</title></head><body><h1>"
						+ str(c, "name") + "</h1><p>" + str(sco, "sco_name") + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			}
			zip.close();
			return bytes.toByteArray();
		});
	}

	/** Keeps the larger counters and, from the newer record, last_learn_time and lesson_location. */
	private static void merge(PlatformServer s, String userId, String courseId, JsonObject r) {
		JsonObject kept = null;
		for (JsonObject k : s.where("study_records", "user_id", userId)) {
			if (str(k, "course_id").equals(courseId) && str(k, "sco_id").equals(str(r, "sco_id"))) {
				kept = k;
			}
		}
		if (kept == null) {
			kept = new JsonObject();
			kept.addProperty("user_id", Integer.parseInt(userId));
			kept.addProperty("course_id", Integer.parseInt(courseId));
			kept.addProperty("sco_id", str(r, "sco_id"));
			s.list("study_records").add(kept);
		}
		kept.addProperty("learn_times", Math.max(num(kept, "learn_times"), num(r, "learn_times")));
		kept.addProperty("session_time", Math.max(num(kept, "session_time"), num(r, "session_time")));
		if (!kept.has("last_learn_time") || str(r, "last_learn_time").compareTo(str(kept, "last_learn_time")) > 0) {
			kept.addProperty("last_learn_time", str(r, "last_learn_time"));
			kept.addProperty("lesson_location", num(r, "lesson_location"));
		}
	}
}
