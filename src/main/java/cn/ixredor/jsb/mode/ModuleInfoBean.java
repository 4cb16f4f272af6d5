package cn.ixredor.jsb.mode;

/**
 * 功能模块：名称和类型
 */
public class ModuleInfoBean {

	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
