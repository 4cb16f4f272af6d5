package cn.ixredor.remotecontrol.dlna.bean;

/**
 * 手机本地的一首歌曲(MusicLoader 从媒体库读出), 投屏时由 MiniHttpServer 按 url 提供给 DMR 设备.
 */
public class MusicInfo {
	private long id;
	private String title;
	private String album;
	private long albumid;
	private String artist;
	private String url;// 文件路径
	private int duration;// 时长(毫秒)

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getAlbumid() {
		return albumid;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
