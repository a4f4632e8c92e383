/*
 * Holds one doctor's profile as the server sends it; the other screens read it through the
 * getters. Setters exist only for the fields a screen may change: name, avatar, gender, section
 * and its id, title and its id, hospital and expert type. The money and list fields are read-only
 * here. DoctorMaterialActivity parses each money string with Float.parseFloat and divides by 100,
 * and joins the two lists for display.
 */
package com.milalio.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A doctor's profile. It travels between screens as a Serializable extra. The three moneys are
 * amounts in cents, null when the doctor does not offer that type. treatTime maps mon..sun to "0"
 * none, "1" morning, "2" afternoon or "3" both.
 */
public class ProfileResp implements Serializable {
    private int userId;
    private String name;
    private String avatar;
    private int gender;
    private String section;
    private int sectionId;
    private String title;
    private int titleId;
    private String hospital;
    private int expertType;
    private String treatMoney;
    private String inspectMoney;
    private String admissionMoney;
    /**
     * Shown one per line: DoctorMaterialActivity joins the entries with a newline.
     */
    private List<String> treatAddress;
    /**
     * Its keys are the weekday strings, unlike TreatTimeMap and SaveTreatTime, which key the week
     * by the integers 1..7, so moving a week between them needs a key conversion.
     */
    private Map<String, String> treatTime;
    private String skills;
    /**
     * Shown on one line: DoctorMaterialActivity joins the entries with commas.
     */
    private List<String> recommendReason;
    private String phone;
    private String sUserPhone;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getExpertType() {
        return expertType;
    }

    public void setExpertType(int expertType) {
        this.expertType = expertType;
    }

    public String getTreatMoney() {
        return treatMoney;
    }

    public String getInspectMoney() {
        return inspectMoney;
    }

    public String getAdmissionMoney() {
        return admissionMoney;
    }

    public List<String> getTreatAddress() {
        return treatAddress;
    }

    public Map<String, String> getTreatTime() {
        return treatTime;
    }

    public String getSkills() {
        return skills;
    }

    public List<String> getRecommendReason() {
        return recommendReason;
    }

    public String getPhone() {
        return phone;
    }

    public String getsUserPhone() {
        return sUserPhone;
    }
}
