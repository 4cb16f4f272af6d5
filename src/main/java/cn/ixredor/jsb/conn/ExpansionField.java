package cn.ixredor.jsb.conn;

/**
 * 报文扩展字段：字段名、长度(16进制字符数)、值(16进制字符串)
 */
public class ExpansionField {

	private String field;
	private int length;
	private String value = "";

	public ExpansionField(String field, int length, String value) {
		this.field = field;
		this.length = length;
		this.value = value;
	}

	// 接收模板字段，值由解析时填入
	public ExpansionField(String field, int length) {
		this.field = field;
		this.length = length;
	}

	public String getField() {
		return field;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
