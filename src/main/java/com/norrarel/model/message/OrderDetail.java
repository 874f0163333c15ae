package com.norrarel.model.message;

/**
 * 订单详情
 *
 */
public class OrderDetail {
}
