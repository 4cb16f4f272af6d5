package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 支付服务器对下单的回复：错误码为 0 时带订单号和微信支付参数。
 */
public class CreateOrderBean {
    @SerializedName("errCode")
    public int errcode;
    @SerializedName("errMsg")
    public String errmsg;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("wxPayApiArg")
    public WXPayApiArg wxPayApiArg;

    public int getErrcode() {
        return errcode;
    }

    public String getOrderId() {
        return orderId;
    }

    public WXPayApiArg getWxPayApiArg() {
        return wxPayApiArg;
    }
}
