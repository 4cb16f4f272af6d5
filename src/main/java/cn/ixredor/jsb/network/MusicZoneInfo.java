/*
 * Holds the state of one music zone as plain fields and parcels it so it can move between Android
 * components. writeToParcel writes all 41 fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, and the nested host goes through
 * SearchHostInfo's own parceling. As a HomeInfoTypeI it also reports a home type, which starts as
 * the music type. Apart from parceling, the getters and setters only store and return values, with
 * no checks or conversion.
 */
package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.jsb.bean.home_music_zone.HomeInfoTypeI;
import cn.ixredor.jsb.bean.home_music_zone.HomeTypeCommon;

public class MusicZoneInfo implements Parcelable, HomeInfoTypeI {

    /**
     * Every field below is written in writeToParcel and read in the Parcel constructor, so a new
     * field has to be added to both at the same position.
     */
    private String musicPicUrl;
    private String musicZoneName;
    private String musicName;
    /**
     * Starts at 0 for zones built with either public constructor; the Parcel constructor
     * overwrites this and every other initialized field with the value that was sent.
     */
    private int isPowerOn = 0;
    private String channelId;
    private int model;
    private String usb;
    private String playTimeHours;
    private String playTimeMin;
    private String hotalTimeHours;
    private String hotalTimeMin;
    /**
     * hostIP and hostPort are stored apart from the SearchHostInfo kept in host, and nothing in
     * this class keeps the two in step.
     */
    private String hostIP;
    private int hostPort;
    private int isSingle;
    private int isMute;
    private int isPause;
    private int from;
    private int fm;
    private int volume;
    /**
     * bass and highs start at -1 rather than 0, so a freshly built zone holds -1 in both until a
     * setter runs, and parceling carries -1 across unchanged.
     */
    private int bass = -1;
    private int highs = -1;
    private String powerOnTime;
    private String powerOffTime;
    private String eq;
    private String soundSrc;
    private String soundSrc1;
    private String updateMusicZoneName;
    private int imgId;
    private int update;
    private int type;
    private String no;
    private int isMark;//设置mark时，mark用1表示，非mark状态用0表示
    private int cloudType;//0云音源，1其他
    /**
     * Starts as HOME_TYPE_MUSIC for zones built by the public constructors; setHomeType or an
     * incoming parcel can replace it, and getHomeType reports whatever is stored.
     */
    private int homeType = HomeTypeCommon.HOME_TYPE_MUSIC;
    /**
     * These two channel states and party start at 0 and are only stored, returned and parceled
     * here.
     */
    private int I7ChannelState1 = 0;
    private int I7ChannelState2 = 0;
    private int party = 0;

    private int isOnline = 1;    // 设备是否在线

    /**
     * HomeInfoTypeI method; returns the stored homeType, which is HOME_TYPE_MUSIC unless it was
     * changed.
     */
    @Override
    public int getHomeType() {
        return homeType;
    }

    public void setHomeType(int homeType) {
        this.homeType = homeType;
    }

    public int getParty() {
        return party;
    }

    public void setParty(int party) {
        this.party = party;
    }

    public int getI7ChannelState1() {
        return I7ChannelState1;
    }

    public void setI7ChannelState1(int i7ChannelState1) {
        I7ChannelState1 = i7ChannelState1;
    }

    public int getI7ChannelState2() {
        return I7ChannelState2;
    }

