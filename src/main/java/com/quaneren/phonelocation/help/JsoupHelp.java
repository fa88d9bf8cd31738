/*
 * Scrapes pages about missing people and turns them into JSON. getPeopleList fetches a list page
 * through HttpUtils.getPageString, parses it with Jsoup, builds one XunrenBean.PeopleListBean per
 * link in the first layui-row block, and serialises the XunrenBean with GsonUtil. getPeopleDetail
 * fetches a detail page and fills a PeopleDetail from the left column (photo, contact) and from
 * fixed row and cell positions of the first table in the right column. Both depend on exact class
 * attribute values and element positions in the page markup, so a different layout leaves fields
 * unset.
 */
package com.quaneren.phonelocation.help;

import com.quaneren.phonelocation.bean.PeopleDetail;
import com.quaneren.phonelocation.bean.XunrenBean;
import com.quaneren.phonelocation.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * jsoup对这个网站解析
 */
public class JsoupHelp {

    /**
     * HTML prefix that, together with FOOT, wraps a body fragment into a complete UTF-8 page.
     */
    public final static String HEAD = "<!DOCTYPE html>\n" +
            "<html lang=\"en\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <title>Title</title>\n" +
            "</head>\n" +
            "<body>";
    public final static String FOOT = "</body>\n" +
            "</html>";
    /**
     * Root address of the scraped site.
     */
    public final static String BASE_URL = "http://www.zgszrkdak.cn";

    //获取所有走失人口列表的json数据
    public static String getPeopleList(String currentPageUrl) {
        // Raw HTML of the list page; getPageString gives null on a non-200 status or an I/O error.
        String result = HttpUtils.getPageString(currentPageUrl);
        //加载html文本
        Document doc = Jsoup.parse(result);
        //走失人口列表
        XunrenBean mXunRen = new XunrenBean();

        // Matching on the attribute value means the class must be exactly layui-row, not merely
        // contain it. Only the first such block is read.
        Elements layui_row = doc.getElementsByAttributeValue("class", "layui-row");
        if (null != layui_row && layui_row.size() > 0) {
            Element element = layui_row.get(0);
            Elements elementsList = element.getElementsByTag("a");
            List<XunrenBean.PeopleListBean> mPeopleList = new ArrayList<>();
            // Each a tag under the block yields one entry, in document order.
            for (Element item : elementsList) {//获取a标签
                XunrenBean.PeopleListBean mPeopleBean = new XunrenBean.PeopleListBean();
                // The href is stored exactly as found, whether relative or absolute.
                String url = item.attr("href");
                mPeopleBean.setDetailUrl(url);

                // attr on the selection returns the value from the first img that has the
                // attribute, or an empty string when there is none, so name and head URL are then
                // empty rather than null.
                Elements imgs = item.select("img");//只要img标签
                mPeopleBean.setName(imgs.attr("alt"));
                String img_url = imgs.attr("src");
                mPeopleBean.setHeadUrl(img_url);

                // The entry is added before its optional fields are filled; since the list holds
                // the same object, the later setters still show up in it.
                mPeopleList.add(mPeopleBean);

                // Name-with-province and summary come from the first element of each class and
                // stay unset when that class is absent.
                Elements nameElements = item.getElementsByClass("name");
                if (null != nameElements && nameElements.size() > 0) {
                    mPeopleBean.setNameAndProvince(nameElements.get(0).text());
                }
                Elements summaryElements = item.getElementsByClass("summary");
                if (null != summaryElements && summaryElements.size() > 0) {
                    mPeopleBean.setSummary(summaryElements.get(0).text());
                }
            }
            mXunRen.setPeopleList(mPeopleList);
        }
        // Serialised whether or not the list block was found; without it, the JSON has no people
        // list.
        return GsonUtil.toJson(mXunRen);
    }

