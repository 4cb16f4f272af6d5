// Stand-in for Cling 1.x support (org.teleal.cling.support.model.item.Item): an item of DIDL-Lite content.
package org.teleal.cling.support.model.item;

public abstract class Item {
	protected final String id;
	protected final String parentID;
	protected final String title;
	protected final String creator;
	protected final String upnpClass;

	protected Item(String id, String parentID, String title, String creator, String upnpClass) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
		this.upnpClass = upnpClass;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getTitle() {
		return title;
	}

	public String getCreator() {
		return creator;
	}

	/** the upnp:class, e.g. object.item.audioItem.musicTrack */
	public String getUpnpClass() {
		return upnpClass;
	}
}
