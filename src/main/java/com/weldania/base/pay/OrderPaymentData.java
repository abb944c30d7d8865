package com.weldania.base.pay;

/**
 * Payment part of a RechargeOrderBean.
 */
public class OrderPaymentData {
}
