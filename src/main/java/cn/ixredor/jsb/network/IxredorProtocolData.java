package cn.ixredor.jsb.network;

/**
 * 一条要发出的协议数据：数据文字和它的字节长度。
 */
public class IxredorProtocolData {

    private String data;
    private int len;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }
}
