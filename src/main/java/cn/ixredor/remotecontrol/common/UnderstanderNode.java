/*
 * Parcelable holder for a question and answer pair, an int type, a JSON string and six lists of
 * result items. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package cn.ixredor.remotecontrol.common;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.GroupInfo;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;

public class UnderstanderNode implements Parcelable{
	
	private String question;
	private String answer;
	private int type;
	private String jsonStr = "";
	
	private ArrayList<SearchHostInfo> contentHost = new ArrayList<SearchHostInfo>();
	private ArrayList<MusicZoneInfo> contentRoom = new ArrayList<MusicZoneInfo>();
	private ArrayList<Music> contentMusic = new ArrayList<Music>();
	private ArrayList<GroupInfo> contentGroup = new ArrayList<GroupInfo>();
	private ArrayList<DeviceInfo> contentDevice = new ArrayList<DeviceInfo>();
	private ArrayList<SceneInfo> contentScene = new ArrayList<SceneInfo>();
	
	public UnderstanderNode(){
		
	}
	
	/**
	 * The read order must mirror writeToParcel field for field. Swapping any two reads or writes
	 * misassigns values or breaks unmarshalling of everything after them.
	 */
	public UnderstanderNode(Parcel parcel){
		question = parcel.readString();
		answer = parcel.readString();
		type = parcel.readInt();
		jsonStr = parcel.readString();
		// readArrayList returns a raw ArrayList, so the element type is not checked here. A list
		// written as null by writeList comes back as null, not as an empty list. The class loader
		// passed must be able to load each element's class.
		contentHost = parcel.readArrayList(SearchHostInfo.class.getClassLoader());
		contentRoom = parcel.readArrayList(MusicZoneInfo.class.getClassLoader());
		contentMusic = parcel.readArrayList(Music.class.getClassLoader());
		contentGroup = parcel.readArrayList(GroupInfo.class.getClassLoader());
		contentDevice = parcel.readArrayList(DeviceInfo.class.getClassLoader());
		contentScene = parcel.readArrayList(SceneInfo.class.getClassLoader());
	}
	
	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * Getters return the live lists themselves, so callers that modify them change this node.
	 */
	public ArrayList<SearchHostInfo> getContentHost() {
		return contentHost;
	}

	public void setContentHost(ArrayList<SearchHostInfo> contentHost) {
		this.contentHost = contentHost;
	}

	public ArrayList<MusicZoneInfo> getContentRoom() {
		return contentRoom;
	}

	public void setContentRoom(ArrayList<MusicZoneInfo> contentRoom) {
		this.contentRoom = contentRoom;
	}

	public ArrayList<Music> getContentMusic() {
		return contentMusic;
	}

	public void setContentMusic(ArrayList<Music> contentMusic) {
		this.contentMusic = contentMusic;
	}

	public ArrayList<GroupInfo> getContentGroup() {
		return contentGroup;
	}

	public void setContentGroup(ArrayList<GroupInfo> contentGroup) {
		this.contentGroup = contentGroup;
	}

	public ArrayList<DeviceInfo> getContentDevice() {
		return contentDevice;
	}

	public void setContentDevice(ArrayList<DeviceInfo> contentDevice) {
		this.contentDevice = contentDevice;
	}

	public ArrayList<SceneInfo> getContentScene() {
		return contentScene;
	}

	public void setContentScene(ArrayList<SceneInfo> contentScene) {
		this.contentScene = contentScene;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(question);
		dest.writeString(answer);
		dest.writeInt(type);
		dest.writeString(jsonStr);
		// Each element must be a type Parcel.writeList can write, such as Parcelable or
		// Serializable, or writing throws at runtime.
		dest.writeList(contentHost);
		dest.writeList(contentRoom);
		dest.writeList(contentMusic);
		dest.writeList(contentGroup);
		dest.writeList(contentDevice);
		dest.writeList(contentScene);
	}
	
	/**
	 * The Parcelable contract requires a public static final field named CREATOR for
	 * unmarshalling.
	 */
	public static final Parcelable.Creator<UnderstanderNode> CREATOR = new Parcelable.Creator<UnderstanderNode>(){

		@Override
		public UnderstanderNode createFromParcel(Parcel source) {
			return new UnderstanderNode(source);
		}

		@Override
		public UnderstanderNode[] newArray(int size) {
			return new UnderstanderNode[size];
		}
		
	};

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	
}
