/*
 * Reply envelope with tag and call strings and an integer result code, but no arg payload.
 */
package cn.ixredor.jsb.json;

public class DelSongsAck {
    public String tag;
    public String call;
    /**
     * 返回状态描述
     */
    public int code;//0删除成功 1删除失败
}
