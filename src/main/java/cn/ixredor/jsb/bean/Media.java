package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主机上的一首歌（定时播放、场景里选的歌曲）
 * writeToParcel 与 Parcel 构造器的字段顺序必须一致。
 */
public class Media implements Parcelable {

    /** 歌曲 id */
    private int id;
    /** 歌名 */
    private String name;
    /** 地址 */
    private String url;

    public Media() {
    }

    protected Media(Parcel in) {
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

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
