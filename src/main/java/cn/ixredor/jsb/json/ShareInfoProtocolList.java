/*
 * One protocol entry: a port number, user, password, upload directory and name.
 */
package cn.ixredor.jsb.json;

public class ShareInfoProtocolList {

    public int port;
    public String user;
    public String password;
    public String uploadDir;
    public String name;


}
