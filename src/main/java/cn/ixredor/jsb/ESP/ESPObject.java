/*
 * Holds a flat record of strings, ints, booleans and the bg_cfg string list, exposed through
 * getters and setters. The object moves between components as a Parcelable. writeToParcel emits
 * every field in a fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR connects the two. Keeping those two methods in lockstep is the rule that matters
 * whenever a field is added, removed or reordered.
 */
package cn.ixredor.jsb.ESP;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ESPObject implements android.os.Parcelable {
    private String sn;
    private String h_s;
    /**
     * Booleans travel in the parcel as a single byte, 1 for true and 0 for false. On reading, any
     * nonzero byte becomes true.
     */
    private boolean k_close;
    private int mode;
    private boolean is_key_lock;
    private String sw;
    private String temp_floor;
    /**
     * xj_temp_set, hw_temp_set, temp_status and code are package-private, unlike the other fields,
     * so classes in this package can read or set them directly.
     */
    int xj_temp_set;
    int hw_temp_set;
    int temp_status;
    private boolean is_heat;
    /**
     * Starts as an empty list, so a newly built object returns a non-null list from getBg_cfg.
     * Unparceling replaces it with the list read from the parcel.
     */
    private ArrayList<String> bg_cfg = new ArrayList<>();
    private int xj_hours;
    private int version;
    private int type;
    private int subtype;
    private boolean t_f_show;
    private int sys_lock;
    private int cool_heat;
    private int fan_speed;
    private boolean is_fan_work;
    private int work_P;
    int code;
    private String name;
    private int offline;
    private int STemp;
    private String p_w;

    /**
     * Leaves every field at its default except bg_cfg, which its initializer has already set to an
     * empty list.
     */
    public ESPObject() {
    }

    public String getP_w() {
        return p_w;
    }

    public void setP_w(String p_w) {
        this.p_w = p_w;
    }

    public static final Parcelable.Creator<ESPObject> CREATOR = new Parcelable.Creator<ESPObject>() {
        @Override
        public ESPObject createFromParcel(Parcel source) {
            return new ESPObject(source);
        }

        @Override
        public ESPObject[] newArray(int size) {
            return new ESPObject[size];
        }
    };

    public static Parcelable.Creator<ESPObject> getCREATOR() {
        return CREATOR;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getH_s() {
        return h_s;
    }

    public void setH_s(String h_s) {
        this.h_s = h_s;
    }

    public boolean isK_close() {
        return k_close;
    }

    public void setK_close(boolean k_close) {
        this.k_close = k_close;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isIs_key_lock() {
        return is_key_lock;
    }

    public void setIs_key_lock(boolean is_key_lock) {
        this.is_key_lock = is_key_lock;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getTemp_floor() {
        return temp_floor;
    }

    public void setTemp_floor(String temp_floor) {
        this.temp_floor = temp_floor;
    }

    public int getXj_temp_set() {
        return xj_temp_set;
    }

    public void setXj_temp_set(int xj_temp_set) {
        this.xj_temp_set = xj_temp_set;
    }

    public int getHw_temp_set() {
        return hw_temp_set;
    }

    public void setHw_temp_set(int hw_temp_set) {
        this.hw_temp_set = hw_temp_set;
    }

    public int getTemp_status() {
        return temp_status;
    }

    public void setTemp_status(int temp_status) {
        this.temp_status = temp_status;
    }

    public boolean isIs_heat() {
        return is_heat;
    }

    public void setIs_heat(boolean is_heat) {
        this.is_heat = is_heat;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public ArrayList<String> getBg_cfg() {
        return bg_cfg;
    }

    /**
     * Keeps the caller's list reference. Passing null makes writeToParcel write a null list, which
     * readArrayList reads back as null.
     */
    public void setBg_cfg(ArrayList<String> bg_cfg) {
        this.bg_cfg = bg_cfg;
    }

    public int getXj_hours() {
        return xj_hours;
    }

    public void setXj_hours(int xj_hours) {
        this.xj_hours = xj_hours;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public boolean isT_f_show() {
        return t_f_show;
    }

    public void setT_f_show(boolean t_f_show) {
        this.t_f_show = t_f_show;
    }

    public int getSys_lock() {
        return sys_lock;
    }

    public void setSys_lock(int sys_lock) {
        this.sys_lock = sys_lock;
    }

    public int getCool_heat() {
        return cool_heat;
    }

    public void setCool_heat(int cool_heat) {
        this.cool_heat = cool_heat;
    }

    public int getFan_speed() {
        return fan_speed;
    }

    public void setFan_speed(int fan_speed) {
        this.fan_speed = fan_speed;
    }

    public boolean isIs_fan_work() {
        return is_fan_work;
    }

    public void setIs_fan_work(boolean is_fan_work) {
        this.is_fan_work = is_fan_work;
    }

    public int getWork_P() {
        return work_P;
    }

    public void setWork_P(int work_P) {
        this.work_P = work_P;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getSTemp() {
        return STemp;
    }

    public void setSTemp(int STemp) {
        this.STemp = STemp;
    }

    /**
     * The order here mirrors writeToParcel exactly: sn, h_s, k_close, mode, is_key_lock, sw and
     * temp_floor first, then the int and flag fields, then code, name, offline, STemp and p_w,
     * with bg_cfg last. Reading any value out of place shifts every later field.
     */
    protected ESPObject(Parcel in) {
        sn = in.readString();
        h_s = in.readString();
        // For example, a written byte of 1 yields true here and 0 yields false.
        k_close = in.readByte() != 0;
        mode = in.readInt();
        is_key_lock = in.readByte() != 0;
        sw = in.readString();
        temp_floor = in.readString();
        xj_temp_set = in.readInt();
        hw_temp_set = in.readInt();
        temp_status = in.readInt();
        is_heat = in.readByte() != 0;
        xj_hours = in.readInt();
        version = in.readInt();
        type = in.readInt();
        subtype = in.readInt();
        t_f_show = in.readByte() != 0;
        sys_lock = in.readInt();
        cool_heat = in.readInt();
        fan_speed = in.readInt();
        is_fan_work = in.readByte() != 0;
        work_P = in.readInt();
        code = in.readInt();
        name = in.readString();
        offline = in.readInt();
        STemp = in.readInt();
        p_w = in.readString();
        // Read last because writeList is the final call in writeToParcel. The String class loader
        // suffices because the list holds only strings.
        bg_cfg = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null: writeString records the null and readString returns null for it.
        dest.writeString(sn);
        dest.writeString(h_s);
        dest.writeByte((byte) (k_close ? 1 : 0));
        dest.writeInt(mode);
        dest.writeByte((byte) (is_key_lock ? 1 : 0));
        dest.writeString(sw);
        dest.writeString(temp_floor);
        dest.writeInt(xj_temp_set);
        dest.writeInt(hw_temp_set);
        dest.writeInt(temp_status);
        dest.writeByte((byte) (is_heat ? 1 : 0));
        dest.writeInt(xj_hours);
        dest.writeInt(version);
        dest.writeInt(type);
        dest.writeInt(subtype);
        dest.writeByte((byte) (t_f_show ? 1 : 0));
        dest.writeInt(sys_lock);
        dest.writeInt(cool_heat);
        dest.writeInt(fan_speed);
        dest.writeByte((byte) (is_fan_work ? 1 : 0));
        dest.writeInt(work_P);
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(offline);
        dest.writeInt(STemp);
        dest.writeString(p_w);
        dest.writeList(bg_cfg);
    }
}
