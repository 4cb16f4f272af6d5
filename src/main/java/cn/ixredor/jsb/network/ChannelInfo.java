package cn.ixredor.jsb.network;

/**
 * 主机的一个通道：状态、名称长度和名称
 */
public class ChannelInfo {

	private String channelStatus;
	private int channelNameLen;
	private String channelName;

	public void setChannelStatus(String channelStatus) {
		this.channelStatus = channelStatus;
	}

	public void setChannelNameLen(int channelNameLen) {
		this.channelNameLen = channelNameLen;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
