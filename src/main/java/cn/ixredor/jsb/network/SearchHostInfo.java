package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.jsb.json.RemoteNode;

import java.util.ArrayList;

/**
 * 一台主机：局域网搜索(EF回复)或云端绑定列表得到，作为Parcelable放进Intent。
 * 设备、分组、场景等列表只在内存中保存，不写入Parcel。
 */
public class SearchHostInfo implements Parcelable {
	private String hostIp;
	private int hostPort;
	private String lanHostIp;
	private String hostName;
	private String hostType;
	private String uuid;
	private String no;
	private String address;
	private int iphoneId;
	private int channelNum;
	private int channelCount;
	private int isLan;
	private int isLanOnline;
	private int isOnline;
	private int isBindRemote;
	private int isBindRemoteByOther;
	private int hasCollect;
	private int lockState;
	private int supportTcp;
	private int supportJson;
	private int cloudType;
	private String customMade;
	private String hostTime;
	private String powerOnTime;
	private String powerOffTime;
	private String sourceEq;
	private String systemVersion;
	private int bass;
	private int highs;
	private int login;
	private int migu;
	private int qqmusic;
	private int party;
	private int voice;
	private boolean share;
	private boolean musicVip;
	private boolean payMusicVip;
	// 正在播放手机本地音乐
	private int isLocalMusic;

	// 中控主机的设备、分组、场景、通道；红外主机的遥控列表
	public ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	public ArrayList<String> deviceInfoList = new ArrayList<String>();
	public ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	public ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
	public ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
	public ArrayList<RemoteNode> remoteNodeList = new ArrayList<RemoteNode>();
	// 遥控列表分页的当前页
	public int pageNum = 1;
	// 连续未收到在线检测回复的次数
	public int times2 = 0;

	public SearchHostInfo() {
	}