    //获取走失人口详细页面的json数据
    public static String getPeopleDetail(String currentPageUrl) {
        // Created before the try so that fields already found are still serialised when later
        // blocks are missing; any exception instead returns an empty string, which callers can
        // tell apart from JSON.
        PeopleDetail mPeopleDetail = new PeopleDetail();
        try {
            String pageString = HttpUtils.getPageString(currentPageUrl);
            Document doc = Jsoup.parse(pageString);

            // Exact class value again; without this container nothing is filled, and the JSON of
            // an empty PeopleDetail is returned.
            Elements layui_row = doc.getElementsByAttributeValue("class", "layui-row layui-col-space30");
            if (null != layui_row && layui_row.size() > 0) {
                //如果查找到了，就说明爬取到了该页面
                Element element = layui_row.get(0);
                Elements leftList = element.getElementsByClass("left");
                if (null != leftList && leftList.size() > 0) {
                    // Each left element overwrites the head URL, so with several the last one
                    // wins. Contact info keeps its earlier value when a left element has no
                    // contact block.
                    for (Element leftItem : leftList) {//图片联系方式
                        Elements imgItems = leftItem.select("img");
                        String headUrl = imgItems.attr("src");
                        mPeopleDetail.setHeadUrl(headUrl);
                        Elements contactList = leftItem.getElementsByClass("contact");
                        if (null != contactList && contactList.size() > 0) {
                            String contactInfo = contactList.get(0).text();
                            mPeopleDetail.setContactInfo(contactInfo);
                        }
                    }
                }
                // Right column, matched by its full two-class attribute value.
                Elements rightList = element.getElementsByAttributeValue("class", "layui-col-xs9 right");
                if (null != rightList && rightList.size() > 0) {
                    for (Element rightItem : rightList) {
                        // Only the first tbody is read, even if the column holds more tables.
                        Elements tableList = rightItem.getElementsByTag("tbody");
                        if (null != tableList && tableList.size() > 0) {
                            Elements trList = tableList.get(0).getElementsByTag("tr");
                            if (null != trList && trList.size() > 0) {
                                // Rows are read by position, and the row index decides which
                                // fields its cells fill. Rows 0 to 5 each carry two fields, in
                                // cells 1 and 3; cells 0 and 2 and any cell after 3 are skipped.
                                // For example, row 2 fills sex from cell 1 and native place from
                                // cell 3. Rows after 7 are ignored, and missing rows leave their
                                // fields unset.
                                for (int i = 0; i < trList.size(); i++) {
                                    Element trItem = trList.get(i);
                                    switch (i) {
                                        case 0:
                                            Elements tdList1 = trItem.getElementsByTag("td");
                                            if (null != tdList1 && tdList1.size() > 0) {
                                                for (int index = 0; index < tdList1.size(); index++) {
                                                    Element itemTd = tdList1.get(index);
                                                    if (index == 1) {//登记日期
                                                        mPeopleDetail.setRegisterDate(itemTd.text());
                                                    } else if (index == 3) {//编号
                                                        mPeopleDetail.setCode(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 1:
                                            Elements tdList2 = trItem.getElementsByTag("td");
                                            if (null != tdList2 && tdList2.size() > 0) {
                                                for (int index = 0; index < tdList2.size(); index++) {
                                                    Element itemTd = tdList2.get(index);
                                                    if (index == 1) {//姓名
                                                        mPeopleDetail.setName(itemTd.text());
                                                    } else if (index == 3) {//检索类型
                                                        mPeopleDetail.setSearchType(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 2:
                                            Elements tdList3 = trItem.getElementsByTag("td");
                                            if (null != tdList3 && tdList3.size() > 0) {
                                                for (int index = 0; index < tdList3.size(); index++) {
                                                    Element itemTd = tdList3.get(index);
                                                    if (index == 1) {//性别
                                                        mPeopleDetail.setSex(itemTd.text());
                                                    } else if (index == 3) {//籍贯
                                                        mPeopleDetail.setNativePlace(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 3:
                                            Elements tdList4 = trItem.getElementsByTag("td");
                                            if (null != tdList4 && tdList4.size() > 0) {
                                                for (int index = 0; index < tdList4.size(); index++) {
                                                    Element itemTd = tdList4.get(index);
                                                    if (index == 1) {//出生日期
                                                        mPeopleDetail.setBirthDate(itemTd.text());
                                                    } else if (index == 3) {//走失日期
                                                        mPeopleDetail.setMissingDate(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 4:
                                            Elements tdList5 = trItem.getElementsByTag("td");
                                            if (null != tdList5 && tdList5.size() > 0) {
                                                for (int index = 0; index < tdList5.size(); index++) {
                                                    Element itemTd = tdList5.get(index);
                                                    if (index == 1) {//身高
                                                        mPeopleDetail.setStature(itemTd.text());
                                                    } else if (index == 3) {//走失地点
                                                        mPeopleDetail.setMissingPlace(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 5:
                                            Elements tdList6 = trItem.getElementsByTag("td");
                                            if (null != tdList6 && tdList6.size() > 0) {
                                                for (int index = 0; index < tdList6.size(); index++) {
                                                    Element itemTd = tdList6.get(index);
                                                    if (index == 1) {//走失原因
                                                        mPeopleDetail.setMissingCause(itemTd.text());
                                                    } else if (index == 3) {//可能去向
                                                        mPeopleDetail.setMaybeGo(itemTd.text());
                                                    }
                                                }
                                            }
                                            break;
                                        case 6:
                                            Elements tdList7 = trItem.getElementsByTag("td");
                                            if (null != tdList7 && tdList7.size() > 0) {
                                                for (int index = 0; index < tdList7.size(); index++) {
                                                    Element itemTd = tdList7.get(index);
                                                    //设置寻人奖金
                                                    Elements strongList = itemTd.getElementsByTag("strong");
                                                    if (null != strongList && strongList.size() > 0) {
                                                        String moneyText = strongList.get(0).text();
                                                        mPeopleDetail.setReward(moneyText);
                                                    }
                                                }
                                            }
                                            break;
                                        case 7:
                                            Elements tdList8 = trItem.getElementsByTag("td");
                                            if (null != tdList8 && tdList8.size() > 0) {
                                                for (int index = 0; index < tdList8.size(); index++) {
                                                    Element itemTd = tdList8.get(index);
                                                    // Row 7 holds the description. Span texts in a cell
                                                    // are joined with no separator, so spans ab and cd
                                                    // give abcd, and each later cell with spans replaces
                                                    // the earlier result.
                                                    Elements spanList = itemTd.getElementsByTag("span");
                                                    if (null != spanList && spanList.size() > 0) {
                                                        StringBuilder text = new StringBuilder();
                                                        for (Element spanItem : spanList) {
                                                            text.append(spanItem.text());
                                                        }
                                                        mPeopleDetail.setDetailInfo(text.toString());
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Fields never found keep their defaults in the JSON.
        return GsonUtil.toJson(mPeopleDetail);
    }


}
