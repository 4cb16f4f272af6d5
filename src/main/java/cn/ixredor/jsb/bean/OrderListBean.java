/*
 * Gson-mapped reply listing orders, with an error code, begin and size fields, and the OrderInfo
 * records themselves.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderListBean {

    @SerializedName("errCode")
    public int errCode;

    @SerializedName("begin")
    public int begin;

    @SerializedName("size")
    public int size;

    /**
     * Stays null if the JSON has no orderList key.
     */
    @SerializedName("orderList")
    public ArrayList<OrderInfo> orderList;
}
