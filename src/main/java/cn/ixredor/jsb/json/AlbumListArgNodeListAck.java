package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * 专辑列表回复中的一个专辑
 */
public class AlbumListArgNodeListAck {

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
