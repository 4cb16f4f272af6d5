/*
 * Record of system details that Android passes between components as a Parcelable: names,
 * versions, uuid and ip as strings, plus int status values, a VIP flag and nested VIP info.
 * writeToParcel and the Parcel constructor share one fixed field order that differs from the
 * declaration order. The order in those two methods, not the field list, therefore defines the
 * parcel layout.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.jsb.bean.CloudMusicVipInfo;

public class SystemInfoArgAck implements Parcelable {

    public String name;
    public String version;
    public String versionName;
    public String uuid;
    public String I7name1;
    public String I7name2;
    public String ip;

    public int update;
    public int network;
    public int channelCount;
    public int internet;

    public int usb;
    public int sd;
    public int bt;
    public int cloudType;

    /**
     * 音乐VIP 标识
     */
    public boolean isMusicVip;

    /**
     * 音乐VIP 信息
     */
    public CloudMusicVipInfo vipInfo;

    /**
     * 咪咕音乐
     */
    public int migu;
    /**
     * qq音乐
     */
    public int qqmusic;


    public SystemInfoArgAck() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.version);
        dest.writeString(this.versionName);
        dest.writeInt(this.channelCount);
        dest.writeInt(this.internet);
        dest.writeString(this.ip);
        dest.writeInt(this.network);
        dest.writeInt(this.update);
        dest.writeInt(this.usb);
        dest.writeInt(this.sd);
        dest.writeInt(this.cloudType);
        dest.writeInt(this.bt);
        dest.writeString(this.I7name1);
        dest.writeString(this.I7name2);
        dest.writeString(this.uuid);
        // The VIP flag is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.isMusicVip ? (byte) 1 : (byte) 0);
        // Writes the nested VIP info together with its class name, so a null value also
        // round-trips and CloudMusicVipInfo must itself be Parcelable.
        dest.writeParcelable(this.vipInfo, flags);
        // migu and qqmusic are the last two ints, and the reader takes them from the same final
        // two slots.
        dest.writeInt(migu);
        dest.writeInt(qqmusic);
    }

    protected SystemInfoArgAck(Parcel in) {
        this.name = in.readString();
        this.version = in.readString();
        this.versionName = in.readString();
        this.channelCount = in.readInt();
        this.internet = in.readInt();
        this.ip = in.readString();
        this.network = in.readInt();
        this.update = in.readInt();
        this.usb = in.readInt();
        this.sd = in.readInt();
        this.cloudType = in.readInt();
        this.bt = in.readInt();
        this.I7name1 = in.readString();
        this.I7name2 = in.readString();
        this.uuid = in.readString();
        this.isMusicVip = in.readByte() != 0;
        // Reading the nested VIP info needs the class loader of CloudMusicVipInfo so that the
        // unparceler can find that class.
        this.vipInfo = in.readParcelable(CloudMusicVipInfo.class.getClassLoader());
        this.migu = in.readInt();
        this.qqmusic = in.readInt();
    }

    public static final Creator<SystemInfoArgAck> CREATOR = new Creator<SystemInfoArgAck>() {
        @Override
        public SystemInfoArgAck createFromParcel(Parcel source) {
            return new SystemInfoArgAck(source);
        }

        @Override
        public SystemInfoArgAck[] newArray(int size) {
            return new SystemInfoArgAck[size];
        }
    };
}
