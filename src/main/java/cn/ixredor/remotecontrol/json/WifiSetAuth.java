/*
 * Credentials sent with a set request as the "user" and "password" strings.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  认证信息
 */
public class WifiSetAuth {

    @SerializedName("user")
    public String user;

    @SerializedName("password")
    public String password;
}
