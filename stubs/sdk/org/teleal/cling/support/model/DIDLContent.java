// Stand-in for Cling 1.x support (org.teleal.cling.support.model.DIDLContent): DIDL-Lite content (a list of items).
package org.teleal.cling.support.model;

import org.teleal.cling.support.model.item.Item;

import java.util.ArrayList;
import java.util.List;

public class DIDLContent {
	private final List<Item> items = new ArrayList<>();

	public DIDLContent addItem(Item item) {
		items.add(item);
		return this;
	}

	public List<Item> getItems() {
		return items;
	}
}
