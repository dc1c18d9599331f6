/*
 * Turns downloaded course files into stored data. getManifestList walks microreading XML with a
 * pull parser and replaces the course's miniread rows. getClassCourseList saves class courses
 * through MyDbHelper. readList pulls one named array out of a JSON object for the channel and
 * group lists. Every reader goes through FileUtil, so a missing file yields no rows or an empty
 * list.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.util.Xml;

import com.callerix.cloudclassroom_zwy.bean.Channel1;
import com.callerix.cloudclassroom_zwy.bean.Course;
import com.callerix.cloudclassroom_zwy.bean.CourseJsonBean;
import com.callerix.cloudclassroom_zwy.bean.CourseTBean;
import com.callerix.cloudclassroom_zwy.bean.GroupList;
import com.callerix.cloudclassroom_zwy.bean.MiniRead;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 解析下载的 xml / json 文件
 */
public class Parse {
	private Context context;

	public Parse(Context context) {
		this.context = context;
	}

	public String ReadTxtFile(String path) {
		return FileUtil.ReadTxtFile(path);
	}

	/**
	 * 解析课程的 manifest；kind 1 = 微阅读 microreading.xml：一级 item 存为 group_id "0"、type 1 的
	 * MiniRead，子 item 存为 group_id = 父 sco_id、type 2 的 MiniRead，替换该课程原有的微阅读记录
	 */
	public void getManifestList(Course course, String xmlPath, int kind) {
		// Any other kind is ignored.
		if (kind != 1) {
			return;
		}
		List<MiniRead> items = new ArrayList<MiniRead>();
		// parents is a stack of the sco_ids of items still open; peek gives the direct parent of a
		// nested item. For item A containing B, which contains C: A is stored with group 0 and
		// type 1, B with group A and type 2, and C with group B and type 2.
		LinkedList<String> parents = new LinkedList<String>();
		InputStream in = null;
		try {
			in = new FileInputStream(xmlPath);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					MiniRead item = new MiniRead();
					item.setCourse_id(course.getId());
					item.setSco_id(parser.getAttributeValue(null, "sco_id"));
					item.setSco_name(parser.getAttributeValue(null, "sco_name"));
					item.setSco_url(parser.getAttributeValue(null, "sco_url"));
					item.setGroup_id(parents.isEmpty() ? "0" : parents.peek());
					item.setType(parents.isEmpty() ? 1 : 2);
					items.add(item);
					// The push comes after the item is recorded, so it becomes the parent of its
					// own children. The pop at its end tag restores the outer item.
					parents.push(item.getSco_id());
				} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					parents.pop();
				}
			}
			// Old rows are deleted only after the whole file has parsed, so a parse error leaves
			// the previous rows in place.
			DbUtils dbUtils = MyDbHelper.getInstance(context).getDbUtils();
			dbUtils.execNonQuery(new SqlInfo("DELETE FROM miniread WHERE course_id = ?", course.getId()));
			for (MiniRead item : items) {
				dbUtils.save(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 把班级课程接口返回的 user_course 保存到数据库 */
	public void getClassCourseList(int tabIndex, String jsonPath, MyDbHelper dbHelper) {
		String json = FileUtil.ReadTxtFile(jsonPath);
		// A missing or non-JSON file saves nothing.
		if (!FileUtil.isJson(json)) {
			return;
		}
		CourseTBean<CourseJsonBean> bean = new Gson().fromJson(json,
				new TypeToken<CourseTBean<CourseJsonBean>>() {
				}.getType());
		// Only a reply with status 1 is stored, and each course is saved together with the
		// caller's tabIndex.
		if (bean.status == 1 && bean.user_course != null) {
			for (CourseJsonBean course : bean.user_course) {
				dbHelper.saveClassCourse(tabIndex, course);
			}
		}
	}

	public ArrayList<Channel1> getChannelList(String jsonPath) {
		return readList(jsonPath, "channel", new TypeToken<ArrayList<Channel1>>() {
		}.getType());
	}

	public ArrayList<GroupList> getGroup(String jsonPath) {
		return readList(jsonPath, "group", new TypeToken<ArrayList<GroupList>>() {
		}.getType());
	}

	/** 读取 json 文件中名为 key 的数组；文件缺失或不是 json 时返回空列表 */
	private <T> ArrayList<T> readList(String jsonPath, String key, Type listType) {
		String json = FileUtil.ReadTxtFile(jsonPath);
		if (FileUtil.isJson(json)) {
			JsonElement root = JsonParser.parseString(json);
			// A top-level array, or an object without key, falls through to an empty list.
			if (root.isJsonObject() && root.getAsJsonObject().has(key)) {
				ArrayList<T> list = new Gson().fromJson(root.getAsJsonObject().get(key), listType);
				// Gson gives null for a JSON null value, which also ends as an empty list.
				if (list != null) {
					return list;
				}
			}
		}
		return new ArrayList<T>();
	}
}
