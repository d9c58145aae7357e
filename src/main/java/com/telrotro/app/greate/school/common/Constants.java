/*
 * Gathers shared int codes and string keys as compile-time constants. The int values are all
 * distinct, so code that switches on them can tell every case apart, and the string keys name
 * entries that writers and readers must spell identically. Because these are static final
 * primitives and strings, their values are inlined into classes that use them, so changing one
 * means recompiling those classes.
 */
package com.telrotro.app.greate.school.common;

public class Constants {

	public static final int SUCCESS_GET_HOME_VIDEO_LIST = 1;
	public static final int SUCCESS_GET_TYPE_VIDEO_LIST = 2;
	
	public static final int UPDATE_UI = 3;//更新界面

	public static final int SUCCESS_POST_TYPE = 4;
	public static final int SUCCESS_SUBJECT_LIST = 5;
	


	public static final String SCHOOL_ID = "school_id";
	
	
	public static final String PROGRAM_KIND_ID = "ProgramKindId";
	public static final String PROGRAM_KIND_NAME = "ProgramKindName";

	/**
	 * In hex, 0x1000 is 4096 and 0x1009 is 4105; REPEAT_CLICK at 0x1005 is declared after 0x1008
	 * but still falls inside the same block.
	 */
	public static final int FAIL_REQUEST = 0x1000;
	public static final int SUCCESS_REQUEST = 0x1001;
	public static final int SUCCESS_COMMENT = 0x1002;
	public static final int SUCCESS_ZAN = 0x1003;
	public static final int SUCCESS_COMMENT_LIST = 0x1004;
	public static final int SHOW_TOAST = 0x1006;
	public static final int SUCCESS_SEND_SMS = 0x1007;
	public static final int SUCCESS_SEND_HEAD = 0x1008;
	public static final int REPEAT_CLICK = 0x1005;
	public static final int TOKEN_FAIL = 0x1009;

	/**
	 * 0x10012 is 65554, well above the 0x1000 block; together with 0x10010, 0x10011 and 0x10014,
	 * these stay distinct from every other code here, including the decimal request codes 10001 to
	 * 10009.
	 */
	public static final int SUCCESS_COMPRESS = 0x10012;//压缩成功
	public static final int FAIL_COMPRESS = 0x10013;//压缩失败
	//键值记录的用户信息

	public static final int SUCCESS_USER_INFO = 0x10010;
	public static final int FAIL_USER_INFO = 0x10011;
	public static final int SUCCESS_DELETE = 0x10014;

	/**
	 * Keys come in two spellings, snake_case such as user_id and PascalCase such as SchoolId;
	 * SCHOOL_ID ("school_id") and KEY_SCHOOL_ID ("SchoolId") are different strings and cannot
	 * stand in for each other.
	 */
	public static final String KEY_USERID = "user_id";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_CHILD_NAME = "student_name";
	public static final String KEY_HOME_SCHOOL_NAME = "home_school_name";
	public static final String KEY_CLASS_NAME = "class_name";
	public static final String KEY_SCHOOL_NAME= "SchoolName";
	public static final String KEY_SUBJECT_ID = "subject_id";
	public static final String KEY_SCHOOL_ID = "SchoolId";
	public static final String KEY_SCHOOL_POST_ID = "PostId";
	public static final String KEY_CLASS_ID = "ClassId";
	public static final String KEY_PROGRAM_ID = "ProgramId";
	public static final String KEY_USER_INFO = "user_info";
	//发表帖子类型
	public static final String VALUE_POST_TYPE = "ClassPostType";
	public static final String VALUE_SUBJECT = "Subject";

	/**
	 * Request codes run from 10001 to 10009 in decimal, one value for each action named in the
	 * trailing comments.
	 */
	public static final int REQUEST_CODE_SELECT_SCHOOL = 10001;//选择学校
	public static final int REQUEST_CODE_TAKE_VIDEO = 10002;
	public static final int REQUEST_CODE_MY_CLASS = 10003;//查询我所在的班级
	public static final int REQUEST_CODE_POST_TYPE = 10004;//选择帖子类型
	public static final int REQUEST_CODE_SUBJECT_TYPE = 10005;//选择要上传的科目
	public static final int REQUEST_CODE_SEND_POST = 10006;//发送帖子
	public static final int REQUEST_CODE_UPDATE_INFO = 10007;//修改个人信息
	public static final int REQUEST_CODE_CHILD_LIST = 10008;//我的孩子列表
	public static final int REQUEST_CODE_ONE_SCHOOL_CLASS_LIST = 10009;//根据孩子id和学校id查询学校和班级列表


	public static final String FRAGMENT_SWITCH_KEY = "fragment_tag";
}
