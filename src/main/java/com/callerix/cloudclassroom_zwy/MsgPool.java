package com.callerix.cloudclassroom_zwy;

/**
 * 消息池
 * 
 */
public class MsgPool {

	/** 进度改变 */
	public static final int PROGRESS_CHANGED = 0;
	/** 热门信息滚动 */
	public static final int HOT_INFO_ROLL = 1;
	/** 隐藏控制类 */
	public static final int HIDE_CONTROLLERVIEW = 2;
	/**总时间**/
	public static final int TIMING = 3;
	/** 单个播放时间*/
	public static final int SINGLETIME = 4;
	/** 隐藏单个播放时间*/
	public static final int HIDE_SINGLETIME = 5;
	/**显示文件大小*/
	public static final int SHOW_SIZE = 6;
	/**是否来自用户聊天消息*/
	public static final int ISFROMUSER = 7;
	/**隐藏PDF页数*/
	public static final int HIDEN_PDF_PAGE  = 10;
	/**初始页面进度*/
	public static final int STUDY_PROGRESS  = 11;
	/**xml解析完成*/
	public static final int UPDATE_XML_COMPLETE  = 12;
	/**xml解析有误*/
	public static final int UPDATE_XML_ERR  = 13;
	
}
