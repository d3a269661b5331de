/*
 * Mutable holder for the values gathered during registration and password recovery: mobile, mail,
 * password, email code, security answer and question number, invitation code, agreement, payout
 * account and role. Each page sets only its own fields, and the others stay null or 0 until set.
 */
package com.obtatix.flashtag.model;

/**
 * 注册、找回密码流程中各页面之间共享的数据
 */
public class RegisterBean {

	String mobile;
	String mail;
	String password;
	String emailCode;
	String answer;
	String invitationCode;
	/**
	 * agreement is a String, not a boolean, so callers compare its text value.
	 */
	String agreement;
	String alipayAccount;
	/**
	 * questionNo and role are ints that default to 0, so 0 cannot be told apart from "never set";
	 * role is a String in UserBean, so the two need converting.
	 */
	int questionNo;
	int role;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmailCode() {
		return emailCode;
	}
	public void setEmailCode(String emailCode) {
		this.emailCode = emailCode;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getInvitationCode() {
		return invitationCode;
	}
	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
	public String getAgreement() {
		return agreement;
	}
	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}
	public String getAlipayAccount() {
		return alipayAccount;
	}
	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
	public int getQuestionNo() {
		return questionNo;
	}
	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
}
