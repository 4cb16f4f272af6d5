package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐资源：推荐 JSON 里的一项（图片、标题、资源名、资源类型）。
 * writeToParcel 与 Parcel 构造器的字段顺序必须一致。
 */
public class Recommand implements Parcelable {

    /** 图片地址 */
    public String pictureUrl;
    /** 标题 */
    public String title;
    /** 资源名，用来向主机取歌曲列表 */
    public String resourceName;
    /** 资源类型，如 "mv" */
    public String resourceType;

    public Recommand() {
    }

    protected Recommand(Parcel in) {
        pictureUrl = in.readString();
        title = in.readString();
        resourceName = in.readString();
        resourceType = in.readString();
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getResourceName() {
        return resourceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureUrl);
        dest.writeString(title);
        dest.writeString(resourceName);
        dest.writeString(resourceType);
    }

    public static final Creator<Recommand> CREATOR = new Creator<Recommand>() {
        @Override
        public Recommand createFromParcel(Parcel in) {
            return new Recommand(in);
        }

        @Override
        public Recommand[] newArray(int size) {
            return new Recommand[size];
        }
    };
}
