/*
 * Holds a path array; setPathList keeps the caller's array reference without copying it.
 */
package cn.ixredor.remotecontrol.json;

public class ShareAddArgCall {

	private String[] pathList;

	public String[] getPathList() {
		return pathList;
	}

	public void setPathList(String[] pathList) {
		this.pathList = pathList;
	}
}
