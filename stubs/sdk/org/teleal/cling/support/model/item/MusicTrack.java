// Stand-in for Cling 1.x support (org.teleal.cling.support.model.item.MusicTrack): a music track item (title, creator, album, artist).
package org.teleal.cling.support.model.item;

public class MusicTrack extends Item {
	private final String album;
	private final String artist;

	public MusicTrack(String id, String parentID, String title, String creator, String album, String artist) {
		super(id, parentID, title, creator, "object.item.audioItem.musicTrack");
		this.album = album;
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}
}
