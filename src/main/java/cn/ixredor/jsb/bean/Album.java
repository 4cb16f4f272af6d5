package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主机上的一个专辑/歌单（定时播放、场景里选的专辑）
 * writeToParcel 与 Parcel 构造器的字段顺序必须一致。
 */
public class Album implements Parcelable {

    /** 专辑 id */
    private int id;
    /** 专辑名 */
    private String name;
    /** 地址 */
    private String url;

    public Album() {
    }

    protected Album(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
