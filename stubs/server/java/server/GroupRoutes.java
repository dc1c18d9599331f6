// Stands in for the platform server's group (群组) and group-notice endpoints (part of the stand-in
// started by PlatformServer).
//
// Paths after /tm/ (params; reply):
//   device/group!list.do (user_id) -> {status:1, group:[{id, group_name, user_count, introduction,
//       status (1 the user is a member, 0 not)}]}: every group
//   device/group!join.do (user_id, group_id) -> bare text "1" when the user joined, "0" otherwise
//       (unknown user or group, already a member)
//   device/group!quit.do (user_id, group_id) -> bare text "1" when the user left, "0" otherwise
//   device/notice.do (user_id[, group_id]) -> {status:1, notice:[{id, group_id, content, create_time}]}:
//       the notices of the user's groups (or of the given one of them), newest first
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.PlatformServer.message;
import static server.PlatformServer.status;
import static server.PlatformServer.str;

class GroupRoutes {
	static void register(final PlatformServer s) {
		s.on("device/group!list.do", (p, m) -> {
			if (s.user(p.get("user_id")) == null) {
				return message(0, "用户不存在");
			}
			JsonArray groups = new JsonArray();
			for (JsonElement e : s.list("groups")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("id", g.get("id"));
				o.add("group_name", g.get("group_name"));
				o.addProperty("user_count", g.getAsJsonArray("members").size());
				o.add("introduction", g.get("introduction"));
				o.addProperty("status", isMember(g, p.get("user_id")) ? 1 : 0);
				groups.add(o);
			}
			JsonObject o = status(1);
			o.add("group", groups);
			return o;
		});

		s.on("device/group!join.do", (p, m) -> {
			JsonObject g = s.find("groups", "id", String.valueOf(p.get("group_id")));
			if (g == null || s.user(p.get("user_id")) == null || isMember(g, p.get("user_id"))) {
				return "0";
			}
			g.getAsJsonArray("members").add(Integer.parseInt(p.get("user_id")));
			return "1";
		});

		s.on("device/group!quit.do", (p, m) -> {
			JsonObject g = s.find("groups", "id", String.valueOf(p.get("group_id")));
			if (g == null || !isMember(g, p.get("user_id"))) {
				return "0";
			}
			JsonArray members = g.getAsJsonArray("members");
			for (int i = members.size() - 1; i >= 0; i--) {
				if (members.get(i).getAsString().equals(p.get("user_id"))) {
					members.remove(i);
				}
			}
			return "1";
		});

		s.on("device/notice.do", (p, m) -> {
			if (s.user(p.get("user_id")) == null) {
				return message(0, "用户不存在");
			}
			List<JsonObject> notices = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("notices")) {
				JsonObject n = e.getAsJsonObject();
				JsonObject g = s.find("groups", "id", str(n, "group_id"));
				if (g != null && isMember(g, p.get("user_id"))
						&& (!p.containsKey("group_id") || str(n, "group_id").equals(p.get("group_id")))) {
					notices.add(n);
				}
			}
			notices.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
			JsonArray list = new JsonArray();
			notices.forEach(list::add);
			JsonObject o = status(1);
			o.add("notice", list);
			return o;
		});
	}

	private static boolean isMember(JsonObject group, String userId) {
		for (JsonElement member : group.getAsJsonArray("members")) {
			if (member.getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}
}
