/*
 * Gson-mapped reply for a single order: an error code and message, plus the order id, its numeric
 * state and a text trade state.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

public class OrderInfoBean {

    @SerializedName("errCode")
    public int errcode;

    @SerializedName("errMsg")
    public String errmsg;

    @SerializedName("orderId")
    public String orderId;

    /**
     * Uses the same 1 to 4 codes as OrderInfo.state.
     */
    @SerializedName("state")
    public int state;           //1、订单未支付；2、订单已支付；3、已执行完毕可以删除；4、出现异常，需要人工介入

    @SerializedName("tradeState")
    public String tradeState;   //交易状态
}
