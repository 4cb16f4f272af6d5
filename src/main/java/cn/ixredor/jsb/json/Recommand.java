package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * 推荐资源(info.json中的一项)：标题、资源名、类型、图片
 */
public class Recommand implements Parcelable {

	@SerializedName("title")
	public String title;
	@SerializedName("resourceName")
	public String resourceName;
	@SerializedName("resourceType")
	public String resourceType;
	@SerializedName("pictureUrl")
	public String pictureUrl;

	public Recommand() {
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	protected Recommand(Parcel in) {
		title = in.readString();
		resourceName = in.readString();
		resourceType = in.readString();
		pictureUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(resourceName);
		dest.writeString(resourceType);
		dest.writeString(pictureUrl);
	}

	@Override
	public int describeContents() {
		return 0;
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
