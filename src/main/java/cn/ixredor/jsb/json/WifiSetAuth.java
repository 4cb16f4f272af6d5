/*
 * Gson-mapped pair of user and password strings, read from and written to JSON keys of the same
 * names.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetAuth {
    @SerializedName("user")
    public String user;
    @SerializedName("password")
    public String password;
}
