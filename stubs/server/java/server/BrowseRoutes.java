// Stands in for the platform server's catalogue endpoints: categories, subjects, channels, teachers,
// course lists and search, course detail, the user's course lists and micro-reading (part of the
// stand-in started by PlatformServer).
//
// Paths after /tm/ (params; reply). A "course list" is DownCourseBean {status:1, course:[{id, name,
// course_no, course_type (0 required, 1 elective, 2 micro), courseware_type, create_time, img, period,
// teacher_name}]}:
//   device/category.do -> {status:1, category_group:[{id, group_name, category:[{id, name}]}]} (3 groups)
//   device/category!categoryChild.do (category_id) -> {status:1, subject:[{id, name, type (2 micro),
//       create_time, img, introduction, course_count}]} of that category
//   device/course!list.do (subject_id, else category_id) -> course list of that subject / category
//   device/course!type.do (type) -> course list of that course_type
//   device/course!year.do (year) -> course list whose create_time starts with the year
//   device/channel!course.do (channel_id) -> course list of that channel
//   device/search.do (keyword) -> course list whose name contains the keyword
//   device/channel.do (channel_type 1|2) -> {status:1, channel:[{id, name, channel_type}]}
//   device/recommend!subject.do (category_id) -> {status:1, category:{id, name, subject:[...]}}: the
//       category's recommended subjects; unknown category -> {status:0}
//   device/recommend.do (user_id) -> {status:1, category:[{id, name, subject:[...]}]}: the categories
//       that have recommended subjects, each with those subjects; unknown user -> {status:0, message}
//   device/teacher.do (GET) -> {status:1, teacher:[{id, teacher_name, duty_title_short, avatar,
//       total_course, total_period, teacher_type}]}; teacher_type is one of the tab labels
//       "国内名师", "海外名师", "企业名师", "党校名师"
//   device/teacher!course.do (teacher_id) -> course list of that teacher
//   device/course.do (course_id) -> {status:1, course:{id, course_no, name, course_type, courseware_type,
//       create_time, img, period, teacher_name, teacher_id, category_id, subject_id, channel_id,
//       introduction}}; unknown course -> {status:0, message}
//   device/course!unelective.do (user_id) -> course list of the user's unfinished required courses
//   device/course!elective.do (user_id) -> course list of the user's unfinished elective (and micro) courses
//   device/course!syncData.do (user_id) -> course list of the user's completed courses
//   course/<course_no>/microreading.xml (GET) -> <microreading course_no><item sco_id sco_name sco_url>
//       <item .../></item></microreading>; unknown course -> 404
//   course/<course_no>/read/<sco_id>.html (GET) -> the reading page of that item; unknown -> 404
//   device/resource.do (user_id; GET query) -> HTML page listing the study files (resources: name, link);
//       unknown user -> 404
//   device/exam_user!classExam.do (class_id, user_id; GET query) -> HTML page of the class's exam: the exam
//       for a user signed up to a class with class_exam 1, else a page saying why not; unknown class -> 404
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.PlatformServer.message;
import static server.PlatformServer.num;
import static server.PlatformServer.status;
import static server.PlatformServer.str;

class BrowseRoutes {
	interface Filter {
		boolean keep(JsonObject course);
	}

