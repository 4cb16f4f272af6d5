/*
 * Gson-mapped request that pairs a call name string with a nested WifiSetArg object stored under
 * the key arg.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetCall {
    @SerializedName("call")
    public String call;
    @SerializedName("arg")
    public WifiSetArg arg;
}
