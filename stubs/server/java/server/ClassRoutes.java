// Stands in for the platform server's face-to-face class endpoints (part of the stand-in started by
// PlatformServer). A class's state for a user comes from class_users: no row = not signed up,
// sign_verify 1 = applied, awaiting review, else is_complete 0 = in progress, is_complete 1 = completed.
//
// Paths after /tm/ (params; reply):
//   device/clazz.do (user_id) -> ClassBean {status:1, notSignClasses, notCompleteClasses, completeClasses:
//       [{id, start, end, class_name, training_type, requiredperiod, electiveperiod, sumperiod, uuid, status,
//       class_exam, class_image, usernum, introduction, coursenum, sign_open, sign_verify, is_complete}]};
//       sign_verify is 1 only for this user's application awaiting review (such a class stays in notSignClasses)
//   device/clazz!sign.do (user_id, class_id) -> {status, message}: 1 signs the user up (the class moves to
//       notCompleteClasses), or for a class marked sign_verify 1 in the data records the application as
//       awaiting review; 0 when sign_open is 0, already signed up or applied, or unknown
//   device/clazz!cancelSign.do (user_id, class_id) -> {status, message}: 1 cancels an unfinished sign-up
//       (the class moves back to notSignClasses); 0 otherwise
//   device/clazz!studyCourse.do (user_id, class_id) -> CourseTBean {status:1, user_course:[{id, course_id,
//       name, course_no, course_type (0 required, 1 elective in this class), courseware_type, create_time,
//       img, period, teacher_name, progress, status (1 done)}]}; status 0 when the user is not signed up
//   device/clazz!classDetail.do (user_id, class_id) -> the same list for any user (class introduction)
//   device/clazz!detail.do (user_id, class_id) -> ClassStudyProgressBean {status:1, user_score (-1 when the
//       class has no exam), requiredNum, electiveNum (periods of the class's courses), requiredCompletedNum,
//       electiveCompletedNum (periods done), requiredShouldCompletedNum, electiveShouldCompletedNum (the
//       class's requiredperiod / electiveperiod)}
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.PlatformServer.message;
import static server.PlatformServer.num;
import static server.PlatformServer.status;
import static server.PlatformServer.str;

