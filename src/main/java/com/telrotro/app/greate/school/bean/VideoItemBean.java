/*
 * Holds one program's listing data: an id and name, three int counters, a cover path, a school
 * name, and create, start and end dates kept as strings. The counters are primitive ints, so a new
 * instance reports 0 rather than null, and arithmetic on them needs no parsing.
 */
package com.telrotro.app.greate.school.bean;

public class VideoItemBean {

	private String ProgramId;
	private String ProgramName;
	/**
	 * CommentCount, ViewCount and LikeCount start at 0 and change only through their setters; no
	 * bounds are enforced, so any int, negative included, is stored as given.
	 */
	private int CommentCount;
	private int ViewCount;
	private int LikeCount;
	private String CoverPhotoPath;
	/**
	 * Dates are stored exactly as given, and StartDate and EndDate are not checked against each
	 * other or against CreateDate.
	 */
	private String CreateDate;
	private String StartDate;
	private String EndDate;
	private String v_SchoolName;
	public String getProgramId() {
		return ProgramId;
	}
	public void setProgramId(String programId) {
		ProgramId = programId;
	}
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public int getViewCount() {
		return ViewCount;
	}
	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}
	public int getLikeCount() {
		return LikeCount;
	}
	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}
	public String getCoverPhotoPath() {
		return CoverPhotoPath;
	}
	public void setCoverPhotoPath(String coverPhotoPath) {
		CoverPhotoPath = coverPhotoPath;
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
	public String getV_SchoolName() {
		return v_SchoolName;
	}
	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
}
