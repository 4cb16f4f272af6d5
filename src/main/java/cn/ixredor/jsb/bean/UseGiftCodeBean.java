/*
 * Gson-mapped reply from redeeming a gift code: an error code and message, the code itself, the
 * device uuid that used it, and the time of use.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

public class UseGiftCodeBean {

    @SerializedName("errCode")
    public int errcode;

    @SerializedName("errMsg")
    public String errmsg;

    @SerializedName("giftCode")
    public String giftCode;

    @SerializedName("useDeviceUuid")
    public String useDeviceUuid;

    @SerializedName("useTime")
    public String useTime;
}