class ClassRoutes {
	static void register(final PlatformServer s) {
		s.on("device/clazz.do", (p, m) -> {
			if (s.user(p.get("user_id")) == null) {
				return message(0, "用户不存在");
			}
			JsonArray notSign = new JsonArray(), notComplete = new JsonArray(), complete = new JsonArray();
			for (JsonElement e : s.list("classes")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject member = member(s, p.get("user_id"), str(c, "id"));
				JsonObject d = new JsonObject();
				for (String f : new String[] { "id", "start", "end", "class_name", "training_type", "requiredperiod",
						"electiveperiod", "uuid", "status", "class_exam", "class_image", "introduction", "sign_open" }) {
					d.add(f, c.get(f));
				}
				d.addProperty("sumperiod", String.valueOf(num(c, "requiredperiod") + num(c, "electiveperiod")));
				d.addProperty("usernum", s.where("class_users", "class_id", str(c, "id")).size());
				d.addProperty("coursenum", c.getAsJsonArray("courses").size());
				boolean applied = member != null && num(member, "sign_verify") == 1;
				d.addProperty("sign_verify", applied ? 1 : 0);
				d.addProperty("is_complete", member == null ? 0 : num(member, "is_complete"));
				(member == null || applied ? notSign : num(member, "is_complete") == 1 ? complete : notComplete).add(d);
			}
			JsonObject o = status(1);
			o.add("notSignClasses", notSign);
			o.add("notCompleteClasses", notComplete);
			o.add("completeClasses", complete);
			return o;
		});

		s.on("device/clazz!sign.do", (p, m) -> {
			JsonObject c = s.find("classes", "id", String.valueOf(p.get("class_id")));
			if (c == null || s.user(p.get("user_id")) == null) {
				return message(0, "班级不存在");
			}
			if (num(c, "sign_open") != 1) {
				return message(0, "该班级未开放报名");
			}
			if (member(s, p.get("user_id"), str(c, "id")) != null) {
				return message(0, "您已报名该班级");
			}
			JsonObject member = new JsonObject();
			member.add("class_id", c.get("id"));
			member.addProperty("user_id", Integer.parseInt(p.get("user_id")));
			member.addProperty("is_complete", 0);
			member.addProperty("score", 0);
			member.addProperty("sign_verify", num(c, "sign_verify"));
			s.list("class_users").add(member);
			return message(1, num(c, "sign_verify") == 1 ? "报名成功，请等待审核" : "报名成功");
		});

		s.on("device/clazz!cancelSign.do", (p, m) -> {
			JsonObject member = member(s, p.get("user_id"), p.get("class_id"));
			if (member == null) {
				return message(0, "您未报名该班级");
			}
			if (num(member, "is_complete") == 1) {
				return message(0, "该班级已结业，不能取消报名");
			}
			s.list("class_users").remove(member);
			return message(1, "取消报名成功");
		});

		s.on("device/clazz!studyCourse.do", (p, m) -> {
			if (member(s, p.get("user_id"), p.get("class_id")) == null) {
				return message(0, "您未报名该班级");
			}
			return classCourses(s, p.get("user_id"), p.get("class_id"));
		});
		s.on("device/clazz!classDetail.do", (p, m) -> classCourses(s, p.get("user_id"), p.get("class_id")));

		s.on("device/clazz!detail.do", (p, m) -> {
			JsonObject c = s.find("classes", "id", String.valueOf(p.get("class_id")));
			if (c == null) {
				return message(0, "班级不存在");
			}
			int[] total = new int[2], done = new int[2];
			for (JsonElement e : c.getAsJsonArray("courses")) {
				JsonObject cc = e.getAsJsonObject();
				JsonObject course = s.find("courses", "id", str(cc, "course_id"));
				int type = num(cc, "course_type");
				total[type] += num(course, "period");
				if (num(userCourse(s, p.get("user_id"), str(cc, "course_id")), "status") == 1) {
					done[type] += num(course, "period");
				}
			}
			JsonObject member = member(s, p.get("user_id"), str(c, "id"));
			JsonObject o = status(1);
			o.addProperty("user_score", num(c, "class_exam") == 0 ? -1 : member == null ? 0 : num(member, "score"));
			o.addProperty("requiredNum", total[0]);
			o.addProperty("electiveNum", total[1]);
			o.addProperty("requiredCompletedNum", done[0]);
			o.addProperty("electiveCompletedNum", done[1]);
			o.addProperty("requiredShouldCompletedNum", num(c, "requiredperiod"));
			o.addProperty("electiveShouldCompletedNum", num(c, "electiveperiod"));
			return o;
		});
	}

	private static JsonObject classCourses(PlatformServer s, String userId, String classId) {
		JsonObject c = s.find("classes", "id", String.valueOf(classId));
		if (c == null) {
			return message(0, "班级不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("courses")) {
			JsonObject cc = e.getAsJsonObject();
			JsonObject item = s.courseItem(s.find("courses", "id", str(cc, "course_id")));
			JsonObject uc = userCourse(s, userId, str(cc, "course_id"));
			item.add("course_id", cc.get("course_id"));
			item.add("course_type", cc.get("course_type"));
			item.addProperty("progress", num(uc, "progress"));
			item.addProperty("status", num(uc, "status"));
			list.add(item);
		}
		JsonObject o = status(1);
		o.add("user_course", list);
		return o;
	}

	private static JsonObject member(PlatformServer s, String userId, String classId) {
		for (JsonObject m : s.where("class_users", "class_id", String.valueOf(classId))) {
			if (str(m, "user_id").equals(userId)) {
				return m;
			}
		}
		return null;
	}

	/** The user's row for the course, or an empty object (status 0, progress 0) when there is none. */
	private static JsonObject userCourse(PlatformServer s, String userId, String courseId) {
		for (JsonObject uc : s.where("user_courses", "course_id", courseId)) {
			if (str(uc, "user_id").equals(userId)) {
				return uc;
			}
		}
		return new JsonObject();
	}
}
