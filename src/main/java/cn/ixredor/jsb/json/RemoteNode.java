/*
 * Gson-mapped remote with an id, a brand, a type and a name, whose identity is its remoteId alone.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class RemoteNode {

    @SerializedName("remoteId")
    public String remoteId;
    @SerializedName("brand")
    public String brand;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o == null){
            return false;
        }
        if(!(o instanceof  RemoteNode)){
            return false;
        }

        // Once the reference and type checks pass, only remoteId decides equality, so two nodes
        // with the same id but different names are equal.
        RemoteNode compareNode = (RemoteNode)o;
        if(this.remoteId.equals(compareNode.remoteId)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return remoteId == null ? 0 : remoteId.hashCode();
    }
}