	static void register(final PlatformServer s) {
		s.on("device/category.do", (p, m) -> {
			JsonObject o = status(1);
			o.add("category_group", s.list("category_groups"));
			return o;
		});
		s.on("device/category!categoryChild.do", (p, m) -> {
			JsonArray subjects = new JsonArray();
			for (JsonObject sub : s.where("subjects", "category_id", String.valueOf(p.get("category_id")))) {
				subjects.add(subjectItem(s, sub));
			}
			JsonObject o = status(1);
			o.add("subject", subjects);
			return o;
		});
		s.on("device/course!list.do", (p, m) -> p.containsKey("subject_id")
				? s.courseList(s.where("courses", "subject_id", p.get("subject_id")))
				: s.courseList(s.where("courses", "category_id", String.valueOf(p.get("category_id")))));
		s.on("device/course!type.do", (p, m) -> s.courseList(s.where("courses", "course_type", String.valueOf(p.get("type")))));
		s.on("device/course!year.do", (p, m) -> courses(s, c -> str(c, "create_time").startsWith(String.valueOf(p.get("year")))));
		s.on("device/channel!course.do", (p, m) -> s.courseList(s.where("courses", "channel_id", String.valueOf(p.get("channel_id")))));
		s.on("device/search.do", (p, m) -> courses(s, c -> str(c, "name").contains(p.containsKey("keyword") ? p.get("keyword") : "")));
		s.on("device/teacher!course.do", (p, m) -> s.courseList(s.where("courses", "teacher_id", String.valueOf(p.get("teacher_id")))));

		s.on("device/channel.do", (p, m) -> {
			JsonArray channels = new JsonArray();
			for (JsonElement c : s.list("channels")) {
				if (!p.containsKey("channel_type") || str(c.getAsJsonObject(), "channel_type").equals(p.get("channel_type"))) {
					channels.add(c);
				}
			}
			JsonObject o = status(1);
			o.add("channel", channels);
			return o;
		});

		s.on("device/recommend!subject.do", (p, m) -> {
			JsonObject category = null;
			for (JsonElement g : s.list("category_groups")) {
				for (JsonElement c : g.getAsJsonObject().getAsJsonArray("category")) {
					if (str(c.getAsJsonObject(), "id").equals(p.get("category_id"))) {
						category = c.getAsJsonObject();
					}
				}
			}
			if (category == null) {
				return status(0);
			}
			JsonObject o = status(1);
			o.add("category", recommended(s, category));
			return o;
		});

		s.on("device/recommend.do", (p, m) -> {
			if (s.user(p.get("user_id")) == null) {
				return message(0, "用户不存在");
			}
			JsonArray categories = new JsonArray();
			for (JsonElement g : s.list("category_groups")) {
				for (JsonElement c : g.getAsJsonObject().getAsJsonArray("category")) {
					JsonObject category = recommended(s, c.getAsJsonObject());
					if (category.getAsJsonArray("subject").size() > 0) {
						categories.add(category);
					}
				}
			}
			JsonObject o = status(1);
			o.add("category", categories);
			return o;
		});

		s.on("device/teacher.do", (p, m) -> {
			JsonArray teachers = new JsonArray();
			for (JsonElement e : s.list("teachers")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				int period = 0;
				List<JsonObject> courses = s.where("courses", "teacher_id", str(t, "id"));
				for (JsonObject c : courses) {
					period += num(c, "period");
				}
				t.addProperty("total_course", courses.size());
				t.addProperty("total_period", period);
				teachers.add(t);
			}
			JsonObject o = status(1);
			o.add("teacher", teachers);
			return o;
		});

		s.on("device/course.do", (p, m) -> {
			JsonObject c = s.find("courses", "id", String.valueOf(p.get("course_id")));
			if (c == null) {
				return message(0, "课程不存在");
			}
			JsonObject course = s.courseItem(c);
			for (String f : new String[] { "teacher_id", "category_id", "subject_id", "channel_id", "introduction" }) {
				course.add(f, c.get(f));
			}
			JsonObject o = status(1);
			o.add("course", course);
			return o;
		});

		s.on("device/course!unelective.do", (p, m) -> userCourses(s, p.get("user_id"), 0));
		s.on("device/course!elective.do", (p, m) -> userCourses(s, p.get("user_id"), 1));
		s.on("device/course!syncData.do", (p, m) -> userCourses(s, p.get("user_id"), 2));

		s.onPattern("course/([^/]+)/microreading\\.xml", (p, m) -> {
			JsonObject c = s.find("courses", "course_no", m.group(1));
			if (c == null) {
				return null;
			}
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<microreading course_no=\""
					+ escape(m.group(1)) + "\">\n");
			for (JsonElement e : c.getAsJsonArray("microreading")) {
				JsonObject item = e.getAsJsonObject();
				JsonArray children = item.has("children") ? item.getAsJsonArray("children") : new JsonArray();
				xml.append("  ").append(itemTag(s, m.group(1), item)).append(children.size() == 0 ? "/>\n" : ">\n");
				for (JsonElement child : children) {
					xml.append("    ").append(itemTag(s, m.group(1), child.getAsJsonObject())).append("/>\n");
				}
				if (children.size() > 0) {
					xml.append("  </item>\n");
				}
			}
			return xml.append("</microreading>\n").toString();
		});

