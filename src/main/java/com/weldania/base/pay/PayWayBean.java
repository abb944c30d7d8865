/*
 * Models one payment channel option that Gson parses from JSON and Android components pass to each
 * other as a Parcelable. Gson fills the annotated fields from snake_case keys or their camelCase
 * alternates, and unannotated fields by their Java names. writeToParcel flattens every field,
 * including the nested LimitData, DirectRechargeBean and PaymentExtendData objects, and the Parcel
 * constructor reads them back in exactly the same sequence, which is the ordering rule the class
 * depends on. Amounts, fees, rates and yes/no flags are all kept as strings, so any parsing or
 * comparison happens in the caller.
 */
package com.weldania.base.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayWayBean implements Parcelable {

    /**
     * Reading accepts "pay_way" or "paymentChannel", but Gson writes only "pay_way", so JSON
     * produced from this object uses the snake_case names even if it was read from camelCase.
     */
    @SerializedName(value = "pay_way", alternate = "paymentChannel")
    private String payWay;                    // 支付渠道

    @SerializedName(value = "payment_type", alternate = "paymentSubChannel")
    private String paymentType;               // 支付渠道类型

    @SerializedName(value = "payment_type_desc", alternate = "paymentSubChannelDesc")
    private String paymentTypeDesc;           // 支付渠道类型名称

    /**
     * Kept as the raw string from the server; nothing in this class interprets it, so callers
     * decide which values count as true.
     */
    @SerializedName(value = "has_channel_details", alternate = "hasNextSubChannel")
    private String hasChannelDetails;         // 是否有渠道细分

    @SerializedName(value = "currency_name", alternate = "currencyName")
    private String currencyName;              // 渠道货币名称

    /**
     * @deprecated 已废弃字段
     */
    @Deprecated
    @SerializedName(value = "is_last_use", alternate = "isLastUse")
    private String isLastUse;                 // 是否为上次使用

    @SerializedName(value = "channel_fee", alternate = "currencyChannelFee")
    private String channelFee;                // 渠道手续费

    @SerializedName(value = "has_channel_fee", alternate = "hasChannelFee")
    private String hasChannelFee;             // 是否有渠道费用

    /**
     * This and the two amount fields below are copied verbatim from the JSON, so no rounding or
     * currency conversion happens in this class.
     */
    @SerializedName(value = "all_amount", alternate = "realPaymentAmount")
    private String allAmount;                 // 总实付金额

    @SerializedName(value = "recharge_amount", alternate = "rechargeAmount")
    private String rechargeAmount;            // 充值金额

    @SerializedName(value = "real_recharge_amount", alternate = "showRechargeAmount")
    private String realRechargeAmount;        // 实际到账金额

    private String channelTag;                // 渠道标签

    @SerializedName(value = "is_effect", alternate = "isEffect")
    private String isEffect;                  // 是否生效

    @SerializedName(value = "no_effect_title", alternate = "noEffectTitle")
    private String noEffectTitle;             // 未生效标题

    @SerializedName(value = "no_effect_tips", alternate = "noEffectTips")
    private String noEffectTips;              // 未生效提示

    @SerializedName(value = "show_all_amount", alternate = "showAllAmount")
    private String showAllAmount;             // 显示总实付金额

    @SerializedName(value = "show_channel_fee", alternate = "showChannelFee")
    private String showChannelFee;            // 显示渠道手续费

    @SerializedName(value = "channel_rate", alternate = "channelRate")
    private String channelRate;               // 渠道费率

    @SerializedName(value = "payment_type_subtitle", alternate = "paymentSubChannelTitle")
    private String paymentTypeSubtitle;       // 支付类型副标题

    /**
     * These four display fields have getters but no setters, so only Gson and the Parcel
     * constructor fill them.
     */
    private String channelIcon;               // 渠道 Icon

    private String channelLabel;              // 渠道标签

    private String channelHint;               // 渠道提示

    private String channelSubtext;            // 渠道副文本

    private String remark;

    /**
     * Nested limit pair; it goes into the parcel through writeParcelable, so it may be null and
     * still round-trip as null.
     */
    private LimitData limitData;

    private String rechargeTip;

    private String extraNote;

    /**
     * 直充信息
     */
    private DirectRechargeBean directRecharge;

    public String getExtraNote() {
        return extraNote;
    }

    public DirectRechargeBean getDirectRecharge() {
        return directRecharge;
    }

    public String getRechargeTip() {
        return rechargeTip;
    }

    public void setRechargeTip(String rechargeTip) {
        this.rechargeTip = rechargeTip;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LimitData getLimitData() {
        return limitData;
    }

    public void setLimitData(LimitData limitData) {
        this.limitData = limitData;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeDesc() {
        return paymentTypeDesc;
    }

    public void setPaymentTypeDesc(String paymentTypeDesc) {
        this.paymentTypeDesc = paymentTypeDesc;
    }

    public String getHasChannelDetails() {
        return hasChannelDetails;
    }

    public void setHasChannelDetails(String hasChannelDetails) {
        this.hasChannelDetails = hasChannelDetails;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * @deprecated 该字段已废弃
     * 获取上次使用标志
     */
    @Deprecated
    public String getIsLastUse() {
        return isLastUse;
    }

    /**
     * @deprecated 该字段已废弃
     * 设置上次使用标志
     */
    @Deprecated
    public void setIsLastUse(String isLastUse) {
        this.isLastUse = isLastUse;
    }

    public String getChannelFee() {
        return channelFee;
    }

    public void setChannelFee(String channelFee) {
        this.channelFee = channelFee;
    }

    public String getHasChannelFee() {
        return hasChannelFee;
    }

    public void setHasChannelFee(String hasChannelFee) {
        this.hasChannelFee = hasChannelFee;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRealRechargeAmount() {
        return realRechargeAmount;
    }

    public void setRealRechargeAmount(String realRechargeAmount) {
        this.realRechargeAmount = realRechargeAmount;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getIsEffect() {
        return isEffect;
    }

    public void setIsEffect(String isEffect) {
        this.isEffect = isEffect;
    }

    public String getNoEffectTitle() {
        return noEffectTitle;
    }

    public void setNoEffectTitle(String noEffectTitle) {
        this.noEffectTitle = noEffectTitle;
    }

    public String getNoEffectTips() {
        return noEffectTips;
    }

    public void setNoEffectTips(String noEffectTips) {
        this.noEffectTips = noEffectTips;
    }

    public String getShowAllAmount() {
        return showAllAmount;
    }

    public void setShowAllAmount(String showAllAmount) {
        this.showAllAmount = showAllAmount;
    }

    public String getShowChannelFee() {
        return showChannelFee;
    }

    public void setShowChannelFee(String showChannelFee) {
        this.showChannelFee = showChannelFee;
    }

    public String getChannelRate() {
        return channelRate;
    }

    public void setChannelRate(String channelRate) {
        this.channelRate = channelRate;
    }

    public String getPaymentTypeSubtitle() {
        return paymentTypeSubtitle;
    }

    public void setPaymentTypeSubtitle(String paymentTypeSubtitle) {
        this.paymentTypeSubtitle = paymentTypeSubtitle;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public String getChannelHint() {
        return channelHint;
    }

    public String getChannelSubtext() {
        return channelSubtext;
    }

    /**
     * Public fields declared among the accessors are still part of the parcel: writeToParcel and
     * the Parcel constructor handle all four right after channelSubtext.
     */
    public String extraText1;

    public String extraText2;

    public String extraText3;

    public String extraText4;

    /**
     * writeParcelable takes only a Parcelable, so PaymentExtendData must stay Parcelable; it is
     * read back with that class's own class loader.
     */
    public PaymentExtendData paymentExtend;

    /**
     * Start and end strings of a limit, flattened as two strings in that order; their format and
     * meaning are not checked here.
     */
    public static class LimitData implements Parcelable {
        private String limitStart;
        private String limitEnd;

        /**
         * Android looks this public static field up by name when readParcelable rebuilds a
         * LimitData, so it must keep the name CREATOR and stay static.
         */
        public final static Creator<LimitData> CREATOR = new Creator<LimitData>() {

            @Override
            public LimitData[] newArray(int size) {
                return new LimitData[size];
            }

            @Override
            public LimitData createFromParcel(Parcel source) {
                return new LimitData(source);
            }

        };

        /**
         * The order to match is writeToParcel's: limitStart, then limitEnd; changing only one side
         * would swap the two values.
         */
        public LimitData(Parcel in) {
            //必须按成员变量声明的顺序读取数据，不然会出现获取数据出错
            //完成对象的创建
            limitStart = in.readString();
            limitEnd = in.readString();
        }

        public String getLimitStart() {
            return limitStart;
        }

        public void setLimitStart(String limitStart) {
            this.limitStart = limitStart;
        }

        public String getLimitEnd() {
            return limitEnd;
        }

        public void setLimitEnd(String limitEnd) {
            this.limitEnd = limitEnd;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(limitStart);
            dest.writeString(limitEnd);
        }
    }

    /**
     * Fourteen public strings for a direct-recharge option, read and set directly by callers; the
     * only constructor takes a Parcel.
     */
    public static class DirectRechargeBean implements Parcelable {

        public String directAmount;
        public String directTitle;
        public String directTips;
        public String directFee;
        public String directRate;
        public String directDesc;
        public String directTag;
        public String directIcon;
        public String directUrl;
        public String directId;
        public String directStatus;
        public String directRemark;
        public String directExtra;
        public String directNote;

        public static final Creator<DirectRechargeBean> CREATOR = new Creator<DirectRechargeBean>() {
            @Override
            public DirectRechargeBean createFromParcel(Parcel in) {
                return new DirectRechargeBean(in);
            }

            @Override
            public DirectRechargeBean[] newArray(int size) {
                return new DirectRechargeBean[size];
            }
        };

        /**
         * Reads directId first although it is declared tenth; the sequence must match
         * writeToParcel field for field, and a new field has to be added at the same position in
         * both methods.
         */
        public DirectRechargeBean(Parcel in) {
            directId = in.readString();
            directAmount = in.readString();
            directTitle = in.readString();
            directTips = in.readString();
            directFee = in.readString();
            directRate = in.readString();
            directDesc = in.readString();
            directTag = in.readString();
            directIcon = in.readString();
            directUrl = in.readString();
            directStatus = in.readString();
            directRemark = in.readString();
            directExtra = in.readString();
            directNote = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fourteen strings in the order the constructor above reads them; a null field
         * is written as null and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(directId);
            dest.writeString(directAmount);
            dest.writeString(directTitle);
            dest.writeString(directTips);
            dest.writeString(directFee);
            dest.writeString(directRate);
            dest.writeString(directDesc);
            dest.writeString(directTag);
            dest.writeString(directIcon);
            dest.writeString(directUrl);
            dest.writeString(directStatus);
            dest.writeString(directRemark);
            dest.writeString(directExtra);
            dest.writeString(directNote);
        }
    }

    /**
     * Returns 0 because nothing written by writeToParcel is a file descriptor; the nested
     * parcelables report their own value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 33 entries, 30 strings and three nested parcelables, and the Parcel constructor must
     * read them in this same sequence, since a Parcel stores values by position, not by name. A
     * new field has to go in at the same point in both methods, or every later read shifts by one
     * and fills the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payWay);
        dest.writeString(paymentType);
        dest.writeString(paymentTypeDesc);
        dest.writeString(hasChannelDetails);
        dest.writeString(currencyName);
        dest.writeString(isLastUse);
        dest.writeString(channelFee);
        dest.writeString(hasChannelFee);
        dest.writeString(allAmount);
        dest.writeString(rechargeAmount);
        dest.writeString(realRechargeAmount);
        dest.writeString(channelTag);
        dest.writeString(isEffect);
        dest.writeString(noEffectTitle);
        dest.writeString(noEffectTips);
        dest.writeString(showAllAmount);
        dest.writeString(showChannelFee);
        dest.writeString(remark);
        // writeParcelable records the class name before the content, so the reader needs a class
        // loader that can find LimitData; a null limitData is written as a null marker.
        dest.writeParcelable(limitData, flags);
        dest.writeString(rechargeTip);
        dest.writeString(extraNote);
        dest.writeParcelable(directRecharge, flags);
        dest.writeString(channelRate);
        dest.writeString(paymentTypeSubtitle);
        dest.writeString(channelIcon);
        dest.writeString(channelLabel);
        dest.writeString(channelHint);
        dest.writeString(channelSubtext);
        dest.writeString(extraText1);
        dest.writeString(extraText2);
        dest.writeString(extraText3);
        dest.writeString(extraText4);
        // Last entry in the parcel, so any field added after it must also be read after
        // paymentExtend in the constructor.
        dest.writeParcelable(paymentExtend, flags);
    }

    /**
     * Android uses this when rebuilding a PayWayBean from a parcel; newArray supplies the typed
     * array needed for array reads.
     */
    public static final Creator<PayWayBean> CREATOR = new Creator<PayWayBean>() {

        @Override
        public PayWayBean createFromParcel(Parcel source) {
            return new PayWayBean(source);
        }

        @Override
        public PayWayBean[] newArray(int size) {
            return new PayWayBean[size];
        }

    };

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this empty
     * constructor is what lets plain construction, and Gson, create an instance with every field
     * null.
     */
    public PayWayBean() {

    }

    /**
     * Mirrors writeToParcel entry for entry; the three readParcelable calls pass the nested type's
     * class loader so the class named in the parcel can be loaded.
     */
    public PayWayBean(Parcel in) {
        payWay = in.readString();
        paymentType = in.readString();
        paymentTypeDesc = in.readString();
        hasChannelDetails = in.readString();
        currencyName = in.readString();
        isLastUse = in.readString();
        channelFee = in.readString();
        hasChannelFee = in.readString();
        allAmount = in.readString();
        rechargeAmount = in.readString();
        realRechargeAmount = in.readString();
        channelTag = in.readString();
        isEffect = in.readString();
        noEffectTitle = in.readString();
        noEffectTips = in.readString();
        showAllAmount = in.readString();
        showChannelFee = in.readString();
        remark = in.readString();
        // Gets null back when writeToParcel wrote a null limitData.
        limitData = in.readParcelable(LimitData.class.getClassLoader());
        rechargeTip = in.readString();
        extraNote = in.readString();
        directRecharge = in.readParcelable(DirectRechargeBean.class.getClassLoader());
        channelRate = in.readString();
        paymentTypeSubtitle = in.readString();
        channelIcon = in.readString();
        channelLabel = in.readString();
        channelHint = in.readString();
        channelSubtext = in.readString();
        extraText1 = in.readString();
        extraText2 = in.readString();
        extraText3 = in.readString();
        extraText4 = in.readString();
        paymentExtend = in.readParcelable(PaymentExtendData.class.getClassLoader());
    }
}
