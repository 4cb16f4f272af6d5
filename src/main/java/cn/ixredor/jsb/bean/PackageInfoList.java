/*
 * Wraps a JSON object whose packageInfoList array is read into packageList.
 */
package cn.ixredor.jsb.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageInfoList {

    @SerializedName("packageInfoList")
    public List<PayPackageInfo> packageList;
}
