/*
 * Collects the server addresses the client calls, all as string constants. Nearly every one joins
 * the base HTTP, the segment "/device/" and an action path such as "login.do" or "course!list.do",
 * so all requests share one base. UPDATE_URL instead joins the base with "/" and a package path,
 * and HTTPCOURSE is written out in full rather than derived from HTTP. Nothing here sends a
 * request: callers take a constant and hand it to whatever performs the call, usually adding their
 * own parameters.
 */
package com.callerix.cloudclassroom_zwy;

/**
 * The fields are static final and their initializers join only constants, so the compiler folds
 * each into one constant string and copies it into every class that reads it. After changing HTTP
 * or a path, the callers must be recompiled too, or they keep the old address. HTTPCOURSE is the
 * exception: it is not final, so it is read at run time and can be reassigned. Some names share
 * one address: CLASS and URL_CLASSINFO are both "clazz.do", and STUDY_CLASS_APPLY and
 * URL_CLASS_SIGN are both "clazz!sign.do". Editing one of a pair does not change the other.
 */
public class HttpUrls {
	// 基本url
	public static final String HTTP = "http://classroom.example/tm";
	/**
	 * The base just above feeds every endpoint that follows, so changing it moves all device
	 * actions at once. HTTPCOURSE, spelled out on its own, does not move with it.
	 */
	public static final String URL_SCAN = HTTP + "/device/" + "login!checkCodeLogin.do";//扫描自动登陆
	/**
	 * Unlike the other endpoints, this one skips "/device/": it resolves to the base plus
	 * "/app/CloudClassRoom.apk".
	 */
	public static final String UPDATE_URL = HTTP + "/" + "app/CloudClassRoom.apk";
	/**
	 * 登录
	 */
	public static final String LOGIN_URL = HTTP + "/device/" + "login.do";
	/**
	 * 修改密码
	 */
	public static final String CHANGE_PASSWORD_URL = HTTP + "/device/" + "change_password.do";
	/**
	 * 课程列表信息
	 */
	public static final String COURSE_LIST_URL = HTTP + "/device/" + "course!list.do";
	/**
	 * 最多更新
	 */
	public static final String CHANNEL_URL = HTTP + "/device/" + "channel.do";
	/**
	 * 学科导航
	 */
	public static final String SUBJECT_URL = HTTP + "/device/" + "subject.do";
	/**
	 * 课程推荐,轮播
	 */
	public static final String RECOMMEND_URL = HTTP + "/device/" + "recommend.do";
	/**
	 * 专题推荐
	 */
	public static final String RECOMMEND_SUBJECT_URL = HTTP + "/device/" + "recommend!subject.do";
	/**
	 * 课程列表
	 */
	public static final String COURSE_URL = HTTP + "/device/" + "course.do";
	/**
	 * 课程练习
	 */
	public static final String COURSE_EXAM_URL = HTTP + "/device/" + "course_exam!start.do";
	/**
	 * 用户记录
	 */
	public static final String USER_RECORD_URL = HTTP + "/device/" + "user_record!record.do";
	/**
	 * 学科导航课程列表
	 */
	public static final String CATEGORY_URL = HTTP + "/device/" + "category.do";
	/**
	 * 教师
	 */
	public static final String TEACHER_MORE_URL = HTTP + "/device/" + "teacher.do";
	/**
	 * 学科导航子目录
	 */
	public static final String CATEGORY_CHILD_URL = HTTP + "/device/" + "category!categoryChild.do";
	/**
	 * 课程生效日期
	 */
	public static final String COURSE_YEAR_URL = HTTP + "/device/" + "course!year.do";
	/**
	 * 课程类型
	 */
	public static final String COURSE_TYPE_URL = HTTP + "/device/" + "course!type.do";
	/**
	 * 日期时间
	 */
	public static final String DATETIME_URL = HTTP + "/device/" + "datetime.do";
	/**
	 * 用户课表
	 */
	public static final String COURSE_ELECTIVE_URL = HTTP + "/device/" + "course!elective.do";
	/**
	 * 用户课程关系添加
	 */
	public static final String USER_COURSE_URL = HTTP + "/device/" + "user_course.do";
	/**
	 * 用户课表
	 */
	public static final String COURSE_UNELECTIVE_URL = HTTP + "/device/" + "course!unelective.do";
	/**
	 * 用户课程关系更新
	 */
	public static final String USER_STATUS_URL = HTTP + "/device/" + "user_status.do";
	/**
	 * 课程评论列表
	 */
	public static final String COMMENT_LIST_URL = HTTP + "/device/" + "comment!list.do";
	/**
	 * 提交评论
	 */
	public static final String COMMENT_SEND_URL = HTTP + "/device/" + "comment!send.do";
	/**
	 * 用户课程信息
	 */
	public static final String SYNC_DATA_URL = HTTP + "/device/" + "course!syncData.do";
	/**
	 * 注册推送
	 */
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/" + "notice!register.do";
	/**
	 * 群体讨论
	 */
	public static final String NOTICE_URL = HTTP + "/device/" + "notice.do";
	/**
	 * 精彩课程
	 */
	public static final String channel_hot_url = HTTP + "/device/" + "channel!hot.do";
	/**
	 * 名师堂
	 */
	public static final String TEACHER_URL = HTTP + "/device/" + "teacher!course.do";
	/**
	 * 上传头像
	 */
	public static final String UPLOAD_AVATAR_URL = HTTP + "/device/" + "upload_avatar.do";
	/**
	 * 最近更新
	 */
	public static final String channel_newCourse_url = HTTP + "/device/" + "channel!newCourse.do";
	/**
	 * 个人组群
	 */
	public static final String GROUP_URL = HTTP + "/device/" + "group!list.do";
	/**
	 * 组群统计
	 */
	public static final String GROUP_USER_URL = HTTP + "/device/" + "group!user.do";
	/**
	 * 加入组群
	 */
	public static final String JOIN_URL = HTTP + "/device/" + "group!join.do";
	/**
	 * 搜索组群
	 */
	public static final String SEARCH_URL = HTTP + "/device/" + "search.do";
	/**
	 * 微课堂
	 */
	public static final String MICRO_URL = HTTP + "/device/" + "subject!microcourse.do";
	/**
	 * 退出组群
	 */
	public static final String QUIT_URL = HTTP + "/device/" + "group!quit.do";
	/**
	 * 评论
	 */
	public static final String EVALUATION_URL = HTTP + "/device/" + "evaluation.do";