		s.onPattern("course/([^/]+)/read/([^/]+)\\.html", (p, m) -> {
			JsonObject c = s.find("courses", "course_no", m.group(1));
			if (c != null) {
				for (JsonElement e : c.getAsJsonArray("microreading")) {
					List<JsonElement> items = new ArrayList<JsonElement>();
					items.add(e);
					if (e.getAsJsonObject().has("children")) {
						e.getAsJsonObject().getAsJsonArray("children").forEach(items::add);
					}
					for (JsonElement i : items) {
						if (str(i.getAsJsonObject(), "sco_id").equals(m.group(2))) {
							String name = escape(str(i.getAsJsonObject(), "sco_name"));
							return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
									+ "</h1><p>" + escape(str(c, "name")) + "</p></body></html>";
						}
					}
				}
			}
			return null;
		});

		s.on("device/resource.do", (p, m) -> {
			if (s.user(p.get("user_id")) == null) {
				return null;
			}
			StringBuilder list = new StringBuilder();
			for (JsonElement e : s.list("resources")) {
				JsonObject r = e.getAsJsonObject();
				list.append("<li><a href=\"").append(escape(str(r, "url"))).append("\">").append(escape(str(r, "name")))
						.append("</a></li>");
			}
			return page("学习资料", "<ul>" + list + "</ul>");
		});

		s.on("device/exam_user!classExam.do", (p, m) -> {
			JsonObject c = s.find("classes", "id", String.valueOf(p.get("class_id")));
			if (c == null) {
				return null;
			}
			boolean signed = false;
			for (JsonObject cu : s.where("class_users", "class_id", str(c, "id"))) {
				signed |= str(cu, "user_id").equals(p.get("user_id"));
			}
			String body = num(c, "class_exam") != 1 ? "<p>本班级没有考试</p>"
					: signed ? "<form><p>班级考试</p><button>开始考试</button></form>" : "<p>报名后才能参加考试</p>";
			return page(str(c, "class_name"), body);
		});
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
				+ "</h1>" + body + "</body></html>";
	}

	private static JsonObject courses(PlatformServer s, Filter filter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("courses")) {
			if (filter.keep(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return s.courseList(out);
	}

	/** kind 0: unfinished required, 1: unfinished elective or micro, 2: completed. */
	private static JsonObject userCourses(PlatformServer s, String userId, int kind) {
		if (s.user(userId) == null) {
			return message(0, "用户不存在");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject uc : s.where("user_courses", "user_id", userId)) {
			JsonObject c = s.find("courses", "id", str(uc, "course_id"));
			boolean done = num(uc, "status") == 1;
			if (c != null && (kind == 2 ? done : !done && (num(c, "course_type") == 0) == (kind == 0))) {
				out.add(c);
			}
		}
		return s.courseList(out);
	}

	/** A copy of the category with its subjects marked recommend 1. */
	private static JsonObject recommended(PlatformServer s, JsonObject category) {
		JsonArray subjects = new JsonArray();
		for (JsonObject sub : s.where("subjects", "category_id", str(category, "id"))) {
			if (num(sub, "recommend") == 1) {
				subjects.add(subjectItem(s, sub));
			}
		}
		JsonObject c = category.deepCopy();
		c.add("subject", subjects);
		return c;
	}

	private static JsonObject subjectItem(PlatformServer s, JsonObject sub) {
		JsonObject o = new JsonObject();
		for (String f : new String[] { "id", "name", "type", "create_time", "img", "introduction" }) {
			o.add(f, sub.get(f));
		}
		o.addProperty("course_count", s.where("courses", "subject_id", str(sub, "id")).size());
		return o;
	}

	private static String itemTag(PlatformServer s, String courseNo, JsonObject item) {
		String url = str(s.data, "course_share") + courseNo + "/read/" + str(item, "sco_id") + ".html";
		return "<item sco_id=\"" + escape(str(item, "sco_id")) + "\" sco_name=\"" + escape(str(item, "sco_name"))
				+ "\" sco_url=\"" + escape(url) + "\"";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
