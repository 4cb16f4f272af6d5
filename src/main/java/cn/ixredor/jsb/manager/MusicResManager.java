/*
 * Keeps an in-memory, two-level cache of QNode lists, keyed first by a uuid string and then by a
 * numeric id. Callers reach the one shared instance through getInstance, store a list with
 * setNodeListById and read it back with getNodeListById. Nothing in the class removes entries.
 */
package cn.ixredor.jsb.manager;

import cn.ixredor.jsb.json.QNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicResManager {
    private static MusicResManager manager;
    // String = uuid
    private Map<String, Map<Long,List<QNode>>> uuidMap = new HashMap<>();

    private MusicResManager(){

    }

    public static MusicResManager getInstance(){
        if(manager == null){
            manager = new MusicResManager();
        }

        return manager;
    }

    /**
     * Returns null when the uuid has no entry, because the NullPointerException from the chained
     * get is swallowed. It also returns null when the uuid exists but the id does not. The list
     * returned is the stored list itself, so changes a caller makes to it show up in later reads.
     */
    public List<QNode> getNodeListById(String uuid, long id){
        List<QNode> nodeList = null;
        try {
            nodeList = uuidMap.get(uuid).get(id);
        }catch (Exception e){

        }

        return nodeList;
    }

    /**
     * Stores a new ArrayList that holds the caller's elements, so later adds or removes on the
     * caller's list leave the cache unchanged; the QNode objects themselves are shared. A null
     * nodeList makes addAll throw, which is caught and reported as false. An existing entry for
     * the same uuid and id is replaced.
     */
    public boolean setNodeListById(String uuid, long id, List<QNode> nodeList){
        try{
            List<QNode> list = new ArrayList<>();
            list.addAll(nodeList);

            Map<Long, List<QNode>> tMap = null;

            if(uuidMap.containsKey(uuid)){
                tMap = uuidMap.get(uuid);
               tMap.put(id, list);
            }else {
                tMap = new HashMap<>();
                tMap.put(id,list);
            }

            // Putting an existing inner map back again changes nothing. For a new uuid, this line
            // is what registers the map.
            uuidMap.put(uuid, tMap);
        }catch (Exception e){
            return false;
        }
        return true;
    }
}
