/*
 * Holds one account's profile as a plain mutable bean with no logic: personal text fields, several
 * int codes, a NameId or City option list declared beside each code, and an addBaseInfo flag.
 * Every getter returns the stored field and every setter overwrites it, so nothing here validates,
 * converts or cross-checks values; callers fill the bean and read it back.
 */
package com.velnoria.tg.entity;

import java.util.List;

public class AccountInforamtion {
	private String realName;
	private String idNo;
	private String email;
	private String sex;
	/**
	 * age and the int codes below default to 0 until set, so a 0 read back cannot be told apart
	 * from a value never assigned.
	 */
	private int age;
	private String cellPhone1;
	/**
	 * Any int is stored as given, whether or not some entry of the list declared beside it carries
	 * that value; the class never checks the pairing.
	 */
	private int higtestEdu;
	/**
	 * The list fields start as null and the class never creates them, so callers must null-check
	 * before iterating.
	 */
	private List<NameId> educationsList;
	private int registedPlacePro;
	private List<NameId> provinceList;
	private int registedPlaceCity;
	private List<City> cityList;
	private int maritalStatus;
	private List<NameId> maritalsList;
	private int carStatus;
	private List<NameId> carList;
	private int housrseStatus;
	private List<NameId> housesList;
	/**
	 * addBaseInfo is false until setAddBaseInfo(true) is called; its accessor is isAddBaseInfo,
	 * which makes the bean property name addBaseInfo.
	 */
	private boolean addBaseInfo;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCellPhone1() {
		return cellPhone1;
	}

	public void setCellPhone1(String cellPhone1) {
		this.cellPhone1 = cellPhone1;
	}

	public int getHigtestEdu() {
		return higtestEdu;
	}

	public void setHigtestEdu(int higtestEdu) {
		this.higtestEdu = higtestEdu;
	}

	public List<NameId> getEducationsList() {
		// Returns the same list object the setter received, not a copy, so changes made through it
		// are seen by every holder of this bean.
		return educationsList;
	}

	public void setEducationsList(List<NameId> educationsList) {
		this.educationsList = educationsList;
	}

	public int getRegistedPlacePro() {
		return registedPlacePro;
	}

	public void setRegistedPlacePro(int registedPlacePro) {
		this.registedPlacePro = registedPlacePro;
	}

	public List<NameId> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<NameId> provinceList) {
		this.provinceList = provinceList;
	}

	public int getRegistedPlaceCity() {
		return registedPlaceCity;
	}

	public void setRegistedPlaceCity(int registedPlaceCity) {
		this.registedPlaceCity = registedPlaceCity;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public List<NameId> getMaritalsList() {
		return maritalsList;
	}

	public void setMaritalsList(List<NameId> maritalsList) {
		this.maritalsList = maritalsList;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public List<NameId> getCarList() {
		return carList;
	}

	public void setCarList(List<NameId> carList) {
		this.carList = carList;
	}

	public int getHousrseStatus() {
		return housrseStatus;
	}

	public void setHousrseStatus(int housrseStatus) {
		this.housrseStatus = housrseStatus;
	}

	public List<NameId> getHousesList() {
		return housesList;
	}

	public void setHousesList(List<NameId> housesList) {
		this.housesList = housesList;
	}

	public boolean isAddBaseInfo() {
		return addBaseInfo;
	}

	public void setAddBaseInfo(boolean addBaseInfo) {
		this.addBaseInfo = addBaseInfo;
	}
}
