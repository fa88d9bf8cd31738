/*
 * Holds one page of the missing-persons list. For each entry, detailUrl and name can only be set,
 * while headUrl, nameAndProvince and summary can be both set and read; the list itself has only a
 * setter.
 */
package com.quaneren.phonelocation.bean;

import java.util.List;

/**
 * A page of the missing-persons list, as JsoupHelp.getPeopleList reads it.
 */
public class XunrenBean {
    private List<PeopleListBean> peopleList;

    public void setPeopleList(List<PeopleListBean> peopleList) {
        this.peopleList = peopleList;
    }

    public static class PeopleListBean {
        /**
         * Kept as it was set; this class joins no base address onto it.
         */
        private String detailUrl;
        private String name;
        private String headUrl;
        /**
         * One combined string; it is not split into name and province here.
         */
        private String nameAndProvince;
        private String summary;

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNameAndProvince() {
            return nameAndProvince;
        }

        public void setNameAndProvince(String nameAndProvince) {
            this.nameAndProvince = nameAndProvince;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
