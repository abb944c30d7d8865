/*
 * Holds the payment page configuration that Gson builds from JSON: one top display string, a
 * nested PayShowData block of page texts, and a list of PayWayBean entries for one group of
 * channels. Each annotated field accepts either its snake_case key or its camelCase alternate when
 * read, and Gson writes the snake_case key when serializing. There is no logic here, and a part
 * whose keys are absent from the JSON stays null.
 */
package com.weldania.base.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayChannelData {

    @SerializedName(value = "top_show_data", alternate = "topShowData")
    private String topShowData;                    // 头部展示数据

    @SerializedName(value = "show_data", alternate = "showData")
    private PayShowData showData;                  // 页面展示数据

    /**
     * Each element is a full PayWayBean, so the same channel fields and key aliases apply to every
     * list item.
     */
    @SerializedName(value = "mycard_channel_list", alternate = "myCardChannelList")
    private List<PayWayBean> mycardChannelList;    // MyCard 渠道列表

    public String getTopShowData() {
        return topShowData;
    }

    public void setTopShowData(String topShowData) {
        this.topShowData = topShowData;
    }

    public PayShowData getShowData() {
        return showData;
    }

    public void setShowData(PayShowData showData) {
        this.showData = showData;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's data; it
     * is null when the JSON had neither key.
     */
    public List<PayWayBean> getMycardChannelList() {
        return mycardChannelList;
    }

    public void setMycardChannelList(List<PayWayBean> mycardChannelList) {
        this.mycardChannelList = mycardChannelList;
    }

    public static class PayShowData {

        private String pageTitle;      // 页面标题

        private String pageSubtitle;   // 页面副标题

        private String pageNote;       // 页面说明

        private String pageDesc;       // 页面描述

        private String pageFooter;     // 页面底部

        private String pageBadge;      // 页面徽标

        public String getPageFooter() {
            return pageFooter;
        }

        public void setPageFooter(String pageFooter) {
            this.pageFooter = pageFooter;
        }

        public String getPageBadge() {
            return pageBadge;
        }

        public void setPageBadge(String pageBadge) {
            this.pageBadge = pageBadge;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public String getPageSubtitle() {
            return pageSubtitle;
        }

        public void setPageSubtitle(String pageSubtitle) {
            this.pageSubtitle = pageSubtitle;
        }

        public String getPageNote() {
            return pageNote;
        }

        public void setPageNote(String pageNote) {
            this.pageNote = pageNote;
        }

        public String getPageDesc() {
            return pageDesc;
        }

        public void setPageDesc(String pageDesc) {
            this.pageDesc = pageDesc;
        }
    }
}
