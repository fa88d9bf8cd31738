/*
 * Body of createOrder: the product id, the pay type and a phone number. Gson writes payType as its
 * enum constant name, such as ALIPAY_APP, unless the enum declares its own serialized names.
 */
package com.quaneren.phonelocation.net.net.common.dto;

import com.quaneren.phonelocation.net.net.BaseDto;
import com.quaneren.phonelocation.net.net.constants.PayTypeEnum;

public class CreateOrderDto extends BaseDto {
    private long productId;
    private PayTypeEnum payType;
    private String phone;

    public CreateOrderDto(long productId, PayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }

    public long getProductId() {
        return productId;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public String getPhone() {
        return phone;
    }
}
