/*
 * Request argument holding an array of path strings behind a getter and setter.
 */
package cn.ixredor.jsb.json;

public class ShareAddArgCall {

    private String[] pathList;

    public String[] getPathList() {
        return pathList;
    }

    public void setPathList(String[] pathList) {
        this.pathList = pathList;
    }

}
