package cn.ixredor.jsb.common;

/**
 * 网格中的一项：所属分组、编号、名称和对应的设备或场景
 */
public class GridItem {

	private int id;
	private int parentId;
	private String name;
	private Object object;

	public GridItem(Object object) {
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
