/*
 * Paged button list for one remote: begin, total and an ArrayList of buttons.
 */
package cn.ixredor.jsb.json;

import java.util.ArrayList;

public class RemoteInfoArgAck {
    public String remoteId;
    public int begin;
    public int total;
    public ArrayList<RemoteInfoArgButtonListAck> buttonList;

}
