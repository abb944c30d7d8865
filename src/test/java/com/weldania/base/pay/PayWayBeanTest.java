/*
 * PayWayBean reads the same payment fields through JsonParseUtils from either snake_case or
 * camelCase keys and always writes them back under the snake_case names. Sent through a Parcel, a
 * bean comes back unchanged, nested beans included. The test also parses PayChannelData and
 * RechargeOrderBean, whose lists and nested objects hold these beans.
 */
package com.weldania.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldania.base.x7http.JsonParseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class PayWayBeanTest {

    private static final String SNAKE = "{\"pay_way\":\"alipay\",\"payment_type\":\"qr\",\"all_amount\":\"6.00\","
            + "\"channel_rate\":\"0.6\",\"limitData\":{\"limitStart\":\"1\",\"limitEnd\":\"500\"}}";
    private static final String CAMEL = "{\"paymentChannel\":\"alipay\",\"paymentSubChannel\":\"qr\","
            + "\"realPaymentAmount\":\"6.00\",\"channelRate\":\"0.6\",\"limitData\":{\"limitStart\":\"1\",\"limitEnd\":\"500\"}}";

    /**
     * Writes the bean into a Parcel, rewinds to the start, reads it back, and recycles the Parcel
     * even if reading throws.
     */
    private static <T> T roundTrip(Parcelable bean, Class<T> type) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(bean, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(type.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Sets each instance String field declared on the bean's own class to that field's name.
     * Inherited and static fields are skipped.
     */
    private static <T> T filled(T bean) throws IllegalAccessException {
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(bean, field.getName());
            }
        }
        return bean;
    }

    @Test
    public void payBeansReadSnakeAndCamelJsonAndCrossAParcel() throws Exception {
        for (String json : new String[]{SNAKE, CAMEL}) {
            PayWayBean bean = JsonParseUtils.fromJson(json, PayWayBean.class);
            assertEquals("alipay", bean.getPayWay());
            assertEquals("qr", bean.getPaymentType());
            assertEquals("6.00", bean.getAllAmount());
            assertEquals("0.6", bean.getChannelRate());
            assertEquals("500", bean.getLimitData().getLimitEnd());
            String written = JsonParseUtils.toJson(bean);
            // Output uses the snake_case name even when the input was camelCase.
            assertTrue(written.contains("\"pay_way\":\"alipay\""));
            assertFalse(written.contains("paymentChannel"));
        }

        // Every string field gets its own value, so any slot out of order shows up.
        PayWayBean full = filled(JsonParseUtils.fromJson(SNAKE.replace("}}", "},\"directRecharge\":{}}"), PayWayBean.class));
        filled(full.getDirectRecharge());
        // An empty PaymentExtendData is set so that the nested value also goes through the Parcel.
        full.paymentExtend = new PaymentExtendData();
        PayWayBean back = roundTrip(full, PayWayBean.class);
        assertEquals(JsonParseUtils.toJson(full), JsonParseUtils.toJson(back));
        assertEquals("directNote", back.getDirectRecharge().directNote);
        // A bean with nothing set stays empty across the Parcel and writes as "{}".
        assertEquals("{}", JsonParseUtils.toJson(roundTrip(new PayWayBean(), PayWayBean.class)));

        PayChannelData page = JsonParseUtils.fromJson("{\"topShowData\":\"t\",\"show_data\":{\"pageTitle\":\"T\"},"
                + "\"mycard_channel_list\":[" + CAMEL + "]}", PayChannelData.class);
        assertEquals("t", page.getTopShowData());
        assertEquals("T", page.getShowData().getPageTitle());
        assertEquals("qr", page.getMycardChannelList().get(0).getPaymentType());
        // A missing channel list stays null rather than becoming an empty list.
        assertNull(JsonParseUtils.fromJson("{}", PayChannelData.class).getMycardChannelList());

        RechargeOrderBean order = JsonParseUtils.fromJson("{\"orderNo\":\"o1\",\"orderType\":2,\"orderFee\":{\"feeRate\":\"1%\"},"
                + "\"orderChannel\":{\"channelCode\":\"c\"},\"orderChannelList\":[" + SNAKE + "],\"orderPayment\":{}}",
                RechargeOrderBean.class);
        assertEquals("o1", order.getOrderNo());
        assertEquals(2, order.getOrderType());
        assertEquals("1%", order.getOrderFee().getFeeRate());
        assertEquals("c", order.getOrderChannel().getChannelCode());
        assertEquals("6.00", order.getOrderChannelList().get(0).getAllAmount());
        // An empty orderPayment object still parses into a non-null bean.
        assertTrue(order.orderPayment != null);
    }
}
