/*
 * Mirrors the JSON nesting: safehelp holds a list of categories, and each category has a name, a
 * hasMore flag and a list of name and phone entries. Only the entries are Parcelable, so a single
 * entry can be put in an Intent or Bundle on its own; the outer levels have getters only.
 */
package com.quaneren.phonelocation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * assets/safehelp.json: emergency and public service numbers by category.
 */
public class SafeHelpModel {
    private SafehelpBean safehelp;

    public SafehelpBean getSafehelp() {
        return safehelp;
    }

    public static class SafehelpBean {
        private List<CategoryListBean> categoryList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class CategoryListBean {
            private CategoryBean category;

            public CategoryBean getCategory() {
                return category;
            }

            public static class CategoryBean {
                private String categoryName;
                /**
                 * Carried as read; nothing in this class acts on it.
                 */
                private boolean hasMore;
                private List<ListBean> list;

                public String getCategoryName() {
                    return categoryName;
                }

                public boolean isHasMore() {
                    return hasMore;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean implements Parcelable {
                    private String name;
                    private String phone;

                    /**
                     * Reads in the same order writeToParcel writes, name then phone; changing one
                     * order without the other swaps the two values.
                     */
                    protected ListBean(Parcel in) {
                        name = in.readString();
                        phone = in.readString();
                    }

                    public String getName() {
                        return name;
                    }

                    public String getPhone() {
                        return phone;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(name);
                        dest.writeString(phone);
                    }

                    @Override
                    public int describeContents() {
                        // 0, since the entry holds no file descriptors.
                        return 0;
                    }

                    /**
                     * Android looks up this static CREATOR field by name to rebuild entries from a
                     * parcel, so it must stay public, static and named CREATOR.
                     */
                    public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                        @Override
                        public ListBean createFromParcel(Parcel in) {
                            return new ListBean(in);
                        }

                        @Override
                        public ListBean[] newArray(int size) {
                            return new ListBean[size];
                        }
                    };
                }
            }
        }
    }
}
