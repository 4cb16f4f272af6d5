/*
 * Maps one remote from JSON. equals treats two RemoteNode objects as the same remote when their
 * remoteId strings match, ignoring name, type and brand.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class RemoteNode {

    /** 节点名字 */
    @SerializedName("name")
    public String name;
    /** 节点ID */
    @SerializedName("remoteId")
    public String remoteId;
    /** 遥控器类型 */
    @SerializedName("type")
    public int type;
    /** 遥控器品牌 */
    @SerializedName("brand")
    public String brand;

    @Override
    public boolean equals(Object o){
        if(o == this){
            return true;
        }
        if(o == null){
            return false;
        }

        // Objects of any other type are never equal; identity and null are settled before the
        // remoteId comparison.
        if(o instanceof RemoteNode){
            RemoteNode other = (RemoteNode)o;
            if (this.remoteId.equals(other.remoteId)){
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
