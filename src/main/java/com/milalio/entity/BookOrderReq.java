/*
 * Booking request that adds patient, senior doctor, treatment and file fields to the common fields
 * BaseRequest fills at construction. All of them are plain get/set pairs with no checks. Unlike
 * Appointment, it carries the patient's birthday as a long rather than an age.
 */
package com.milalio.entity;

import java.util.List;

public class BookOrderReq extends BaseRequest {

	private int seniorDoctorId;

	private String patientPhone;
	private String patientName;
	private int patientGender;
	/**
	 * patientBirthday and treatTime are longs, and both stay 0 when unset.
	 */
	private long patientBirthday;
	private String treatAddress;
	private long treatTime;
	private String symptomsDesc;
	/**
	 * Raw List, so any element type is accepted. When the request passes through
	 * JXGsonParser.toBody, BeanUtil.bean2Map decides how the list reaches the form body.
	 */
	private List files;

	public void setSeniorDoctorId(int seniorDoctorId) {
		this.seniorDoctorId = seniorDoctorId;
	}

	public void setPatientPhone(String patientPhone) {
		this.patientPhone = patientPhone;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPatientGender(int patientGender) {
		this.patientGender = patientGender;
	}

	public void setPatientBirthday(long patientBirthday) {
		this.patientBirthday = patientBirthday;
	}

	public void setTreatAddress(String treatAddress) {
		this.treatAddress = treatAddress;
	}

	public void setTreatTime(long treatTime) {
		this.treatTime = treatTime;
	}

	public void setSymptomsDesc(String symptomsDesc) {
		this.symptomsDesc = symptomsDesc;
	}

	public void setFiles(List files) {
		this.files = files;
	}

	public int getSeniorDoctorId() {
		return seniorDoctorId;
	}

	public String getPatientPhone() {
		return patientPhone;
	}

	public String getPatientName() {
		return patientName;
	}

	public int getPatientGender() {
		return patientGender;
	}

	public long getPatientBirthday() {
		return patientBirthday;
	}

	public String getTreatAddress() {
		return treatAddress;
	}

	public long getTreatTime() {
		return treatTime;
	}

	public String getSymptomsDesc() {
		return symptomsDesc;
	}

	public List getFiles() {
		return files;
	}
}
