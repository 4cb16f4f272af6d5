/*
 * Holds a scene's name, group id, state, bind state and id as strings, along with the
 * SearchHostInfo host it belongs to, and parcels them for passing between Android components.
 * writeToParcel and the Parcel constructor share one order: name, group id, state, id, bind state,
 * then host. That order differs from the field declaration order, so new fields have to be placed
 * by the write order and not by where they are declared.
 */
package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneInfo implements Parcelable {

    private String sceneName;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneState() {
        return sceneState;
    }

    public void setSceneState(String sceneState) {
        this.sceneState = sceneState;
    }

    public String getSceneBindState() {
        return sceneBindState;
    }

    public void setSceneBindState(String sceneBindState) {
        this.sceneBindState = sceneBindState;
    }

    private String sceneState;
    private String sceneBindState;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private String sceneId;

    public SearchHostInfo getHost() {
        return host;
    }

    public void setHost(SearchHostInfo host) {
        this.host = host;
    }

    private SearchHostInfo host;


    /**
     * Leaves every field null; the setters fill them in.
     */
    public SceneInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneName);
        dest.writeString(groupId);
        dest.writeString(sceneState);
        dest.writeString(sceneId);
        dest.writeString(sceneBindState);
        // host goes last; writeParcelable writes a null marker for a null host, so it comes back
        // as null.
        dest.writeParcelable(host, flags);
    }

    /**
     * Reads in the write order; swapping the sceneId and sceneBindState reads would silently swap
     * those two values after a round trip.
     */
    protected SceneInfo(Parcel in) {
        sceneName = in.readString();
        groupId = in.readString();
        sceneState = in.readString();
        sceneId = in.readString();
        sceneBindState = in.readString();
        host = in.readParcelable(SearchHostInfo.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android uses to rebuild a SceneInfo from a Parcel and to make arrays of
     * the requested size.
     */
    public static final Creator<SceneInfo> CREATOR = new Creator<SceneInfo>() {
        @Override
        public SceneInfo createFromParcel(Parcel in) {
            return new SceneInfo(in);
        }

        @Override
        public SceneInfo[] newArray(int size) {
            return new SceneInfo[size];
        }
    };

}
