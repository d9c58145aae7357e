/*
 * Holds twenty-two text values, each in a private String field with a getter that returns it and a
 * setter that replaces it. Counts, dates and ids are all kept as strings and are neither parsed
 * nor checked, and no method links one field to another. A new instance has every field null until
 * its setter is called.
 */
package com.telrotro.app.greate.school.bean;

public class CommentBean {
	private String CommentId;
	private String IsValid;
	private String StatusId;
	private String v_StatusName;
	private String AddUserId;
	private String AddDate;
	private String EditDate;
	private String CommentTypeId;
	private String v_CommentTypeName;
	private String CommentKindId;
	private String v_CommentKindName;
	private String CommentName;
	private String CommentContent;
	/**
	 * LikeCount and UnlikeCount are independent text values. Nothing here increments them, keeps
	 * them numeric or stops them from going below zero.
	 */
	private String LikeCount;
	private String UnlikeCount;
	/**
	 * The main-object fields are separate. Setting MainObjectId does not clear or refresh
	 * MainObjectName, MainObjectUrl or the type fields, so callers must keep them in step.
	 */
	private String MainObjectTypeId;
	private String v_MainObjectTypeName;
	private String MainObjectId;
	private String MainObjectName;
	private String v_PortraitPath;
	private String MainObjectUrl;
	private String v_AddUserName;

	public String getCommentId() {
		return CommentId;
	}

	public void setCommentId(String commentId) {
		CommentId = commentId;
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

	/**
	 * The parameter shadows the field, so this. is required. Without it the assignment would
	 * target the parameter and the field would stay null.
	 */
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

	public String getEditDate() {
		return EditDate;
	}

	public void setEditDate(String editDate) {
		EditDate = editDate;
	}

	public String getCommentTypeId() {
		return CommentTypeId;
	}

	public void setCommentTypeId(String commentTypeId) {
		CommentTypeId = commentTypeId;
	}

	public String getV_CommentTypeName() {
		return v_CommentTypeName;
	}

	public void setV_CommentTypeName(String v_CommentTypeName) {
		this.v_CommentTypeName = v_CommentTypeName;
	}

	public String getCommentKindId() {
		return CommentKindId;
	}

	public void setCommentKindId(String commentKindId) {
		CommentKindId = commentKindId;
	}

	public String getV_CommentKindName() {
		return v_CommentKindName;
	}

	public void setV_CommentKindName(String v_CommentKindName) {
		this.v_CommentKindName = v_CommentKindName;
	}

	public String getCommentName() {
		return CommentName;
	}

	public void setCommentName(String commentName) {
		CommentName = commentName;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	/**
	 * Content is stored exactly as passed, with no trimming, length limit or check for null or
	 * empty text.
	 */
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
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

	public String getMainObjectTypeId() {
		return MainObjectTypeId;
	}

	public void setMainObjectTypeId(String mainObjectTypeId) {
		MainObjectTypeId = mainObjectTypeId;
	}

	public String getV_MainObjectTypeName() {
		return v_MainObjectTypeName;
	}

	public void setV_MainObjectTypeName(String v_MainObjectTypeName) {
		this.v_MainObjectTypeName = v_MainObjectTypeName;
	}

	public String getMainObjectId() {
		return MainObjectId;
	}

	public void setMainObjectId(String mainObjectId) {
		MainObjectId = mainObjectId;
	}

	public String getMainObjectName() {
		return MainObjectName;
	}

	public void setMainObjectName(String mainObjectName) {
		MainObjectName = mainObjectName;
	}

	public String getV_PortraitPath() {
		return v_PortraitPath;
	}

	public void setV_PortraitPath(String v_PortraitPath) {
		this.v_PortraitPath = v_PortraitPath;
	}

	public String getMainObjectUrl() {
		return MainObjectUrl;
	}

	public void setMainObjectUrl(String mainObjectUrl) {
		MainObjectUrl = mainObjectUrl;
	}

	public String getV_AddUserName() {
		return v_AddUserName;
	}

	/**
	 * Like every getter in the class, this returns null until the matching setter has run.
	 */
	public void setV_AddUserName(String v_AddUserName) {
		this.v_AddUserName = v_AddUserName;
	}

}
