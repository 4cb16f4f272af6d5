/*
 * Carries the host's system information, such as name, versions, module names, network state,
 * storage and Bluetooth flags and uuid, and makes it Parcelable. writeToParcel and the Parcel
 * constructor list the same fifteen fields in the same order, which differs from the declaration
 * order. Any new field must therefore go at the same position in both. CREATOR rebuilds instances
 * through that constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统信息返回实体
 *
 */
public class SystemInfoArgAck implements Parcelable {
    // 主机 名字
    public String name;
    // 版本名字
    public String versionName;
    // 版本号
    public String version;
    // 内部i7模组名
    public String I7name1;
    // 外部i7模组名
    public String I7name2;
    // 输出通道个数
    public int channelCount;
    // 是否联网
    public int internet;
    // ip地址
    public String ip;
    // 网络类型
    public int network;
    // 是否能在线更新
    public int update;
    // 云平台
    public int cloudType;
    // 是否有u盘
    public int usb;
    // 是否有sd卡
    public int sd;
    // 是否有蓝牙
    public int bt;
    // uuid
    public String uuid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // version goes before versionName here, the reverse of the declarations. Both are strings,
        // so a swap on one side would silently exchange their values rather than fail.
        dest.writeString(version);
        dest.writeString(versionName);
        dest.writeInt(channelCount);
        dest.writeInt(internet);
        dest.writeString(ip);
        dest.writeInt(network);
        dest.writeInt(update);
        dest.writeInt(usb);
        dest.writeInt(sd);
        // cloudType is written after usb and sd. Since all of these are ints, reordering only one
        // side would mix up their values without any error.
        dest.writeInt(cloudType);
        dest.writeInt(bt);
        // The two module names come near the end, after all the ints, and must be read back at
        // this same point.
        dest.writeString(I7name1);
        dest.writeString(I7name2);
        dest.writeString(uuid);
    }

    public SystemInfoArgAck(Parcel parcel){
        name = parcel.readString();
        version = parcel.readString();
        versionName = parcel.readString();
        channelCount = parcel.readInt();
        internet = parcel.readInt();
        ip = parcel.readString();
        network = parcel.readInt();
        update = parcel.readInt();
        usb = parcel.readInt();
        sd = parcel.readInt();
        cloudType = parcel.readInt();
        bt = parcel.readInt();
        I7name1 = parcel.readString();
        I7name2 = parcel.readString();
        uuid = parcel.readString();
    }

    public SystemInfoArgAck(){}

    public static final Creator<SystemInfoArgAck> CREATOR = new Creator<SystemInfoArgAck>() {
        @Override
        public SystemInfoArgAck createFromParcel(Parcel parcel) {
            return new SystemInfoArgAck(parcel);
        }

        @Override
        public SystemInfoArgAck[] newArray(int i) {
            return new SystemInfoArgAck[i];
        }
    };
}
