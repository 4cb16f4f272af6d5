package cn.ixredor.remotecontrol.dlna.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机媒体库读取本地音乐列表.
 */
public class MusicLoader {
	private static MusicLoader musicLoader;
	private final ContentResolver contentResolver;

	private MusicLoader(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	public static synchronized MusicLoader instance(ContentResolver contentResolver) {
		if (musicLoader == null) {
			musicLoader = new MusicLoader(contentResolver);
		}
		return musicLoader;
	}

	/** 媒体库中所有的音乐文件, 按标题排序 */
	public List<MusicInfo> getMusicList() {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION};
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		if (cursor == null) {
			return musicList;
		}
		try {
			while (cursor.moveToNext()) {
				MusicInfo music = new MusicInfo();
				music.setId(cursor.getLong(0));
				music.setTitle(cursor.getString(1));
				music.setAlbum(cursor.getString(2));
				music.setAlbumid(cursor.getLong(3));
				music.setArtist(cursor.getString(4));
				music.setUrl(cursor.getString(5));
				music.setDuration(cursor.getInt(6));
				musicList.add(music);
			}
		} finally {
			cursor.close();
		}
		return musicList;
	}
}
