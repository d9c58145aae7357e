/*
 * Holds twenty-nine text values, among them ids, names, dates and counts, each in a private String
 * field with a plain getter and setter. No method touches more than one field, so the object has
 * no cross-field rule: nothing keeps a name in step with its id, or a count in step with anything.
 * Values go in and come out exactly as given, null included, and only the default constructor
 * exists.
 */
package com.telrotro.app.greate.school.bean;

public class ClassBean {
	
	private String ClassId;
	private String IsValid;
	private String StatusId;
	private String v_StatusName;
	private String AddUserId;
	private String v_AddUserName;
	private String AddDate;
	private String EditUserId;
	private String v_EditUserName;
	private String EditDate;
	private String SchoolId;
	private String GradeId;
	private String v_GradeName;
	private String v_SchoolTypeId;
	private String v_SchoolTypeName;
	private String ClassTypeId;
	private String v_ClassTypeName;
	/**
	 * Nothing here relates StartDate to EndDate, so an end that is earlier than the start is
	 * stored without complaint.
	 */
	private String StartDate;
	private String EndDate;
	/**
	 * The counts are held as text, so any arithmetic needs parsing first: "3" + "1" on these
	 * values gives "31", not 4. A non-numeric string fails only when some caller parses it.
	 */
	private String ApprovedStudentCount;
	private String WaitingStudentCount;
	private String ClassName;
	private String Description;
	private String Intro;
	private String v_SchoolName;
	private String v_MemberUserCount;
	private String v_PostCount;
	private String PhotoPath;
	private String ViewCount;
	
	/**
	 * Accessor order does not follow field order. The GradeId pair sits after the Intro pair, and
	 * the school-type pairs sit after the v_SchoolName pair, so find accessors by name rather than
	 * by position.
	 */
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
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
	/**
	 * Every setter here accepts null or an empty string and overwrites the previous value. Nothing
	 * records whether a setter has run, so a later read cannot tell an unset field from one set to
	 * null.
	 */
	public void setEditUserId(String editUserId) {
		EditUserId = editUserId;
	}
	public String getV_EditUserName() {
		return v_EditUserName;
	}
	/**
	 * The parameter shadows the field, so this. is needed. Without it the parameter would assign
	 * to itself and v_EditUserName would stay null.
	 */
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
	public String getV_GradeName() {
		return v_GradeName;
	}
	public void setV_GradeName(String v_GradeName) {
		this.v_GradeName = v_GradeName;
	}
	public String getClassTypeId() {
		return ClassTypeId;
	}
	public void setClassTypeId(String classTypeId) {
		ClassTypeId = classTypeId;
	}
	public String getV_ClassTypeName() {
		return v_ClassTypeName;
	}
	public void setV_ClassTypeName(String v_ClassTypeName) {
		this.v_ClassTypeName = v_ClassTypeName;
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
	public String getApprovedStudentCount() {
		return ApprovedStudentCount;
	}
	public void setApprovedStudentCount(String approvedStudentCount) {
		ApprovedStudentCount = approvedStudentCount;
	}
	public String getWaitingStudentCount() {
		return WaitingStudentCount;
	}
	public void setWaitingStudentCount(String waitingStudentCount) {
		WaitingStudentCount = waitingStudentCount;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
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
	public String getGradeId() {
		return GradeId;
	}
	public void setGradeId(String gradeId) {
		GradeId = gradeId;
	}
	public String getV_SchoolName() {
		return v_SchoolName;
	}
	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}
	public String getV_SchoolTypeId() {
		return v_SchoolTypeId;
	}
	public void setV_SchoolTypeId(String v_SchoolTypeId) {
		this.v_SchoolTypeId = v_SchoolTypeId;
	}
	public String getV_SchoolTypeName() {
		return v_SchoolTypeName;
	}
	public void setV_SchoolTypeName(String v_SchoolTypeName) {
		this.v_SchoolTypeName = v_SchoolTypeName;
	}
	public String getV_MemberUserCount() {
		return v_MemberUserCount;
	}
	public void setV_MemberUserCount(String v_MemberUserCount) {
		this.v_MemberUserCount = v_MemberUserCount;
	}
	public String getV_PostCount() {
		return v_PostCount;
	}
	public void setV_PostCount(String v_PostCount) {
		this.v_PostCount = v_PostCount;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	/**
	 * Returns the stored text unchanged; reading it never increments or otherwise changes the
	 * count.
	 */
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}
	

}
