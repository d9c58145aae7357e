/*
 * Describes one short video in a home list: ids, names, counters, dates, file paths and text, each
 * kept as a String field. Every accessor only reads or writes its one field, with no parsing,
 * checking or defaults. An unset field reads as null, and any value a caller passes, empty or
 * malformed, is kept as given. Numbers and dates stay text, so whoever reads them must parse them
 * and handle null or bad input.
 */
package com.telrotro.app.greate.school.bean;

public class HomeVideoItemBean {
	/**
	 * Fields keep a capital first letter while accessors use getX/setX. Under JavaBeans naming,
	 * the property for AddUserId is therefore addUserId, and the one for v_EditUserName stays
	 * v_EditUserName.
	 */
	private String AddUserId;
	private String AddDate;
	private String EditUserId;
	private String v_EditUserName;
	private String EditDate;
	/**
	 * The four counters are text, so a sum or sort needs parsing first. For example, ViewCount
	 * "12" and LikeCount "3" give 15 only after Integer.parseInt on each, and parseInt throws
	 * NumberFormatException on null or on text such as "1.2k".
	 */
	private String ViewCount;
	private String LikeCount;
	private String UnlikeCount;
	private String CommentCount;
	private String ProgramTypeId;
	private String v_ProgramTypeName;
	/**
	 * Each id field such as ProgramKindId sits next to a v_ field with a matching name, but the
	 * class keeps them independent, so setting one never updates the other.
	 */
	private String ProgramKindId;//节目种类
	private String v_ProgramKindName;
	private String ProgramId;//短视频id
	private String CreateDate;//创建时间
	private String v_VideoPathTypeName;
	private String v_StatusName;
	private String SchoolId;//学校id
	/**
	 * StartDate and EndDate are unchecked strings, so nothing here stops EndDate from being
	 * earlier than StartDate or either from being empty.
	 */
	private String StartDate;//开始时间
	private String EndDate;//结束时间
	private String ProgramName;//短视频名称
	/**
	 * IsValid, StatusId and IsRecommend are stored as raw text, and the class defines no accepted
	 * values, so comparisons must use the exact strings the data carries.
	 */
	private String IsValid;//是否有效
	private String StatusId;//状态
	private String v_AddUserName;
	private String VideoPath;//视频保存地址
	/**
	 * Being a String, a size such as "1048576" must go through Long.parseLong to be used as a
	 * number; 1048576 bytes divided by 1024 twice gives 1 MB.
	 */
	private String VideoSize;//视频大小（字节）
	/**
	 * To show a duration, parse first: "125" seconds gives 125 / 60 = 2 minutes and 125 % 60 = 5
	 * seconds, that is 2:05.
	 */
	private String VideoSecond;//视频时长（秒）
	private String VideoUserId;//视频提交人
	private String v_VideoUserName;
	private String VideoAuthor;//视频作者
	private String CoverPhotoPath;//封面图片
	/**
	 * Tags is a single string that the class never splits, so any separator inside is left for the
	 * caller to handle.
	 */
	private String Tags;//关键字
	private String Description;//描述
	private String Intro;//概要
	private String VideoPathTypeId;
	private String v_SchoolName;
	private String IsRecommend;
	/**
	 * ShareUrl, like VideoPath and CoverPhotoPath, is stored unchanged, with no check that it is a
	 * well-formed address.
	 */
	private String ShareUrl;
	
	public String getProgramId() {
		return ProgramId;
	}
	public void setProgramId(String programId) {
		ProgramId = programId;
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
	public String getV_AddUserName() {
		return v_AddUserName;
	}
	public void setV_AddUserName(String v_AddUserName) {
		this.v_AddUserName = v_AddUserName;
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
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}
	public String getV_VideoPathTypeName() {
		return v_VideoPathTypeName;
	}
	public void setV_VideoPathTypeName(String v_VideoPathTypeName) {
		this.v_VideoPathTypeName = v_VideoPathTypeName;
	}
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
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
	public String getProgramTypeId() {
		return ProgramTypeId;
	}
	public void setProgramTypeId(String programTypeId) {
		ProgramTypeId = programTypeId;
	}
	public String getV_ProgramTypeName() {
		return v_ProgramTypeName;
	}
	public void setV_ProgramTypeName(String v_ProgramTypeName) {
		this.v_ProgramTypeName = v_ProgramTypeName;
	}
	public String getProgramKindId() {
		return ProgramKindId;
	}
	public void setProgramKindId(String programKindId) {
		ProgramKindId = programKindId;
	}
	public String getV_ProgramKindName() {
		return v_ProgramKindName;
	}
	public void setV_ProgramKindName(String v_ProgramKindName) {
		this.v_ProgramKindName = v_ProgramKindName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public String getVideoPath() {
		return VideoPath;
	}
	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}
	public String getVideoSize() {
		return VideoSize;
	}
	public void setVideoSize(String videoSize) {
		VideoSize = videoSize;
	}
	public String getVideoSecond() {
		return VideoSecond;
	}
	public void setVideoSecond(String videoSecond) {
		VideoSecond = videoSecond;
	}
	public String getVideoUserId() {
		return VideoUserId;
	}
	public void setVideoUserId(String videoUserId) {
		VideoUserId = videoUserId;
	}
	public String getV_VideoUserName() {
		return v_VideoUserName;
	}
	public void setV_VideoUserName(String v_VideoUserName) {
		this.v_VideoUserName = v_VideoUserName;
	}
	public String getVideoAuthor() {
		return VideoAuthor;
	}
	public void setVideoAuthor(String videoAuthor) {
		VideoAuthor = videoAuthor;
	}
	public String getCoverPhotoPath() {
		return CoverPhotoPath;
	}
	public void setCoverPhotoPath(String coverPhotoPath) {
		CoverPhotoPath = coverPhotoPath;
	}
	public String getTags() {
		return Tags;
	}
	public void setTags(String tags) {
		Tags = tags;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getVideoPathTypeId() {
		return VideoPathTypeId;
	}
	public void setVideoPathTypeId(String videoPathTypeId) {
		VideoPathTypeId = videoPathTypeId;
	}
	public String getV_SchoolName() {
		return v_SchoolName;
	}
	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	
}
