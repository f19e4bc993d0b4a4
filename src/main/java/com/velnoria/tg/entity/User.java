/*
 * Represents the user's profile and account state, and is Serializable so the whole object can be
 * written out. Most members are plain getters and setters. The one with logic is isLogged, which
 * reports a login only when id is non-empty and the application says a saved lock pattern exists.
 * id and pwd start as empty strings, while every other reference field starts null until set.
 */
package com.velnoria.tg.entity;

import com.velnoria.tg.BaseApplication;

import java.io.Serializable;

public class User implements Serializable{
	
	/**
	 * Starts as the empty string rather than null, so a new User reports isLogged() false without
	 * reaching the lock-pattern check.
	 */
	private String id ="";
	
	private String userType;
	
	private String estateType;
	
	private String faren;
	
	private String houseImg;
	
	private String personImg11;
	
	private String personImg22;
	
	private String personImg1;
	
	private String personImg2;
	
	private String legalperson;
	
	private String legalperson1;
	
	private String legalperson2;
	
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEstateType() {
		return estateType;
	}

	public void setEstateType(String estateType) {
		this.estateType = estateType;
	}

	public String getFaren() {
		return faren;
	}

	public void setFaren(String faren) {
		this.faren = faren;
	}

	public String getHouseImg() {
		return houseImg;
	}

	public void setHouseImg(String houseImg) {
		this.houseImg = houseImg;
	}

	public String getPersonImg11() {
		return personImg11;
	}

	public void setPersonImg11(String personImg11) {
		this.personImg11 = personImg11;
	}

	public String getPersonImg22() {
		return personImg22;
	}

	public void setPersonImg22(String personImg22) {
		this.personImg22 = personImg22;
	}

	public String getPersonImg1() {
		return personImg1;
	}

	public void setPersonImg1(String personImg1) {
		this.personImg1 = personImg1;
	}

	public String getPersonImg2() {
		return personImg2;
	}

	public void setPersonImg2(String personImg2) {
		this.personImg2 = personImg2;
	}

	public String getLegalperson() {
		return legalperson;
	}

	public void setLegalperson(String legalperson) {
		this.legalperson = legalperson;
	}

	public String getLegalperson1() {
		return legalperson1;
	}

	public void setLegalperson1(String legalperson1) {
		this.legalperson1 = legalperson1;
	}

	public String getLegalperson2() {
		return legalperson2;
	}

	public void setLegalperson2(String legalperson2) {
		this.legalperson2 = legalperson2;
	}

	private String username;
	
	private String headImg;
	
	private boolean vipStatus;
	
	private String creditLimit;
	
	private String creditRating;
	
	private String cookieId;
	
	/**
	 * Account amounts are doubles, unlike the String creditLimit and creditRating.
	 */
	private double accountAmount;
	
	private double availableBalance;
	
	private boolean hasEmail;
	
	private boolean hasMobile;
	
	/**
	 * Its accessors keep the is prefix in their names, isIsAddBaseInfo and setIsAddBaseInfo,
	 * unlike isEmailVerified's pair isEmailVerified and setEmailVerified.
	 */
	private boolean isAddBaseInfo;
	
	private boolean isEmailVerified;
	
	/**
	 * Starts empty, not null, so getPwd and toString give an empty string before a password is
	 * set.
	 */
	private String pwd="";

	@Override
	public String toString() {
		// Builds a one-line summary of the fields from id through pwd; the profile fields declared
		// first, userType through legalperson2, are not included.
		return "User [id=" + id + ", username=" + username + ", headImg="
				+ headImg + ", vipStatus=" + vipStatus + ", creditLimit="
				+ creditLimit + ", creditRating=" + creditRating + ", cookieId=" + cookieId
				+ ", accountAmount=" + accountAmount + ", availableBalance=" + availableBalance
				+ ", hasEmail=" + hasEmail + ", hasMobile=" + hasMobile
				+ ", isAddBaseInfo=" + isAddBaseInfo + ", isEmailVerified=" + isEmailVerified
				+ ", pwd=" + pwd + "]";
	}

	public boolean isIsAddBaseInfo() {
		return isAddBaseInfo;
	}

	public void setIsAddBaseInfo(boolean isAddBaseInfo) {
		this.isAddBaseInfo = isAddBaseInfo;
	}

	public boolean isHasEmail() {
		return hasEmail;
	}

	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}

	public boolean isHasMobile() {
		return hasMobile;
	}

	public void setHasMobile(boolean hasMobile) {
		this.hasMobile = hasMobile;
	}

	public boolean isEmailVerified() {
		return isEmailVerified;
	}

	public void setEmailVerified(boolean isEmailVerified) {
		this.isEmailVerified = isEmailVerified;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public boolean getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(boolean vipStatus) {
		this.vipStatus = vipStatus;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public boolean isLogged(){
		// The checks short-circuit, so BaseApplication.getInstance() is reached only when id is
		// non-null and non-empty. For example, id "" returns false at once, while id "42" returns
		// whatever savedPatternExists() reports, which needs the application instance to be
		// available.
		return this.id != null && !this.id.isEmpty() && BaseApplication.getInstance().getLockPatternUtils().savedPatternExists();
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCookieId() {
		return cookieId;
	}

	public void setCookieId(String cookieId) {
		this.cookieId = cookieId;
	}

	public double getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}
}