	/**
	 * 主机在线：局域网内搜索到，或经云端在线
	 */
	public boolean hostOnline() {
		return isLan == 1 || isLanOnline == 1 || isOnline == 1;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public int getHostPort() {
		return hostPort;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	public String getLanHostIp() {
		return lanHostIp;
	}

	public void setLanHostIp(String lanHostIp) {
		this.lanHostIp = lanHostIp;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIphoneId() {
		return iphoneId;
	}

	public void setIphoneId(int iphoneId) {
		this.iphoneId = iphoneId;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public int getIsLan() {
		return isLan;
	}

	public void setIsLan(int isLan) {
		this.isLan = isLan;
	}

	public int getIsLanOnline() {
		return isLanOnline;
	}

	public void setIsLanOnline(int isLanOnline) {
		this.isLanOnline = isLanOnline;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getIsBindRemote() {
		return isBindRemote;
	}

	public void setIsBindRemote(int isBindRemote) {
		this.isBindRemote = isBindRemote;
	}

	public int getIsBindRemoteByOther() {
		return isBindRemoteByOther;
	}

	public void setIsBindRemoteByOther(int isBindRemoteByOther) {
		this.isBindRemoteByOther = isBindRemoteByOther;
	}

	public int getHasCollect() {
		return hasCollect;
	}

	public void setHasCollect(int hasCollect) {
		this.hasCollect = hasCollect;
	}

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int lockState) {
		this.lockState = lockState;
	}

	public int getSupportTcp() {
		return supportTcp;
	}

	public void setSupportTcp(int supportTcp) {
		this.supportTcp = supportTcp;
	}

	public int getSupportJson() {
		return supportJson;
	}

	public void setSupportJson(int supportJson) {
		this.supportJson = supportJson;
	}

	public int getCloudType() {
		return cloudType;
	}

	public void setCloudType(int cloudType) {
		this.cloudType = cloudType;
	}

	public String getCustomMade() {
		return customMade;
	}

	public void setCustomMade(String customMade) {
		this.customMade = customMade;
	}

	public String getHostTime() {
		return hostTime;
	}

	public void setHostTime(String hostTime) {
		this.hostTime = hostTime;
	}

	public String getPowerOnTime() {
		return powerOnTime;
	}

	public void setPowerOnTime(String powerOnTime) {
		this.powerOnTime = powerOnTime;
	}

	public String getPowerOffTime() {
		return powerOffTime;
	}

	public void setPowerOffTime(String powerOffTime) {
		this.powerOffTime = powerOffTime;
	}

	public String getSourceEq() {
		return sourceEq;
	}

	public void setSourceEq(String sourceEq) {
		this.sourceEq = sourceEq;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public int getBass() {
		return bass;
	}

	public void setBass(int bass) {
		this.bass = bass;
	}

	public int getHighs() {
		return highs;
	}

	public void setHighs(int highs) {
		this.highs = highs;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public int getMigu() {
		return migu;
	}

	public void setMigu(int migu) {
		this.migu = migu;
	}

	public int getQqmusic() {
		return qqmusic;
	}

	public void setQqmusic(int qqmusic) {
		this.qqmusic = qqmusic;
	}

	public int getParty() {
		return party;
	}

	public void setParty(int party) {
		this.party = party;
	}

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public boolean isMusicVip() {
		return musicVip;
	}

	public void setMusicVip(boolean musicVip) {
		this.musicVip = musicVip;
	}

	public boolean isPayMusicVip() {
		return payMusicVip;
	}

	public void setPayMusicVip(boolean payMusicVip) {
		this.payMusicVip = payMusicVip;
	}

	public int getIsLocalMusic() {
		return isLocalMusic;
	}

	public void setIsLocalMusic(int isLocalMusic) {
		this.isLocalMusic = isLocalMusic;
	}

	protected SearchHostInfo(Parcel in) {
		hostIp = in.readString();
		hostPort = in.readInt();
		lanHostIp = in.readString();
		hostName = in.readString();
		hostType = in.readString();
		uuid = in.readString();
		no = in.readString();
		address = in.readString();
		iphoneId = in.readInt();
		channelNum = in.readInt();
		channelCount = in.readInt();
		isLan = in.readInt();
		isLanOnline = in.readInt();
		isOnline = in.readInt();
		isBindRemote = in.readInt();
		isBindRemoteByOther = in.readInt();
		hasCollect = in.readInt();
		lockState = in.readInt();
		supportTcp = in.readInt();
		supportJson = in.readInt();
		cloudType = in.readInt();
		customMade = in.readString();
		hostTime = in.readString();
		powerOnTime = in.readString();
		powerOffTime = in.readString();
		sourceEq = in.readString();
		systemVersion = in.readString();
		bass = in.readInt();
		highs = in.readInt();
		login = in.readInt();
		migu = in.readInt();
		qqmusic = in.readInt();
		party = in.readInt();
		voice = in.readInt();
		share = in.readByte() != 0;
		musicVip = in.readByte() != 0;
		payMusicVip = in.readByte() != 0;
		isLocalMusic = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hostIp);
		dest.writeInt(hostPort);
		dest.writeString(lanHostIp);
		dest.writeString(hostName);
		dest.writeString(hostType);
		dest.writeString(uuid);
		dest.writeString(no);
		dest.writeString(address);
		dest.writeInt(iphoneId);
		dest.writeInt(channelNum);
		dest.writeInt(channelCount);
		dest.writeInt(isLan);
		dest.writeInt(isLanOnline);
		dest.writeInt(isOnline);
		dest.writeInt(isBindRemote);
		dest.writeInt(isBindRemoteByOther);
		dest.writeInt(hasCollect);
		dest.writeInt(lockState);
		dest.writeInt(supportTcp);
		dest.writeInt(supportJson);
		dest.writeInt(cloudType);
		dest.writeString(customMade);
		dest.writeString(hostTime);
		dest.writeString(powerOnTime);
		dest.writeString(powerOffTime);
		dest.writeString(sourceEq);
		dest.writeString(systemVersion);
		dest.writeInt(bass);
		dest.writeInt(highs);
		dest.writeInt(login);
		dest.writeInt(migu);
		dest.writeInt(qqmusic);
		dest.writeInt(party);
		dest.writeInt(voice);
		dest.writeByte((byte) (share ? 1 : 0));
		dest.writeByte((byte) (musicVip ? 1 : 0));
		dest.writeByte((byte) (payMusicVip ? 1 : 0));
		dest.writeInt(isLocalMusic);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SearchHostInfo> CREATOR = new Creator<SearchHostInfo>() {
		@Override
		public SearchHostInfo createFromParcel(Parcel in) {
			return new SearchHostInfo(in);
		}

		@Override
		public SearchHostInfo[] newArray(int size) {
			return new SearchHostInfo[size];
		}
	};
}
