/*
 * Describes one recharge order as plain data: number, amount, currency and time strings, an int
 * type and count, the chosen channel as a ChannelInfo, a fee block as an OrderFee, a list of
 * PayWayBean channel options and many display strings. Each private field has a getter and a
 * setter, while the public fields are read and written directly. There is no logic, and unlike
 * PayWayBean the class does not implement Parcelable.
 */
package com.weldania.base.pay;

import java.util.List;

public class RechargeOrderBean {

    /**
     * 订单信息
     */
    private String orderNo;

    /**
     * 充值金额
     */
    private String orderAmount;

    /**
     * 充值货币
     */
    private String orderCurrency;

    /**
     * 充值渠道
     */
    private ChannelInfo orderChannel;
    /**
     * Holds full PayWayBean objects, so each entry carries that channel's amounts, fees and parcel
     * support; the getter returns this list itself, not a copy.
     */
    private List<PayWayBean> orderChannelList;

    /**
     * 充值时间
     */

    private String orderTime;


    /**
     * 充值方式
     */
    private int orderType;


    /**
     * Like orderType, an int that is 0 until set, so a zero here cannot be told apart from a value
     * never supplied.
     */
    private int orderCount;

    private String orderIcon;
    private String orderExtra;
    private String orderSubtitle;
    private String orderTag;
    /**
     * Public fields with no accessors; callers assign and read them directly, and nothing in this
     * class uses their content.
     */
    public OrderPaymentData orderPayment;
    public String extraV;
    public String extraW;
    public String extraX;
    public String extraY;
    public String extraZ;
    public String extraA;
    public String extraB;
    public String extraC;
    public String extraD;
    public String extraE;
    public String extraF;
    public String extraG;
    public String extraH;
    public String extraI;
    public String extraJ;
    public String extraK;
    public String extraL;

    /**
     * This setter appears before the orderTitle declaration, which Java allows inside a class
     * body.
     */
    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    private String orderTitle;//大标题
    private String orderDesc;//充值描述
    private String orderRate;
    private String orderTips;
    private String orderStatusText;
    /**
     * 备注
     */
    private String orderRemark;

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    /**
     * Returns the stored ChannelInfo, a separate class from PayWayBean that holds only code, name,
     * description and icon strings.
     */
    public ChannelInfo getOrderChannel() {
        return orderChannel;
    }

    /**
     * 手续费信息
     */
    private OrderFee orderFee;

    /**
     * A single string, unlike PayWayBean's LimitData, which splits a limit into start and end.
     */
    private String orderLimit;

    public String getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(String orderLimit) {
        this.orderLimit = orderLimit;
    }

    public void setOrderSubtitle(String orderSubtitle) {
        this.orderSubtitle = orderSubtitle;
    }

    public String getOrderSubtitle() {
        return orderSubtitle;
    }

    public void setOrderIcon(String orderIcon) {
        this.orderIcon = orderIcon;
    }

    public String getOrderIcon() {
        return orderIcon;
    }

    /**
     * 注意事项
     */
    private String orderNote;

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    /**
     * Returns the nested OrderFee, or null if none was set; its amount, tip and rate are all
     * strings.
     */
    public OrderFee getOrderFee() {
        return orderFee;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderTips(String orderTips) {
        this.orderTips = orderTips;
    }

    public List<PayWayBean> getOrderChannelList() {
        return orderChannelList;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public String getOrderRate() {
        return orderRate;
    }

    public String getOrderTips() {
        return orderTips;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderChannelList(List<PayWayBean> orderChannelList) {
        this.orderChannelList = orderChannelList;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    /**
     * Three fee strings with no parsing or validation, so formatting the amount and rate is left
     * to the caller.
     */
    public static class OrderFee {

        private String feeAmount;   // 手续费金额
        private String feeTip;      // 手续费提示
        private String feeRate;     // 手续费费率

        public String getFeeAmount() {
            return feeAmount;
        }

        public void setFeeAmount(String feeAmount) {
            this.feeAmount = feeAmount;
        }


        public String getFeeTip() {
            return feeTip;
        }

        public void setFeeTip(String feeTip) {
            this.feeTip = feeTip;
        }

        public String getFeeRate() {
            return feeRate;
        }

        public void setFeeRate(String feeRate) {
            this.feeRate = feeRate;
        }
    }

    public void setOrderChannel(ChannelInfo orderChannel) {
        this.orderChannel = orderChannel;
    }

    public void setOrderFee(OrderFee orderFee) {
        this.orderFee = orderFee;
    }


    /**
     * Summary of the order's channel in four strings; each value, including null, is stored as
     * given.
     */
    public static class ChannelInfo {

        private String channelCode;
        private String channelName;
        private String channelDesc;
        private String channelIcon;

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }


        public String getChannelIcon() {
            return channelIcon;
        }

        public void setChannelIcon(String channelIcon) {
            this.channelIcon = channelIcon;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }


        public String getChannelDesc() {
            return channelDesc;
        }

        public void setChannelDesc(String channelDesc) {
            this.channelDesc = channelDesc;
        }
    }
}
