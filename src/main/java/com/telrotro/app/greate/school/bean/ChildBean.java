/*
 * Holds twenty-eight text values, one private String field per value, each exposed through a
 * getter that returns the field and a setter that overwrites it. No method reads a second field,
 * derives a value or checks its input, so setters may be called in any order, any subset may be
 * left unset, and an unset getter returns null. Callers must fill the fields and do any parsing of
 * the ids, dates or codes they hold.
 */
package com.telrotro.app.greate.school.bean;

public class ChildBean {
	
	/**
	 * Id-like values such as MemberId are text, so compare them with equals rather than ==; a
	 * leading zero or a trailing space is kept exactly as it was given.
	 */
	private String MemberId;
	private String IsValid;
	private String StatusId;
	private String v_StatusName;
	private String AddUserId;
	private String v_AddUserName;
	/**
	 * AddDate keeps whatever format the setter received, and dates compare only as strings, so
	 * String.compareTo puts "9" after "10".
	 */
	private String AddDate;
	private String ClassId;
	private String MemberUserId;
	private String ClassMemberTypeId;
	private String v_ClassMemberTypeName;
	private String UserTypeId;
	private String v_UserTypeName;
	private String v_ClassName;
	private String v_SchoolId;
	private String v_GradeId;
	private String v_GradeName;
	private String v_SchoolTypeId;
	private String v_SchoolName;
	private String MemberCode;
	private String ReporterKindId;
	private String ParentKindId;
	private String StudentId;
	private String v_ReporterKindName;
	private String v_ParentKindName;
	private String v_StudentName;
	private String v_MemberLoginName;
	
	private String v_MemberUserName;

	public String getMemberId() {
		return MemberId;
	}

	/**
	 * The capitalised field and the lowercase parameter have different names, so the bare
	 * assignment reaches the field. There is no null or blank check, so passing null simply clears
	 * the value.
	 */
	public void setMemberId(String memberId) {
		MemberId = memberId;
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

	/**
	 * Standard JavaBeans introspection reads this getter as the property v_StatusName, but reads
	 * getMemberId as memberId. It lowercases only the first letter, which here is the V before the
	 * underscore.
	 */
	public String getV_StatusName() {
		return v_StatusName;
	}

	/**
	 * The parameter has the same name as the field, so this. is required. A bare v_StatusName =
	 * v_StatusName would assign the parameter to itself and leave the field null.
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

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getMemberUserId() {
		return MemberUserId;
	}

	public void setMemberUserId(String memberUserId) {
		MemberUserId = memberUserId;
	}

	public String getClassMemberTypeId() {
		return ClassMemberTypeId;
	}

	public void setClassMemberTypeId(String classMemberTypeId) {
		ClassMemberTypeId = classMemberTypeId;
	}

	public String getV_ClassMemberTypeName() {
		return v_ClassMemberTypeName;
	}

	public void setV_ClassMemberTypeName(String v_ClassMemberTypeName) {
		this.v_ClassMemberTypeName = v_ClassMemberTypeName;
	}

	public String getUserTypeId() {
		return UserTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		UserTypeId = userTypeId;
	}

	public String getV_UserTypeName() {
		return v_UserTypeName;
	}

	public void setV_UserTypeName(String v_UserTypeName) {
		this.v_UserTypeName = v_UserTypeName;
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

	public String getV_GradeName() {
		return v_GradeName;
	}

	public void setV_GradeName(String v_GradeName) {
		this.v_GradeName = v_GradeName;
	}

	public String getV_SchoolTypeId() {
		return v_SchoolTypeId;
	}

	public void setV_SchoolTypeId(String v_SchoolTypeId) {
		this.v_SchoolTypeId = v_SchoolTypeId;
	}

	public String getV_SchoolName() {
		return v_SchoolName;
	}

	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}

	public String getMemberCode() {
		return MemberCode;
	}

	public void setMemberCode(String memberCode) {
		MemberCode = memberCode;
	}

	public String getReporterKindId() {
		return ReporterKindId;
	}

	public void setReporterKindId(String reporterKindId) {
		ReporterKindId = reporterKindId;
	}

	public String getParentKindId() {
		return ParentKindId;
	}

	public void setParentKindId(String parentKindId) {
		ParentKindId = parentKindId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getV_ReporterKindName() {
		return v_ReporterKindName;
	}

	public void setV_ReporterKindName(String v_ReporterKindName) {
		this.v_ReporterKindName = v_ReporterKindName;
	}

	public String getV_ParentKindName() {
		return v_ParentKindName;
	}

	public void setV_ParentKindName(String v_ParentKindName) {
		this.v_ParentKindName = v_ParentKindName;
	}

	public String getV_StudentName() {
		return v_StudentName;
	}

	public void setV_StudentName(String v_StudentName) {
		this.v_StudentName = v_StudentName;
	}

	public String getV_MemberLoginName() {
		return v_MemberLoginName;
	}

	public void setV_MemberLoginName(String v_MemberLoginName) {
		this.v_MemberLoginName = v_MemberLoginName;
	}

	/**
	 * Like every getter here, this returns null until its setter runs, because the class declares
	 * no constructor and object fields start as null.
	 */
	public String getV_MemberUserName() {
		return v_MemberUserName;
	}

	public void setV_MemberUserName(String v_MemberUserName) {
		this.v_MemberUserName = v_MemberUserName;
	}

	

}
