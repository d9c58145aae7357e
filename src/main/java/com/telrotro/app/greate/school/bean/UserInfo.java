/*
 * Holds one user's profile as a flat set of string fields, each with a getter and setter that
 * store and return the value unchanged. Id fields sit next to matching v_-prefixed name fields, so
 * one record can carry both a code and its readable label without a lookup. Counts, dates, flags
 * and points are all kept as text, so callers must parse them before doing arithmetic or
 * comparisons. Implementing Serializable lets a whole record travel through Java serialization,
 * which works because every field is a String.
 */
package com.telrotro.app.greate.school.bean;

import java.io.Serializable;

/**
 * The serialized form follows the field set, because the JVM derives the stream version from the
 * class shape; adding, removing or renaming a field makes copies written before the change
 * unreadable.
 */
public class UserInfo implements Serializable {

	
	/**
	 * UserId identifies this record, while AddUserId and EditUserId refer to other users whose
	 * display names travel in v_AddUserName and v_EditUserName.
	 */
	private String UserId;
	/**
	 * Each Id and v_ name pair is set independently, and nothing here keeps StatusId and
	 * v_StatusName in step, so changing one leaves the other holding its old value.
	 */
	private String StatusId;
	private String v_StatusName;
	private String IsValid;
	private String AddUserId;
	private String v_AddUserName;
	/**
	 * Dates are raw strings in whatever format the producer wrote; this class neither parses nor
	 * validates them, so ordering or comparing them needs parsing elsewhere.
	 */
	private String AddDate;
	private String EditUserId;
	private String v_EditUserName;
	private String EditDate;
	/**
	 * These counters are strings, unlike the int counts in VideoItemBean; for example "12" must go
	 * through Integer.parseInt before adding 1, and null or non-numeric text throws there.
	 */
	private String FriendCount;
	private String FriendAskCount;
	private String ViewCount;
	private String SchoolId;
	private String v_SchoolName;
	private String UserTypeId;
	private String v_UserTypeName;
	private String ManagerTypeId;
	private String v_ManagerTypeName;
	private String GenderId;
	private String v_GenderName;
	private String UserName;
	private String Nickname;
	private String Password;
	private String UserMobile;
	private String UserEmail;
	private String RealName;
	private String PortraitPath;
	/**
	 * Token and TokenDate, like SessionID and SessionDate, are separate fields; setting one of a
	 * pair does not update the other.
	 */
	private String Token;
	private String TokenDate;
	private String SessionID;
	private String SessionDate;
	private String Birthday;
	private String TradeId;
	private String v_TradeName;
	private String HomeCityId;
	private String v_HomeCityName;
	private String MarriageStatusId;
	private String v_MarriageStatusName;
	private String LivingCityId;
	private String v_LivingCityName;
	private String Address;
	private String QQ;
	/**
	 * The Show* fields are text flags stored beside the data they govern; their accepted values
	 * are not defined here, so comparisons must use the producer's exact strings.
	 */
	private String ShowUserEmail;
	private String ShowQQ;
	private String ShowUserMobile;
	private String ShowAddress;
	private String UserRemark;
	private String UserPoint;
	/**
	 * Accessors hand back the stored reference directly; since String is immutable, a caller
	 * cannot change the record through a returned value, only through a setter.
	 */
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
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
	public String getIsValid() {
		return IsValid;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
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
	public String getFriendCount() {
		return FriendCount;
	}
	public void setFriendCount(String friendCount) {
		FriendCount = friendCount;
	}
	public String getFriendAskCount() {
		return FriendAskCount;
	}
	public void setFriendAskCount(String friendAskCount) {
		FriendAskCount = friendAskCount;
	}
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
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
	public String getManagerTypeId() {
		return ManagerTypeId;
	}
	public void setManagerTypeId(String managerTypeId) {
		ManagerTypeId = managerTypeId;
	}
	public String getV_ManagerTypeName() {
		return v_ManagerTypeName;
	}
	public void setV_ManagerTypeName(String v_ManagerTypeName) {
		this.v_ManagerTypeName = v_ManagerTypeName;
	}
	public String getGenderId() {
		return GenderId;
	}
	public void setGenderId(String genderId) {
		GenderId = genderId;
	}
	public String getV_GenderName() {
		return v_GenderName;
	}
	public void setV_GenderName(String v_GenderName) {
		this.v_GenderName = v_GenderName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getUserMobile() {
		return UserMobile;
	}
	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}
	public String getUserEmail() {
		return UserEmail;
	}
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getPortraitPath() {
		return PortraitPath;
	}
	public void setPortraitPath(String portraitPath) {
		PortraitPath = portraitPath;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getTokenDate() {
		return TokenDate;
	}
	public void setTokenDate(String tokenDate) {
		TokenDate = tokenDate;
	}
	public String getSessionID() {
		return SessionID;
	}
	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}
	public String getSessionDate() {
		return SessionDate;
	}
	public void setSessionDate(String sessionDate) {
		SessionDate = sessionDate;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getTradeId() {
		return TradeId;
	}
	public void setTradeId(String tradeId) {
		TradeId = tradeId;
	}
	public String getV_TradeName() {
		return v_TradeName;
	}
	public void setV_TradeName(String v_TradeName) {
		this.v_TradeName = v_TradeName;
	}
	public String getHomeCityId() {
		return HomeCityId;
	}
	public void setHomeCityId(String homeCityId) {
		HomeCityId = homeCityId;
	}
	public String getV_HomeCityName() {
		return v_HomeCityName;
	}
	public void setV_HomeCityName(String v_HomeCityName) {
		this.v_HomeCityName = v_HomeCityName;
	}
	public String getMarriageStatusId() {
		return MarriageStatusId;
	}
	public void setMarriageStatusId(String marriageStatusId) {
		MarriageStatusId = marriageStatusId;
	}
	public String getV_MarriageStatusName() {
		return v_MarriageStatusName;
	}
	public void setV_MarriageStatusName(String v_MarriageStatusName) {
		this.v_MarriageStatusName = v_MarriageStatusName;
	}
	public String getLivingCityId() {
		return LivingCityId;
	}
	public void setLivingCityId(String livingCityId) {
		LivingCityId = livingCityId;
	}
	public String getV_LivingCityName() {
		return v_LivingCityName;
	}
	public void setV_LivingCityName(String v_LivingCityName) {
		this.v_LivingCityName = v_LivingCityName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getShowUserEmail() {
		return ShowUserEmail;
	}
	public void setShowUserEmail(String showUserEmail) {
		ShowUserEmail = showUserEmail;
	}
	public String getShowQQ() {
		return ShowQQ;
	}
	public void setShowQQ(String showQQ) {
		ShowQQ = showQQ;
	}
	public String getShowUserMobile() {
		return ShowUserMobile;
	}
	public void setShowUserMobile(String showUserMobile) {
		ShowUserMobile = showUserMobile;
	}
	public String getShowAddress() {
		return ShowAddress;
	}
	public void setShowAddress(String showAddress) {
		ShowAddress = showAddress;
	}
	public String getUserRemark() {
		return UserRemark;
	}
	public void setUserRemark(String userRemark) {
		UserRemark = userRemark;
	}
	public String getV_SchoolName() {
		return v_SchoolName;
	}
	public void setV_SchoolName(String v_SchoolName) {
		this.v_SchoolName = v_SchoolName;
	}
	/**
	 * UserPoint is text like the counters, so it must be parsed before it is used as a number.
	 */
	public String getUserPoint() {
		return UserPoint;
	}
	public void setUserPoint(String userPoint) {
		UserPoint = userPoint;
	}
	/**
	 * Nickname is kept apart from UserName and RealName; each of the three is set on its own, and
	 * no getter falls back to another when one is null.
	 */
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	
	
}
