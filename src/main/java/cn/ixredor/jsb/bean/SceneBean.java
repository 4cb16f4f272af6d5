package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主机的一个音乐场景（scene.list / scene.add / scene.set 里的一项）。
 * writeToParcel 与 Parcel 构造器的字段顺序必须一致。
 */
public class SceneBean implements Parcelable {

    /** 场景 id */
    private int id;
    /** 名称 */
    private String name;
    /** 音源 */
    private int source;
    /** 类型 */
    private int type;
    /** 音量 */
    private int volume;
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

    public SceneBean() {
    }

    protected SceneBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        source = in.readInt();
        type = in.readInt();
        volume = in.readInt();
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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
        dest.writeInt(volume);
        dest.writeString(ttsText);
        dest.writeString(aiText);
        dest.writeString(hexCmd);
        dest.writeString(searchKey);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(album, flags);
    }

    public static final Creator<SceneBean> CREATOR = new Creator<SceneBean>() {
        @Override
        public SceneBean createFromParcel(Parcel in) {
            return new SceneBean(in);
        }

        @Override
        public SceneBean[] newArray(int size) {
            return new SceneBean[size];
        }
    };
}
