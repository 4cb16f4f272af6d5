/*
 * The JSON key nodeList fills the Java field nodesList, which has an extra s.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NodeList {
    @SerializedName("nodeList")
    public List<Node> nodesList;
}
