/*
 * Describes one school: ids, display names, headcounts, address and contact text, domain, photo
 * path and descriptions, all as String fields. Each accessor reads or writes exactly its own field
 * with no conversion or check, so unset fields read as null and any passed value is stored as is.
 * Counts and dates are text, leaving parsing and error handling to callers.
 */
package com.telrotro.app.greate.school.bean;

public class SchoolBean {
	/**
	 * The add and edit user ids and dates are plain text, and nothing in the class fills them in
	 * automatically.
	 */
	private String AddUserId;
	private String v_AddUserName;
	private String AddDate;
	private String EditUserId;
	private String v_EditUserName;
	private String EditDate;
	private String ViewCount;
	private String SchoolTypeId;//学校类型
	private String v_SchoolTypeName;
	private String SchoolKindId;//学校种类
	private String v_SchoolKindName;
	/**
	 * TeacherCount, ClassCount and StudentCount are text, so a ratio needs parsing. StudentCount
	 * "600" and ClassCount "20" give 600 / 20 = 30 students per class, while ClassCount "0" would
	 * throw ArithmeticException in integer division.
	 */
	private String TeacherCount;//老师人数
	private String ClassCount;//班级数量
	private String StudentCount;//学生人数
	private String SchoolId;//学校id
	private String IsValid;//是否有效
	private String StatusId;//状态
	private String v_StatusName;
	/**
	 * v_ProvinceName, v_ProvinceId and v_CityName are stored apart from CityId. Setting CityId
	 * leaves them unchanged, so a caller that changes one must update the others itself.
	 */
	private String v_ProvinceName;
	private String SchoolName;//学校名称
	private String Address;//学校地址
	private String Tel;//电话
	private String SchoolMaster;//校长
	/**
	 * SecondDomainName is stored without validation, and an empty string and null are kept
	 * distinct.
	 */
	private String SecondDomainName;//自定义域名
	private String CityId;//城市id
	private String v_CityName;
	private String v_ProvinceId;
	/**
	 * PhotoPath is kept exactly as passed; the class does not resolve it against any base path.
	 */
	private String PhotoPath;//首页图片
	private String Description;//学校描述
	private String Intro;//概要
	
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
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}
	public String getSchoolTypeId() {
		return SchoolTypeId;
	}
	public void setSchoolTypeId(String schoolTypeId) {
		SchoolTypeId = schoolTypeId;
	}
	public String getV_SchoolTypeName() {
		return v_SchoolTypeName;
	}
	public void setV_SchoolTypeName(String v_SchoolTypeName) {
		this.v_SchoolTypeName = v_SchoolTypeName;
	}
	public String getSchoolKindId() {
		return SchoolKindId;
	}
	public void setSchoolKindId(String schoolKindId) {
		SchoolKindId = schoolKindId;
	}
	public String getV_SchoolKindName() {
		return v_SchoolKindName;
	}
	public void setV_SchoolKindName(String v_SchoolKindName) {
		this.v_SchoolKindName = v_SchoolKindName;
	}
	public String getTeacherCount() {
		return TeacherCount;
	}
	public void setTeacherCount(String teacherCount) {
		TeacherCount = teacherCount;
	}
	public String getClassCount() {
		return ClassCount;
	}
	public void setClassCount(String classCount) {
		ClassCount = classCount;
	}
	public String getStudentCount() {
		return StudentCount;
	}
	public void setStudentCount(String studentCount) {
		StudentCount = studentCount;
	}
	public String getSchoolName() {
		return SchoolName;
	}
	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getSchoolMaster() {
		return SchoolMaster;
	}
	public void setSchoolMaster(String schoolMaster) {
		SchoolMaster = schoolMaster;
	}
	public String getSecondDomainName() {
		return SecondDomainName;
	}
	public void setSecondDomainName(String secondDomainName) {
		SecondDomainName = secondDomainName;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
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
	/**
	 * The city and province accessors come after the descriptive ones, unlike the field order. The
	 * order has no effect, since each pair touches only its own field.
	 */
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getV_CityName() {
		return v_CityName;
	}
	public void setV_CityName(String v_CityName) {
		this.v_CityName = v_CityName;
	}
	public String getV_ProvinceName() {
		return v_ProvinceName;
	}
	public void setV_ProvinceName(String v_ProvinceName) {
		this.v_ProvinceName = v_ProvinceName;
	}
	public String getV_ProvinceId() {
		return v_ProvinceId;
	}
	public void setV_ProvinceId(String v_ProvinceId) {
		this.v_ProvinceId = v_ProvinceId;
	}
	/**
	 * getSchoolId is the last accessor, though SchoolId is declared mid-list; it returns null
	 * until setSchoolId runs.
	 */
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}
	
}
