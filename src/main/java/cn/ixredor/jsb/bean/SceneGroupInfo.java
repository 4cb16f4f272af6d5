/*
 * Groups scenes under a name and id and passes the group between Android components inside a
 * Parcel. The three strings go first and then the SceneInfo children as a typed list, and the
 * protected constructor must read them back in that same order.
 */
package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;

public class SceneGroupInfo implements Parcelable {

	private String groupName;
	private String groupNameLen;
	private String groupId;
	private ArrayList<SceneInfo> childList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupNameLen() {
		return groupNameLen;
	}

	public void setGroupNameLen(String groupNameLen) {
		this.groupNameLen = groupNameLen;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public ArrayList<SceneInfo> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<SceneInfo> childList) {
		this.childList = childList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.groupName);
		dest.writeString(this.groupNameLen);
		dest.writeString(this.groupId);
		// A typed list writes only the element count and each element's own data, with no class
		// names, so the reader must supply SceneInfo.CREATOR.
		dest.writeTypedList(this.childList);
	}

	public SceneGroupInfo() {
	}

	protected SceneGroupInfo(Parcel in) {
		this.groupName = in.readString();
		this.groupNameLen = in.readString();
		this.groupId = in.readString();
		// When a null list was written, createTypedArrayList returns null, so a group with no
		// child list stays null after unparcelling.
		this.childList = in.createTypedArrayList(SceneInfo.CREATOR);
	}

	public static final Parcelable.Creator<SceneGroupInfo> CREATOR = new Parcelable.Creator<SceneGroupInfo>() {
		@Override
		public SceneGroupInfo createFromParcel(Parcel source) {
			return new SceneGroupInfo(source);
		}

		@Override
		public SceneGroupInfo[] newArray(int size) {
			return new SceneGroupInfo[size];
		}
	};
}
