/*
 * Holds one missing person's detail page as plain strings. Every field has a setter and none has a
 * getter in this class, so code here only writes the values; nothing is parsed, checked or
 * derived.
 */
package com.quaneren.phonelocation.bean;

/**
 * A missing person's detail page, as JsoupHelp.getPeopleDetail reads it.
 */
public class PeopleDetail {
    /**
     * The picture address as it was set; whether it is relative or absolute depends on whoever
     * sets it.
     */
    private String headUrl;
    private String contactInfo;
    /**
     * Dates are stored as text in whatever form they were set, so comparing or sorting them needs
     * parsing elsewhere.
     */
    private String registerDate;
    private String code;
    private String name;
    private String searchType;
    private String sex;
    private String nativePlace;
    private String birthDate;
    private String missingDate;
    /**
     * Text as given, not a number.
     */
    private String stature;
    private String missingPlace;
    private String missingCause;
    private String maybeGo;
    /**
     * Text, not a number, so no arithmetic can be done on it as it stands.
     */
    private String reward;
    private String detailInfo;

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setMissingDate(String missingDate) {
        this.missingDate = missingDate;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    public void setMissingPlace(String missingPlace) {
        this.missingPlace = missingPlace;
    }

    public void setMissingCause(String missingCause) {
        this.missingCause = missingCause;
    }

    public void setMaybeGo(String maybeGo) {
        this.maybeGo = maybeGo;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }
}
