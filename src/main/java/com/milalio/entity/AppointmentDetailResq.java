/*
 * Adds twelve detail fields to those inherited from Appointment, each a plain get/set pair with no
 * checks, so one object carries both the summary and the detail of an appointment.
 */
package com.milalio.entity;

import java.util.List;

public class AppointmentDetailResq extends Appointment {
	private String juniorDoctorAvatar; // 转诊医生头像
	private String seniorDoctorAvatar; // 特邀专家头像
	private int seniorDoctorGender; // 特邀专家性别

	private int seniorExpertType; // 专家（套餐)类型
	private String seniorDoctorHospital; // 专家所在医院
	/**
	 * The section is kept both as an id and as a name, set independently.
	 */
	private int seniorSectionId; // 接诊科室
	private String seniorSectionName; // 接诊科室
	private String seniorDoctorPhone; // 专家电话
	/**
	 * Both cancel fields are int codes with no values defined here; each is 0 until set.
	 */
	private int cancelSource; // 取消来源
	private int cancelBlame; // 取消责任
	private String symptomsDesc; // 病情描述
	/**
	 * setFiles stores the given list and getFiles returns that same list, so changes made through
	 * either are visible through the other. It is null when never set.
	 */
	private List<String> files; // 文件列表

	public int getSeniorDoctorGender() {
		return seniorDoctorGender;
	}

	public void setSeniorDoctorGender(int seniorDoctorGender) {
		this.seniorDoctorGender = seniorDoctorGender;
	}

	public void setJuniorDoctorAvatar(String juniorDoctorAvatar) {
		this.juniorDoctorAvatar = juniorDoctorAvatar;
	}

	public void setSeniorDoctorAvatar(String seniorDoctorAvatar) {
		this.seniorDoctorAvatar = seniorDoctorAvatar;
	}

	public String getJuniorDoctorAvatar() {
		return juniorDoctorAvatar;
	}

	public String getSeniorDoctorAvatar() {
		return seniorDoctorAvatar;
	}

	public int getSeniorExpertType() {
		return seniorExpertType;
	}

	public String getSeniorDoctorHospital() {
		return seniorDoctorHospital;
	}

	public int getSeniorSectionId() {
		return seniorSectionId;
	}

	public String getSeniorSectionName() {
		return seniorSectionName;
	}

	public String getSeniorDoctorPhone() {
		return seniorDoctorPhone;
	}

	public int getCancelSource() {
		return cancelSource;
	}

	public int getCancelBlame() {
		return cancelBlame;
	}

	public String getSymptomsDesc() {
		return symptomsDesc;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setSeniorExpertType(int seniorExpertType) {
		this.seniorExpertType = seniorExpertType;
	}

	public void setSeniorDoctorHospital(String seniorDoctorHospital) {
		this.seniorDoctorHospital = seniorDoctorHospital;
	}

	public void setSeniorSectionId(int seniorSectionId) {
		this.seniorSectionId = seniorSectionId;
	}

	public void setSeniorSectionName(String seniorSectionName) {
		this.seniorSectionName = seniorSectionName;
	}

	public void setSeniorDoctorPhone(String seniorDoctorPhone) {
		this.seniorDoctorPhone = seniorDoctorPhone;
	}

	public void setCancelSource(int cancelSource) {
		this.cancelSource = cancelSource;
	}

	public void setCancelBlame(int cancelBlame) {
		this.cancelBlame = cancelBlame;
	}

	public void setSymptomsDesc(String symptomsDesc) {
		this.symptomsDesc = symptomsDesc;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}
}
