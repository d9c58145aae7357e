/*
 * Carries the registered member's user id, which reads null until setUserId runs.
 */
package com.telrotro.app.greate.school.bean;

public class RegisterResultBean {
	private String UserId;//注册会员id

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
	
}
