/*
 * Describes one exam mark: the mark id, the student, the exam, the score and related names and
 * dates, all as String fields. Every accessor reads or writes only its own field, with no
 * conversion, so unset fields read as null. Score stays text, so ranking or averaging needs
 * parsing first.
 */
package com.telrotro.app.greate.school.bean;

public class ScoreBean {
	private String MarkId;//成绩id
	private String IsValid;//是否有效
	private String StatusId;//状态
	private String v_StatusName;
	private String AddUserId;//添加用户id
	private String v_AddUserName;
	private String AddDate;//添加时间
	/**
	 * ExamId and MemberUserId hold ids as text, while v_ExamName and v_MemberUserName are separate
	 * fields that no setter keeps in step with them.
	 */
	private String ExamId;//考试名称
	private String MemberUserId;//学生姓名
	private String v_MemberUserName;
	private String v_MemberLoginName;
	/**
	 * Score is a String, so decimals stay as written. Averaging "85.5" and "90" means
	 * Double.parseDouble on each, giving (85.5 + 90) / 2 = 87.75, and parseDouble throws
	 * NullPointerException on null.
	 */
	private String Score;//学生分数
	private String v_ExamName;
	private String v_SubjectName;
	/**
	 * v_SubjectId, v_ClassId, v_ExamStatusId and v_ExamDate are stored independently of ExamId,
	 * and nothing derives them from it.
	 */
	private String v_SubjectId;
	private String v_ExamStatusId;
	private String v_ClassId;
	private String v_ClassName;
	private String v_ExamDate;
	
	
	public String getMarkId() {
		return MarkId;
	}
	public void setMarkId(String markId) {
		MarkId = markId;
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
	public String getExamId() {
		return ExamId;
	}
	public void setExamId(String examId) {
		ExamId = examId;
	}
	public String getMemberUserId() {
		return MemberUserId;
	}
	public void setMemberUserId(String memberUserId) {
		MemberUserId = memberUserId;
	}
	public String getV_ExamName() {
		return v_ExamName;
	}
	public void setV_ExamName(String v_ExamName) {
		this.v_ExamName = v_ExamName;
	}
	public String getV_MemberLoginName() {
		return v_MemberLoginName;
	}
	public void setV_MemberLoginName(String v_MemberLoginName) {
		this.v_MemberLoginName = v_MemberLoginName;
	}
	public String getV_MemberUserName() {
		return v_MemberUserName;
	}
	public void setV_MemberUserName(String v_MemberUserName) {
		this.v_MemberUserName = v_MemberUserName;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getV_SubjectName() {
		return v_SubjectName;
	}
	public void setV_SubjectName(String v_SubjectName) {
		this.v_SubjectName = v_SubjectName;
	}
	public String getV_SubjectId() {
		return v_SubjectId;
	}
	public void setV_SubjectId(String v_SubjectId) {
		this.v_SubjectId = v_SubjectId;
	}
	public String getV_ExamStatusId() {
		return v_ExamStatusId;
	}
	public void setV_ExamStatusId(String v_ExamStatusId) {
		this.v_ExamStatusId = v_ExamStatusId;
	}
	public String getV_ClassId() {
		return v_ClassId;
	}
	public void setV_ClassId(String v_ClassId) {
		this.v_ClassId = v_ClassId;
	}
	public String getV_ClassName() {
		return v_ClassName;
	}
	public void setV_ClassName(String v_ClassName) {
		this.v_ClassName = v_ClassName;
	}
	/**
	 * v_ExamDate is text, so ordering marks by date needs parsing in whatever format the data
	 * uses. A plain string sort matches date order only for fixed-width, year-first text.
	 */
	public String getV_ExamDate() {
		return v_ExamDate;
	}
	public void setV_ExamDate(String v_ExamDate) {
		this.v_ExamDate = v_ExamDate;
	}
	
}
