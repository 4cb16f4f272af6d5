package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 下单后支付服务器给出的微信支付参数，逐项填进 PayReq；扫码支付时用 codeurl 生成二维码。
 */
public class WXPayApiArg {
    @SerializedName("appid")
    public String appid;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String payPackage;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("sign")
    public String sign;
    /** 扫码支付的地址 */
    @SerializedName("codeurl")
    public String codeurl;
}
