/*
 * Plain bean holding a VIP query reply: error code and message, device uuid, music expiry string
 * and VIP flag. Public fields are exposed alongside getters and setters whose names spell errcode
 * and errmsg in lower case.
 */
package cn.ixredor.jsb.bean;

public class VipInfoBean {
    public int errCode;
    public String errMsg;
    public String uuid;
    public String musicExpires;
    /**
     * A Boolean wrapper rather than a primitive, so it is null when never set.
     */
    public Boolean isVip;

    public int getErrcode() {
        return errCode;
    }

    public void setErrcode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrmsg() {
        return errMsg;
    }

    public void setErrmsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMusicExpires() {
        return musicExpires;
    }

    public void setMusicExpires(String musicExpires) {
        this.musicExpires = musicExpires;
    }

    /**
     * May return null; unboxing the result straight into a boolean would throw a
     * NullPointerException.
     */
    public Boolean getVip() {
        return isVip;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }
}
