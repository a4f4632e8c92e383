/*
 * Plain data holder for one appointment, with a getter and setter per field and no logic;
 * AppointmentDetailResq extends it with detail fields. Setters accept any value, so nothing here
 * ties status to statusText, treatMoney to money, or an id to its matching name. Whoever fills the
 * object has to keep those pairs consistent.
 */
package com.milalio.entity;

public class Appointment {
    private int appointmentId;
    private String transNo;
    /**
     * Each doctor id pairs with a name field below, and the two are set separately.
     */
    private int juniorDoctorId;
    private int seniorDoctorId;
    private String patientPhone;
    private String patientName;
    /**
     * Gender is an int code, and this class defines no values for it.
     */
    private int patientGender;
    private int patientAge;
    private String treatAddress;
    /**
     * treatTime is a long while insertTime and modifyTime are ints, so a value copied into either
     * of those must fit an int.
     */
    private long treatTime;
    /**
     * treatMoney and money are separate ints; neither is derived from the other here.
     */
    private int treatMoney;
    /**
     * Numeric status with a separate statusText; setting one leaves the other unchanged.
     */
    private int status;
    /**
     * Like every int field here, score is 0 until set.
     */
    private int score;
    private int insertTime;
    private String statusText;
    private int modifyTime;
    private String seniorDoctorName;
    private String juniorDoctorName;
    /**
     * The senior doctor has two titles, each kept both as an id and as a name.
     */
    private String seniorDoctorTitleName;
    private String seniorDoctorAcademicTitleName;
    private int seniorDoctorTitleId;
    private int seniorDoctorAcademicTitleId;
    private int money;
    /**
     * type is a plain int with no named values in this class.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public int getJuniorDoctorId() {
        return juniorDoctorId;
    }

    public void setJuniorDoctorId(int juniorDoctorId) {
        this.juniorDoctorId = juniorDoctorId;
    }

    public int getSeniorDoctorId() {
        return seniorDoctorId;
    }

    public void setSeniorDoctorId(int seniorDoctorId) {
        this.seniorDoctorId = seniorDoctorId;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public String getTreatAddress() {
        return treatAddress;
    }

    public void setTreatAddress(String treatAddress) {
        this.treatAddress = treatAddress;
    }

    public long getTreatTime() {
        return treatTime;
    }

    public void setTreatTime(long treatTime) {
        this.treatTime = treatTime;
    }

    public int getTreatMoney() {
        return treatMoney;
    }

    public void setTreatMoney(int treatMoney) {
        this.treatMoney = treatMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getSeniorDoctorTitleId() {
        return seniorDoctorTitleId;
    }

    public void setSeniorDoctorTitleId(int seniorDoctorTitleId) {
        this.seniorDoctorTitleId = seniorDoctorTitleId;
    }

    public int getSeniorDoctorAcademicTitleId() {
        return seniorDoctorAcademicTitleId;
    }

    public void setSeniorDoctorAcademicTitleId(int seniorDoctorAcademicTitleId) {
        this.seniorDoctorAcademicTitleId = seniorDoctorAcademicTitleId;
    }

    public String getJuniorDoctorName() {
        return juniorDoctorName;
    }

    public void setJuniorDoctorName(String juniorDoctorName) {
        this.juniorDoctorName = juniorDoctorName;
    }

    public String getSeniorDoctorName() {
        return seniorDoctorName;
    }

    public void setSeniorDoctorName(String seniorDoctorName) {
        this.seniorDoctorName = seniorDoctorName;
    }

    public String getSeniorDoctorTitleName() {
        return seniorDoctorTitleName;
    }

    public void setSeniorDoctorTitleName(String seniorDoctorTitleName) {
        this.seniorDoctorTitleName = seniorDoctorTitleName;
    }

    public String getSeniorDoctorAcademicTitleName() {
        return seniorDoctorAcademicTitleName;
    }

    public void setSeniorDoctorAcademicTitleName(String seniorDoctorAcademicTitleName) {
        this.seniorDoctorAcademicTitleName = seniorDoctorAcademicTitleName;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
