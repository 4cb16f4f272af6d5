/*
 * Describes one order record as returned in JSON. Gson maps each public field from the key named
 * in its SerializedName annotation, and the class has no logic of its own.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    @SerializedName("attach")
    public String attach;       //商品标识

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("detail")
    public String detail;       //商品描述

    @SerializedName("deviceUuid")
    public String deviceUuid;

    @SerializedName("finishTime")
    public String finishTime;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("payOrderId")
    public String payOrderId;

    @SerializedName("payState")
    public String payState;

    /**
     * Held as an int; when the key is missing from the JSON, Gson leaves it at 0.
     */
    @SerializedName("price")
    public int price;

    /**
     * A missing key leaves this at 0, which lies outside the 1 to 4 codes listed.
     */
    @SerializedName("state")
    public int state;           //1、订单未支付；2、订单已支付；3、已执行完毕可以删除；4、出现异常，需要人工介入

    @SerializedName("title")
    public String title;        //商品名称
}
