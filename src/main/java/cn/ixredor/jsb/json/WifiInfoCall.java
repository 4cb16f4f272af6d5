/*
 * Request envelope of just tag and call strings, with no argument.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoCall {

    @SerializedName("tag")
    public String tag;

    @SerializedName("call")
    public String call;

}