    public void setI7ChannelState2(int i7ChannelState2) {
        I7ChannelState2 = i7ChannelState2;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    private int source;   //音源
    /**
     * Nested host record, parceled with writeParcelable and read back with readParcelable, so a
     * null host comes back as null after a round trip.
     */
    private SearchHostInfo host;

    public SearchHostInfo getHost() {
        return host;
    }

    public void setHost(SearchHostInfo host) {
        this.host = host;
    }

    public String getLastSoundSrc() {
        return lastSoundSrc;
    }

    public void setLastSoundSrc(String lastSoundSrc) {
        this.lastSoundSrc = lastSoundSrc;
    }

    private String lastSoundSrc;//上一次使用010时对应的最后一个音源

    public String getSoundSrc1() {
        return soundSrc1;
    }

    public void setSoundSrc1(String soundSrc1) {
        this.soundSrc1 = soundSrc1;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getUpdateMusicZoneName() {
        return updateMusicZoneName;
    }

    public void setUpdateMusicZoneName(String updateMusicZoneName) {
        this.updateMusicZoneName = updateMusicZoneName;
    }

    public String getSoundSrc() {
        return soundSrc;
    }

    public void setSoundSrc(String soundSrc) {
        this.soundSrc = soundSrc;
    }

    public String getEq() {
        return eq;
    }

    public void setEq(String eq) {
        this.eq = eq;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getFm() {
        return fm;
    }

    public void setFm(int fm) {
        this.fm = fm;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getIsPowerOn() {
        return isPowerOn;
    }

    public void setIsPowerOn(int isPowerOn) {
        this.isPowerOn = isPowerOn;
    }

    public int getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(int isSingle) {
        this.isSingle = isSingle;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public int getIsMark() {
        return isMark;
    }

    public void setIsMark(int isMark) {
        this.isMark = isMark;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getUsb() {
        return usb;
    }

    public void setUsb(String usb) {
        this.usb = usb;
    }

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public int getHostPort() {
        return hostPort;
    }

    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    public String getPlayTimeHours() {
        return playTimeHours;
    }

    public void setPlayTimeHours(String playTimeHours) {
        this.playTimeHours = playTimeHours;
    }

    public String getPlayTimeMin() {
        return playTimeMin;
    }

    public void setPlayTimeMin(String playTimeMin) {
        this.playTimeMin = playTimeMin;
    }

    public String getHotalTimeHours() {
        return hotalTimeHours;
    }

    public void setHotalTimeHours(String hotalTimeHours) {
        this.hotalTimeHours = hotalTimeHours;
    }

    public String getHotalTimeMin() {
        return hotalTimeMin;
    }

    public void setHotalTimeMin(String hotalTimeMin) {
        this.hotalTimeMin = hotalTimeMin;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }


    public String getMusicPicUrl() {
        return musicPicUrl;
    }

    public void setMusicPicUrl(String musicPicUrl) {
        this.musicPicUrl = musicPicUrl;
    }

    public String getMusicZoneName() {
        return musicZoneName;
    }

    public void setMusicZoneName(String musicZoneName) {
        this.musicZoneName = musicZoneName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Sets only the zone name and channel id; every other field keeps its initializer, for example
     * -1 for bass and highs and 1 for isOnline.
     */
    public MusicZoneInfo(String musicZoneName, String channelId) {
        this.musicZoneName = musicZoneName;
        this.channelId = channelId;
    }

    /**
     * Leaves every field at its initializer; values are then filled in through the setters.
     */
    public MusicZoneInfo() {

    }


    /**
     * A Parcel carries no field names, so reads must follow the exact order and types of
     * writeToParcel. For example, swapping the bass and highs reads would silently exchange the
     * two values after a round trip, and reading a string where an int was written would shift
     * every later field.
     */
    protected MusicZoneInfo(Parcel in) {
        musicPicUrl = in.readString();
        musicZoneName = in.readString();
        musicName = in.readString();
        isPowerOn = in.readInt();
        channelId = in.readString();
        model = in.readInt();
        usb = in.readString();
        playTimeHours = in.readString();
        playTimeMin = in.readString();
        hotalTimeHours = in.readString();
        hotalTimeMin = in.readString();
        hostIP = in.readString();
        hostPort = in.readInt();
        isSingle = in.readInt();
        isMute = in.readInt();
        isPause = in.readInt();
        from = in.readInt();
        fm = in.readInt();
        volume = in.readInt();
        bass = in.readInt();
        highs = in.readInt();
        powerOnTime = in.readString();
        powerOffTime = in.readString();
        eq = in.readString();
        soundSrc = in.readString();
        soundSrc1 = in.readString();
        updateMusicZoneName = in.readString();
        imgId = in.readInt();
        update = in.readInt();
        type = in.readInt();
        no = in.readString();
        isMark = in.readInt();
        cloudType = in.readInt();
        lastSoundSrc = in.readString();
        // The SearchHostInfo class loader lets the nested object be resolved by its class name;
        // this read pairs with writeParcelable in writeToParcel.
        host = in.readParcelable(SearchHostInfo.class.getClassLoader());
        homeType = in.readInt();
        source = in.readInt();
        I7ChannelState1 = in.readInt();
        I7ChannelState2 = in.readInt();
        party = in.readInt();
        isOnline = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild a MusicZoneInfo from a Parcel;
     * createFromParcel delegates to the Parcel constructor and newArray returns an array of the
     * requested size with null entries.
     */
    public static final Creator<MusicZoneInfo> CREATOR = new Creator<MusicZoneInfo>() {
        @Override
        public MusicZoneInfo createFromParcel(Parcel in) {
            return new MusicZoneInfo(in);
        }

        @Override
        public MusicZoneInfo[] newArray(int size) {
            return new MusicZoneInfo[size];
        }
    };

    /**
     * Returns 0, so no file descriptors are flagged among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and ints are written by value in the order the Parcel constructor mirrors; host is
     * written last among the objects and receives the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicPicUrl);
        dest.writeString(musicZoneName);
        dest.writeString(musicName);
        dest.writeInt(isPowerOn);
        dest.writeString(channelId);
        dest.writeInt(model);
        dest.writeString(usb);
        dest.writeString(playTimeHours);
        dest.writeString(playTimeMin);
        dest.writeString(hotalTimeHours);
        dest.writeString(hotalTimeMin);
        dest.writeString(hostIP);
        dest.writeInt(hostPort);
        dest.writeInt(isSingle);
        dest.writeInt(isMute);
        dest.writeInt(isPause);
        dest.writeInt(from);
        dest.writeInt(fm);
        dest.writeInt(volume);
        dest.writeInt(bass);
        dest.writeInt(highs);
        dest.writeString(powerOnTime);
        dest.writeString(powerOffTime);
        dest.writeString(eq);
        dest.writeString(soundSrc);
        dest.writeString(soundSrc1);
        dest.writeString(updateMusicZoneName);
        dest.writeInt(imgId);
        dest.writeInt(update);
        dest.writeInt(type);
        dest.writeString(no);
        dest.writeInt(isMark);
        dest.writeInt(cloudType);
        dest.writeString(lastSoundSrc);
        // writeParcelable records the host's class name followed by its data, or a null marker
        // when host is null, and readParcelable relies on that to restore either case.
        dest.writeParcelable(host, flags);
        dest.writeInt(homeType);
        dest.writeInt(source);
        dest.writeInt(I7ChannelState1);
        dest.writeInt(I7ChannelState2);
        dest.writeInt(party);
        dest.writeInt(isOnline);
    }
}
