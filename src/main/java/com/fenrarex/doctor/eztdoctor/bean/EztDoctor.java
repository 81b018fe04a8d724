/*
 * Plain data holder for a doctor profile: account ids, mobile and password, personal details,
 * title, hospital and department, rating and education. Each is a private field with a setter, and
 * most also have a getter. No validation or conversion happens here; values are stored exactly as
 * passed.
 */
package com.fenrarex.doctor.eztdoctor.bean;

/**
 * 医生（当前登录用户及列表中的医生）信息
 */
public class EztDoctor {

	/**
	 * 医生ID
	 */
	private String id;
	/**
	 * 用户ID
	 */
	private int userId;
	/**
	 * 用户编号
	 */
	private String userNo;
	/**
	 * 密码（MD5）
	 */
	private String password;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 姓名
	 */
	private String userName;
	/**
	 * 头像
	 */
	private String photo;
	/**
	 * 性别
	 */
	private int sex;
	/**
	 * 身份证号
	 */
	private String idCard;
	/**
	 * 省份
	 */
	private int province;
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 婚姻状况
	 */
	private int wedLock;
	/**
	 * 学历（字典levelOfEducation的值）
	 */
	private int culturalLeave;
	/**
	 * 擅长
	 */
	private String goodAt;
	/**
	 * 简介
	 */
	private String intro;
	/**
	 * 职称（字典doctorLevel的值）
	 */
	private int doctorLevel;
	/**
	 * 职称名称
	 */
	private String docLevelName;
	/**
	 * 医生类型
	 */
	private int doctorType;
	/**
	 * 医院ID
	 */
	private String hospitalId;
	/**
	 * 医院名称
	 */
	private String hosName;
	/**
	 * 医院简称
	 */
	private String hosShortName;
	/**
	 * 医院简介
	 */
	private String hospitalIntro;
	/**
	 * 医院图片
	 */
	private String hosPic;
	/**
	 * 科室ID
	 */
	private String deptId;
	/**
	 * 科室名称
	 */
	private String deptName;
	/**
	 * 医生科室关系ID
	 */
	private String doc_DeptId;
	/**
	 * 好评率
	 */
	private String rate;
	/**
	 * 一周放号数
	 */
	private String weekRpNum;
	/**
	 * 教育背景（字典levelOfEducation的值）
	 */
	private String docEducBg;
	/**
	 * 学术成就
	 */
	private String docAcademicSuc;
	/**
	 * id is a String while userId is an int, so the two identifiers cannot be compared without
	 * converting one of them.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * Stores the string exactly as given. No hashing or checking happens in this class, so any
	 * hashing must be done before calling.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setWedLock(int wedLock) {
		this.wedLock = wedLock;
	}
	/**
	 * culturalLeave takes an int while docEducBg takes a String, although both carry
	 * education-level values per their field notes. Code comparing the two must convert one side.
	 */
	public void setCulturalLeave(int culturalLeave) {
		this.culturalLeave = culturalLeave;
	}
	public String getGoodAt() {
		return goodAt;
	}
	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * doctorLevel holds the numeric code and docLevelName the text for it. They are set
	 * separately, so nothing here keeps them in step.
	 */
	public int getDoctorLevel() {
		return doctorLevel;
	}
	public void setDoctorLevel(int doctorLevel) {
		this.doctorLevel = doctorLevel;
	}
	public String getDocLevelName() {
		return docLevelName;
	}
	public void setDocLevelName(String docLevelName) {
		this.docLevelName = docLevelName;
	}
	public int getDoctorType() {
		return doctorType;
	}
	public void setDoctorType(int doctorType) {
		this.doctorType = doctorType;
	}
	/**
	 * hospitalId, hosName, hosShortName, hospitalIntro and hosPic are flat copies of hospital
	 * data. Moving the doctor to another hospital means setting each of them.
	 */
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public String getHosShortName() {
		return hosShortName;
	}
	public void setHosShortName(String hosShortName) {
		this.hosShortName = hosShortName;
	}
	public String getHospitalIntro() {
		return hospitalIntro;
	}
	public void setHospitalIntro(String hospitalIntro) {
		this.hospitalIntro = hospitalIntro;
	}
	public void setHosPic(String hosPic) {
		this.hosPic = hosPic;
	}
	/**
	 * deptId and deptName describe the department, while doc_DeptId links this doctor to it. All
	 * three are Strings set independently of one another.
	 */
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDoc_DeptId() {
		return doc_DeptId;
	}
	public void setDoc_DeptId(String doc_DeptId) {
		this.doc_DeptId = doc_DeptId;
	}
	/**
	 * rate and weekRpNum are kept as Strings, so any arithmetic or sorting on them needs parsing
	 * first.
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}
	public void setWeekRpNum(String weekRpNum) {
		this.weekRpNum = weekRpNum;
	}
	public String getDocEducBg() {
		return docEducBg;
	}
	public void setDocEducBg(String docEducBg) {
		this.docEducBg = docEducBg;
	}
	public String getDocAcademicSuc() {
		return docAcademicSuc;
	}
	public void setDocAcademicSuc(String docAcademicSuc) {
		this.docAcademicSuc = docAcademicSuc;
	}
}
