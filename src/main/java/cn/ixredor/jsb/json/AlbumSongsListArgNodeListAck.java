package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * 专辑歌曲列表回复中的一首歌曲
 */
public class AlbumSongsListArgNodeListAck {

	@SerializedName("id")
	public int id;
	@SerializedName("name")
	public String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
