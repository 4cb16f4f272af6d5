package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 支付服务器给出的一个会员套餐。价格以分为单位。
 */
public class PayPackageInfo {

    @SerializedName("id")
    private int id;
    /** 套餐名 */
    @SerializedName("title")
    private String title;
    /** 说明 */
    @SerializedName("detail")
    private String detail;
    /** 现价(分) */
    @SerializedName("price")
    private int price;
    /** 原价(分) */
    @SerializedName("origPrice")
    private int origPrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getPrice() {
        return price;
    }

    public int getOrigPrice() {
        return origPrice;
    }
}
