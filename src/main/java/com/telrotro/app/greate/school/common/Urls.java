/*
 * Builds each service endpoint as a string constant by joining one base address with a fixed path.
 * Every constant is computed once, when the class is first initialized, so the system property
 * must be set before any code touches Urls. Changing the property later has no effect on the
 * stored addresses.
 */
package com.telrotro.app.greate.school.common;

/**
 * The fields hold full addresses rather than bare paths, so a caller uses them as they are,
 * without adding the base again.
 */
public class Urls {

	// 服务地址，可由系统属性 school.service.url 指定（如 http://127.0.0.1:8080）
	public static final String BASIC_URL_2 = System.getProperty("school.service.url", "http://api.campus-tv.example");
	/**
	 * BASIC_URL supplies the separating slash, so each path below starts without one; for example,
	 * a base ending in a port number plus "/" plus "_app/wsAccount_User.asmx/Login" gives a single
	 * slash between them, while a property value that already ends in a slash would give two.
	 */
	public static final String BASIC_URL = BASIC_URL_2 + "/";
	
	//找回密码
	public static final String FORGET_PASSWORD = BASIC_URL + "_app/wsAccount_User.asmx/Reset_Password";
	//注册
	public static final String REGISTER = BASIC_URL + "_app/wsAccount_User.asmx/Add";
	//发送验证码
	public static final String SEND_SMS = BASIC_URL + "_app/wsAccount_User.asmx/SendValidateCode";
	//登录
	public static final String LOGIN = BASIC_URL + "_app/wsAccount_User.asmx/Login";
	//修改头像
	public static final String UPDATE_HEAD = BASIC_URL + "_app/wsAccount_User.asmx/Update_PortraitPath";
	//家庭关系选择
	public static final String PARENT_LIST = BASIC_URL + "_app/wsBase_Dictionary.asmx/List";
	//首页视频列表
	public static final String TYPE_VIDEO = BASIC_URL + "_app/wsPrograms_Program.asmx/List";
	//首页视频列表搜索栏
	public static final String HOME_SEARCH = BASIC_URL + "_app/wsPrograms_Program.asmx";
	//首页所有视频列表
	public static final String ALL_VIDEO = BASIC_URL + "_app/wsPrograms_Program.asmx/List_OnProgramKindId";
	
	//首页视频详情
	public static final String DETAIL_VIDEO = BASIC_URL + "_app/wsPrograms_Program.asmx/GetModel";
	//首页视频详情评论列表
	public static final String DETAIL_COMMENT_LIST = BASIC_URL + "_app/wsAssist_Comment.asmx/List";
	//首页视频详情赞
	public static final String HOME_GOOD =  BASIC_URL + "_app/wsPrograms_Program.asmx/Add_LikeCount";
	//首页视频详情评论
	public static final String HOME_COMMENT = BASIC_URL + "_app/wsAssist_Comment.asmx/Add";
	//我的孩子列表，包括孩子所在学校和班级
	public static final String MY_CHILD_LIST = BASIC_URL + "_app/wsClasses_Member.asmx/ListByMember";
	//个人信息
	public static final String PERSONAL_INFO = BASIC_URL + "_app/wsAccount_User.asmx/GetModel";
	//编辑个人信息
	public static final String EDIT_PERSONAL_INFO =BASIC_URL + "_app/wsAccount_User.asmx/Update";
	//修改密码
	public static final String CHANGE_PASSWORD = BASIC_URL + "_app/wsAccount_User.asmx/Update_Password";
	//成绩列表
	public static final String SCORE_LIST = BASIC_URL + "_app/wsClasses_Mark.asmx/List";
	//同学录
	public static final String CLASSMATES = BASIC_URL + "_app/wsClasses_Member.asmx/List";
	//学校列表
	public static final String SCHOOL_SELECT = BASIC_URL + "_app/wsSchools_School.asmx/List";
	//班级列表
	public static final String CLASSES = BASIC_URL + "_app/wsClasses_Class.asmx/List";
	//发表帖子
	public static final String SEND_POST = BASIC_URL + "_app/wsClasses_Post.asmx/Add";
	//中小学热点列表
	public static final String SCHOOL_INTERACTION_LIST =BASIC_URL + "_app/wsClasses_Post.asmx/List" ;
	//中小学热点详情
	public static final String SCHOOL_INTERACTION_DETAIL =BASIC_URL + "_app/wsClasses_Post.asmx/GetModel" ;
	//中小学热点赞
	public static final String INTERACTION_GOOD = BASIC_URL + "_app/wsClasses_Post.asmx/Add_LikeCount" ;
	//添加孩子
	public static final String PARENT_ADD_STUDENT = BASIC_URL + "_app/wsClasses_Member.asmx/Add" ;
	//删除帖子
	public static final String DELETE_POST = BASIC_URL + "_app/wsClasses_Post.asmx/Delete" ;
}
