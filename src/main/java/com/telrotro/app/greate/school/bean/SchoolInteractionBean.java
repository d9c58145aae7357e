/*
 * Describes one post in a school or class discussion area: ids, title, content, counters, media
 * paths and poster details, all String fields. Every accessor reads or writes only its own field,
 * with no parsing or checking, so unset fields read as null and values are stored as given. A post
 * links to its parent only through ParentPostId, a plain id string; the class holds no reference
 * to another post object.
 */
package com.telrotro.app.greate.school.bean;

public class SchoolInteractionBean {
	/**
	 * These fields are set independently: changing AddUserId does not touch v_AddUserName or
	 * v_AddUserPortraitPath.
	 */
	private String AddUserId;
	private String v_AddUserName;
	private String AddDate;
	private String EditUserId;
	private String v_EditUserName;
	private String EditDate;
	private String ViewCount;
	/**
	 * The school id carries the v_ prefix, so its accessors are getV_SchoolId and setV_SchoolId.
	 */
	private String v_SchoolId;//学校id
	private String v_SchoolName;
	/**
	 * ClassId has no v_ prefix, unlike the school id, so its accessors are the plain getClassId
	 * and setClassId.
	 */
	private String ClassId;//班级id 
	private String v_ClassName;
	private String PostId;//交流区id
	/**
	 * v_SchoolTypeId, v_GradeId and v_ClassTypeId are ids stored as text alongside ClassId, and
	 * nothing derives them from ClassId.
	 */
	private String v_SchoolTypeId;
	private String v_GradeId;
	private String v_ClassTypeId;
	private String IsValid;//是否有效
	private String StatusId;//状态
	private String v_StatusName;
	private String ClassPostTypeId;//班级交流类型
	private String v_ClassPostTypeName;
	private String SubjectId;//课程名称
	private String v_SubjectName;
	/**
	 * ParentPostId has no default: it reads null until set, and an empty string stays distinct
	 * from null. Code that tests for a parent must decide which of the two means none.
	 */
	private String ParentPostId;//父级帖子id
	private String v_ParentPostName;
	/**
	 * PostLevelId is free text here: the class lists no allowed visibility values, and
	 * v_PostLevelName is not derived from it.
	 */
	private String PostLevelId;//可见类型
	private String v_PostLevelName;
	private String PostName;//帖子名称/标题
	private String PostContent;//帖子内容
	/**
	 * The counters are text. LikeCount "10" and UnlikeCount "4" give a net of 10 - 4 = 6 only
	 * after Integer.parseInt on each, which throws NumberFormatException on null or non-numeric
	 * text.
	 */
	private String LikeCount;//赞同人数
	private String UnlikeCount;//反对人数
	private String CommentCount;//回复数量
	private String VideoPath;
	/**
	 * PhotoPathList is a single String, not a list, and the class defines no separator, so
	 * splitting it into separate paths is left to the caller.
	 */
	private String PhotoPathList;
	private String v_UserTypeName;
	/**
	 * v_ReplyCount is kept apart from CommentCount, and neither setter updates the other, so the
	 * two can disagree.
	 */
	private String v_ReplyCount;
	private String v_AddUserPortraitPath;
	
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getIsValid() {
		return IsValid;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
	}
	public String getStatusId() {
		return StatusId;
	}
	public void setStatusId(String statusId) {
		StatusId = statusId;
	}
	public String getV_StatusName() {
		return v_StatusName;
	}
	public void setV_StatusName(String v_StatusName) {
		this.v_StatusName = v_StatusName;
	}
	public String getAddUserId() {
		return AddUserId;
	}
	public void setAddUserId(String addUserId) {
		AddUserId = addUserId;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getEditUserId() {
		return EditUserId;
	}
	public void setEditUserId(String editUserId) {
		EditUserId = editUserId;
	}
	public String getV_EditUserName() {
		return v_EditUserName;
	}
	public void setV_EditUserName(String v_EditUserName) {
		this.v_EditUserName = v_EditUserName;
	}
	public String getEditDate() {
		return EditDate;
	}
	public void setEditDate(String editDate) {
		EditDate = editDate;
	}
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
	}
	public String getClassPostTypeId() {
		return ClassPostTypeId;
	}
	public void setClassPostTypeId(String classPostTypeId) {
		ClassPostTypeId = classPostTypeId;
	}
	public String getV_ClassPostTypeName() {
		return v_ClassPostTypeName;
	}
	public void setV_ClassPostTypeName(String v_ClassPostTypeName) {
		this.v_ClassPostTypeName = v_ClassPostTypeName;
	}
	public String getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}
	public String getV_SubjectName() {
		return v_SubjectName;
	}
	public void setV_SubjectName(String v_SubjectName) {
		this.v_SubjectName = v_SubjectName;
	}
	public String getParentPostId() {
		return ParentPostId;
	}
	public void setParentPostId(String parentPostId) {
		ParentPostId = parentPostId;
	}
	public String getV_ParentPostName() {
		return v_ParentPostName;
	}
	public void setV_ParentPostName(String v_ParentPostName) {
		this.v_ParentPostName = v_ParentPostName;
	}
	public String getPostLevelId() {
		return PostLevelId;
	}
	public void setPostLevelId(String postLevelId) {
		PostLevelId = postLevelId;
	}
	public String getV_PostLevelName() {
		return v_PostLevelName;
	}
	public void setV_PostLevelName(String v_PostLevelName) {
		this.v_PostLevelName = v_PostLevelName;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	public String getPostContent() {
		return PostContent;
	}
	public void setPostContent(String postContent) {
		PostContent = postContent;
	}
	public String getV_ClassName() {
		return v_ClassName;
	}
	public void setV_ClassName(String v_ClassName) {
		this.v_ClassName = v_ClassName;
	}
	public String getV_SchoolId() {
		return v_SchoolId;
	}
	public void setV_SchoolId(String v_SchoolId) {
		this.v_SchoolId = v_SchoolId;
	}
	public String getV_GradeId() {
		return v_GradeId;
	}
	public void setV_GradeId(String v_GradeId) {
		this.v_GradeId = v_GradeId;
	}
	public String getV_ClassTypeId() {
		return v_ClassTypeId;
	}
	public void setV_ClassTypeId(String v_ClassTypeId) {
		this.v_ClassTypeId = v_ClassTypeId;
	}
	public String getV_SchoolName() {
		return v_SchoolName;
	}
	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}
	public String getLikeCount() {
		return LikeCount;
	}
	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}
	public String getUnlikeCount() {
		return UnlikeCount;
	}
	public void setUnlikeCount(String unlikeCount) {
		UnlikeCount = unlikeCount;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getVideoPath() {
		return VideoPath;
	}
	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}
	public String getPhotoPathList() {
		return PhotoPathList;
	}
	public void setPhotoPathList(String photoPathList) {
		PhotoPathList = photoPathList;
	}
	public String getV_UserTypeName() {
		return v_UserTypeName;
	}
	public void setV_UserTypeName(String v_UserTypeName) {
		this.v_UserTypeName = v_UserTypeName;
	}
	public String getV_ReplyCount() {
		return v_ReplyCount;
	}
	public void setV_ReplyCount(String v_ReplyCount) {
		this.v_ReplyCount = v_ReplyCount;
	}
	public String getV_AddUserName() {
		return v_AddUserName;
	}
	public void setV_AddUserName(String v_AddUserName) {
		this.v_AddUserName = v_AddUserName;
	}
	public String getV_AddUserPortraitPath() {
		return v_AddUserPortraitPath;
	}
	public void setV_AddUserPortraitPath(String v_AddUserPortraitPath) {
		this.v_AddUserPortraitPath = v_AddUserPortraitPath;
	}
	/**
	 * The accessors for v_SchoolTypeId come last, after the poster fields; like every pair here,
	 * they touch only their own field.
	 */
	public String getV_SchoolTypeId() {
		return v_SchoolTypeId;
	}
	public void setV_SchoolTypeId(String v_SchoolTypeId) {
		this.v_SchoolTypeId = v_SchoolTypeId;
	}
	
}
