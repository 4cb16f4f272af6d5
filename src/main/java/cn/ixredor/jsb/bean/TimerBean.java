package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主机的一条定时播放（timer.list / timer.add / timer.set 里的一项）。
 * id 为 -1 表示新建、还未存到主机上。
 * writeToParcel 与 Parcel 构造器的字段顺序必须一致。
 */
public class TimerBean implements Parcelable {

    /** 定时 id，-1 为新建 */
    private int id;
    /** 名称 */
    private String name;
    /** 音源，-1 为未设置 */
    private int source;
    /** 类型（0 播放音乐，3 指令，4 语音助手，5 播报，6 搜索播放） */
    private int type;
    /** 时间 "HH:mm" */
    private String time;
    /** 是否启用 */
    private boolean enable;
    /** 按星期重复的位，0 为只在 date 这天 */
    private int circleDay;
    /** 日期 "yyyy-MM-dd" */
    private String date;
    /** 播放时长(秒)，-1 为未设置 */
    private int runTime;
    /** 音量，-1 为不改 */
    private int volume;
    /** 分区 id */
    private int channelId;
    /** 要播报的文字（tts 类型） */
    private String ttsText;
    /** 交给语音助手的文字 */
    private String aiText;
    /** 要发出的十六进制命令 */
    private String hexCmd;
    /** 搜索播放的关键字 */
    private String searchKey;
    /** 选中的歌曲 */
    private Media media;
    /** 选中的专辑 */
    private Album album;

    public TimerBean() {
    }

    protected TimerBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        source = in.readInt();
        type = in.readInt();
        time = in.readString();
        enable = in.readByte() != 0;
        circleDay = in.readInt();
        date = in.readString();
        runTime = in.readInt();
        volume = in.readInt();
        channelId = in.readInt();
        ttsText = in.readString();
        aiText = in.readString();
        hexCmd = in.readString();
        searchKey = in.readString();
        media = in.readParcelable(Media.class.getClassLoader());
        album = in.readParcelable(Album.class.getClassLoader());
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCircleDay() {
        return circleDay;
    }

    public void setCircleDay(int circleDay) {
        this.circleDay = circleDay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    public String getAiText() {
        return aiText;
    }

    public void setAiText(String aiText) {
        this.aiText = aiText;
    }

    public String getHexCmd() {
        return hexCmd;
    }

    public void setHexCmd(String hexCmd) {
        this.hexCmd = hexCmd;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(source);
        dest.writeInt(type);
        dest.writeString(time);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(circleDay);
        dest.writeString(date);
        dest.writeInt(runTime);
        dest.writeInt(volume);
        dest.writeInt(channelId);
        dest.writeString(ttsText);
        dest.writeString(aiText);
        dest.writeString(hexCmd);
        dest.writeString(searchKey);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(album, flags);
    }

    public static final Creator<TimerBean> CREATOR = new Creator<TimerBean>() {
        @Override
        public TimerBean createFromParcel(Parcel in) {
            return new TimerBean(in);
        }

        @Override
        public TimerBean[] newArray(int size) {
            return new TimerBean[size];
        }
    };
}
