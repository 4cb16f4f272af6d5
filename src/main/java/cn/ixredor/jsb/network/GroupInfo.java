package cn.ixredor.jsb.network;

import java.util.ArrayList;

/**
 * 中控主机的一个分组(房间)及其设备；影院列表也用它保存编号和名称
 */
public class GroupInfo {

	private String groupId;
	private String groupName;
	private String groupNameLen;
	private ArrayList<DeviceInfo> childList = new ArrayList<DeviceInfo>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupNameLen() {
		return groupNameLen;
	}

	public ArrayList<DeviceInfo> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<DeviceInfo> childList) {
		this.childList = childList;
	}
}