	/**
	 * 同步学习记录
	 */
	public static final String STUDY_SYNC_URL = HTTP + "/device/" + "study_sync.do";
	/**
	 * 测试
	 */
	public static final String TEST_URL = HTTP + "/device/" + "exam_user!getExamList.do";
	/**
	 * 班级考试
	 */
	public static final String EXAM_URL = HTTP + "/device/" + "exam_user!classExam.do";

	/**
	 * 班级
	 */
	public static final String USER_CLASS = HTTP + "/device/" + "user_class.do";

	/**
	 * 班级课程
	 */
	public static final String CLAZZ_COURSE_URL = HTTP + "/device/" + "clazz!course.do";
	/**
	 * 学习记录
	 */
	public static final String URL_CLASS_STUDY = HTTP + "/device/" + "clazz!studyCourse.do";
	/**
	 * 学习营课程进度url
	 */
	public static final String URL_CLASS_STUDY_PROGRESS = HTTP + "/device/" + "clazz!detail.do";
	/**
	 *  学习营详情url
	 */
	public static final String URL_CLASS_DETAIL = HTTP + "/device/" + "clazz!classDetail.do";
	/**
	 * 学习营测验url
	 */
	public static final String URL_CLASS_EXAM =HTTP + "/device/" + "exam_user!classExamStart.do";
	/**
	 * 学习营简介
	 */
	public static final String CLASS = HTTP + "/device/" + "clazz.do";
	/**
	 * 班级信息
	 */
	public static final String URL_CLASSINFO = HTTP + "/device/" + "clazz.do";
	/**
	 * 管理班级
	 */
	public static final String MANAGER_CLASS = HTTP + "/device/" + "teacher_class.do";
	/**
	 * 班级用户
	 */
	public static final String CLASS_USER_URL = HTTP + "/device/" + "clazz!user.do";

	/**
	 * 推荐资源
	 */
	public static final String RESOURCE_URL = HTTP + "/device/" + "resource.do";

	/**
	 * 报名班级
	 */
	public static final String STUDY_CLASS_APPLY = HTTP + "/device/" + "clazz!sign.do";

	/**
	 * 最新微课堂
	 */
	public static final String URL_CHANEL_NEW_MICROCOURSE = HTTP + "/device/" + "channel!newMicroCourse.do";

	/**
	 * 上课记录
	 */
	public static final String TEACHING_COURSE_URL = HTTP + "/device/" + "clazz!schedule.do";

	/**
	 * 文件包地址
	 */
	public static String HTTPCOURSE = "http://classroom.example/tm/course/";
	/**
	 * 学习营加入课程(多个课程)
	 */
	public static final String URL_CLASS_SIGN = HTTP + "/device/" + "clazz!sign.do";
	
	/**
	 * 学习营退出课程(多个课程)
	 */
	public static final String URL_CANCEL_CLASS_SIGN = HTTP + "/device/" + "clazz!cancelSign.do";
	
	/**
	 * 笔记分享到班级
	 */
	public static final String COURSE_NOTE_URL = HTTP + "/device/" + "course_note.do";
	
	/**
	 *笔记列表 
	 */
	public static final String COURSE_NOTE_SAVE_URL = HTTP + "/device/" + "course_note!save.do";
	
	/**
	 * 拍照列表
	 */
	public static final String PHOTO_URL = HTTP + "/device/" + "photo.do";
	/**
	 * 上传拍照
	 */
	public static final String PHOTO_UPLOAD_URL = HTTP + "/device/" + "photo!upload.do";
	/**
	 * 删除拍照
	 */
	public static final String PHOTO_DELETE_URL = HTTP + "/device/" + "photo!delete.do";
	/**
	 *赞数量 
	 */
	public static final String PHOTO_ZANCOUNT_URL = HTTP + "/device/" + "photo!zancount.do";
	/**
	 * 赞
	 */
	public static final String ZAN_URL = HTTP + "/device/" + "photo!zan.do";
	/**
	 * 捕获异常
	 */
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/" + "exception!push.do";
	/**
	 * Pairs with CATCH_EXCEPTION_URL: both use the exception action under "/device/", one with
	 * "push" and this one with "list". Keep both on the same base and resource name if either is
	 * changed.
	 */
	public static final String GET_EXCEPTION_URL = HTTP + "/device/" + "exception!list.do";
	/**
	 * 版本检测
	 */
	public static final String VERSION_CHECK_URL = HTTP + "/device/" + "version_check.do";
	
	
	/**
	 * 聊天
	 */
	public static final String CHAT_URL =HTTP + "/device/" + "chat.do" ;
	/**
	 * 发送聊天消息
	 */
	public static final String CHAT_SUBMIT_URL =HTTP + "/device/" + "chat!submit.do" ;
	
	/**
	 * 群体讨论中的发送消息(发送、回复、评论)
	 */
	public static final String SEND_NOTICE_URL = HTTP + "/device/" + "notice!send.do";
}
