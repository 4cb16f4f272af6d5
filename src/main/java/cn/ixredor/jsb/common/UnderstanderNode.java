/*
 * Carries one speech-understanding exchange (question, answer, an int type and a raw JSON string)
 * plus six lists of matched hosts, rooms, music, groups, devices and scenes. It is passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle fields in the
 * same order: question, answer, type, jsonStr, then the six lists from host through scene. Getters
 * and setters hand out and store the list objects themselves, not copies.
 */
package cn.ixredor.jsb.common;

import android.os.Parcel;
import android.os.Parcelable;

import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;

/** 
* Class name：语音识别数据类
*/ 
public class UnderstanderNode implements Parcelable {
	private String question;
	private String answer;
	/**
	 * Values are assigned by callers; this class only stores and parcels it.
	 */
	private int type;
	/**
	 * Defaults to empty rather than null for nodes built with the no-argument constructor.
	 */
	private String jsonStr="";
	private ArrayList<SearchHostInfo> contentHost = new ArrayList<SearchHostInfo>();		//主机
	private ArrayList<MusicZoneInfo> contentRoom = new ArrayList<MusicZoneInfo>();		//房间
	private ArrayList<Music> contentMusic = new ArrayList<Music>();						//音频
	private ArrayList<GroupInfo> contentGroup = new ArrayList<GroupInfo>();				//组
	private ArrayList<DeviceInfo> contentDevice = new ArrayList<DeviceInfo>();			//设备
	private ArrayList<SceneInfo> contentScene = new ArrayList<SceneInfo>();				//场景
	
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

	/**
	 * Required by the Parcelable contract: the platform looks up this static field to rebuild
	 * nodes from a Parcel.
	 */
	public static final Parcelable.Creator<UnderstanderNode> CREATOR = new Parcelable.Creator<UnderstanderNode>() {  

		@Override  
		public UnderstanderNode createFromParcel(Parcel source) {  
			return new UnderstanderNode(source);  
		}  

		@Override  
		public UnderstanderNode[] newArray(int size) {  
			return new UnderstanderNode[size];  
		}  
	}; 

	public UnderstanderNode(){

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
	 * both methods in step; otherwise every later field is read from the wrong position.
	 */
	public UnderstanderNode(Parcel in){
		question=in.readString();
		answer=in.readString();
		type=in.readInt();
		jsonStr=in.readString();
		
		// Each list is read with its element class's loader so the element types can be
		// instantiated. readArrayList returns null if a null list was written.
		contentHost = in.readArrayList(SearchHostInfo.class.getClassLoader());
		contentRoom = in.readArrayList(MusicZoneInfo.class.getClassLoader());
		contentMusic = in.readArrayList(Music.class.getClassLoader());
		contentGroup = in.readArrayList(GroupInfo.class.getClassLoader());
		contentDevice = in.readArrayList(DeviceInfo.class.getClassLoader());
		contentScene = in.readArrayList(SceneInfo.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are carried, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(question);  
		dest.writeString(answer);  
		dest.writeInt(type);
		dest.writeString(jsonStr);
		// writeList writes each element with writeValue, so elements must be of a type a Parcel
		// can write, such as Parcelable or Serializable.
		dest.writeList(contentHost);
		dest.writeList(contentRoom);
		dest.writeList(contentMusic);
		dest.writeList(contentGroup);
		dest.writeList(contentDevice);
		dest.writeList(contentScene);
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
}
