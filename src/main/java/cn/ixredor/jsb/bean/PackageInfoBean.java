/*
 * Gson-mapped reply listing purchasable packages in three separate lists, along with menu tips and
 * two extra text blocks for purchase notes and sales details.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackageInfoBean {

    /**
     * Fields without SerializedName are bound to JSON keys that match the field name exactly.
     */
    public String miguTips; //菜单提示
    public String qqmusicTips;
    @SerializedName("errCode")
    public int errcode; //返回错误码
    @SerializedName("packageInfoList")
    public ArrayList<PayPackageInfo> packageInfoList;   //道控套餐列表
    public ArrayList<PayPackageInfo> miguPackageInfoList;   //咪咕套餐列表
    public ArrayList<PayPackageInfo> qqmusicPackageInfoList;    //qq音乐套餐列表
    public PackageOtherInfo notificationInfo;   //购买须知
    public PackageOtherInfo salesInfo;  //其他详细介绍

}
