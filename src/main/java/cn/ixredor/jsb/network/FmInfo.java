package cn.ixredor.jsb.network;

/**
 * 一个收音机预置台：主机上的编号、名称、频率
 */
public class FmInfo {

	private int id;
	private String fmName;
	private String fmValue;

	public int getId() {
		return id;
	}

	public String getFmName() {
		return fmName;
	}

	public String getFmValue() {
		return fmValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFmName(String fmName) {
		this.fmName = fmName;
	}

	public void setFmValue(String fmValue) {
		this.fmValue = fmValue;
	}
}
