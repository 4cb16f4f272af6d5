package cn.ixredor.remotecontrol.json;

/**
 * 共享协议列表实体类
 *
 */
public class ShareInfoProtocolList {
    // 协议名
    public String name;
    // 端口号
    public int port;
    // 用户名
    public String user;
    // 密码
    public String password;
    // 上传目录
    public String uploadDir;
}
