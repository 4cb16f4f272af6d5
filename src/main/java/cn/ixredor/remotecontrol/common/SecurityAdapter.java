/*
 * Shows scenes and devices as grid cells. The constructor flattens the nested lists into sceneList
 * once, so later additions or removals in those lists do not reach the adapter. Each cell's image
 * gets an Item_Click that holds the SceneInfo or DeviceInfo of that cell and passes it to the
 * ControlOnClickBtn set by setOnClickBtn. A SceneInfo picks its icon from its scene id and state;
 * a DeviceInfo picks its icon from its hex type and status.
 */
package cn.ixredor.remotecontrol.common;

import cn.ixredor.jsb.common.GridItem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "SecurityAdapter";
	private Context context;
	private List<ArrayList<GridItem>> subMusicList;
	private ArrayList<GridItem> sceneList = new ArrayList<GridItem>();
	private ControlOnClickBtn onClickListenerBtn;
	
	public SecurityAdapter(Context ctx, List<ArrayList<GridItem>> lists){
		this.context = ctx;
		this.subMusicList = lists;
		// Items are appended outer list first, then each inner list in order, so [[a,b],[c]] gives
		// a, b, c.
		sceneList.clear();
		for (int i = 0; i < subMusicList.size(); i++) {
			for (int j = 0; j < subMusicList.get(i).size(); j++) {
				sceneList.add(subMusicList.get(i).get(j));
			}
		}
	}
	
	@Override
	public int getCount() {

		return sceneList.size();
	}

	@Override
	public Object getItem(int position) {

		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on each call, without reusing convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.main_follow_items, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nameTextView = (TextView) view.findViewById(R.id.item_text);
		viewHolder.typeImageView = (ImageView) view.findViewById(R.id.item_image);
		// The listener captures the object for this position when the cell is built.
		viewHolder.typeImageView.setOnClickListener(new Item_Click(sceneList.get(position).getObject()));
		view.setTag(viewHolder);
		
		viewHolder.nameTextView.setTag(position);
		viewHolder.nameTextView.setTextColor(Color.WHITE);
		
		// A cell holding neither a SceneInfo nor a DeviceInfo keeps the layout's text and image.
		if(sceneList.get(position).getObject() instanceof SceneInfo){
			viewHolder.nameTextView.setText(((SceneInfo) sceneList.get(position).getObject()).getSceneName());
			// Scene ids are compared with equals, so case matters. "0c" and "10" get the open
			// icon, "0d" and "11" get the close icon, and "0C" falls through to the state check.
			if(((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("0c") || ((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("10")){
				viewHolder.typeImageView.setImageResource(R.drawable.scene_open_large_selector);
			}else if(((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("0d") || ((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("11")){
				viewHolder.typeImageView.setImageResource(R.drawable.scene_close_large_selector);
			}else{
				// State "00" gives the guan selector; any other state string gives the kai
				// selector.
				if(((SceneInfo) sceneList.get(position).getObject()).getSceneState().equals("00")){
					viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
				}else{
					viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
				}
			}
		}else if(sceneList.get(position).getObject() instanceof DeviceInfo){
			viewHolder.nameTextView.setText(((DeviceInfo) sceneList.get(position).getObject()).getDeviceName());
			
			// The type is parsed as hexadecimal, so "06" and "6" both reach case 0x06. A string
			// that is not hex throws NumberFormatException.
			switch(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceType(),16) ){
			case 0x06 :
				// Status is parsed as hex too. A status outside 0 to 3 leaves the image set by the
				// layout.
				if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0 ){
					viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_guan_selector);
				}else if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
					viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_kai_selector);
				}else if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
					viewHolder.typeImageView.setImageResource(R.drawable.hongwai_alert);
				}else if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 3){
					viewHolder.typeImageView.setImageResource(R.drawable.hongwai_low);
				}
				break;
			// Only statuses 0, 1 and 2 are mapped for this type.
			case 0x07 :
				if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0 ){
					viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_guan_selector);
				}else if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
					viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_kai_selector);
				}else if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
					viewHolder.typeImageView.setImageResource(R.drawable.dection_alert);
				}
				break;
			// Other device types keep the layout's image.
			default:
				break;
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_image:
			break;
		default:
			break;
		}
	}
	
	class ViewHolder{
		TextView nameTextView;
		ImageView typeImageView;
	}
	
	/**
	 * Replaces any earlier listener. Item_Click reads this field only when tapped, so a listener
	 * set after cells are built still receives their taps.
	 */
	public void setOnClickBtn(ControlOnClickBtn onClickListenerBtn){
		this.onClickListenerBtn=onClickListenerBtn;
	}
	
	public interface ControlOnClickBtn{
		public void onClick(Object obj);
	}
	
	/**
	 * Forwards only taps on a view with id item_image, and only when a listener is set.
	 */
	class Item_Click implements View.OnClickListener{
		private Object obj;
		
		Item_Click(Object obj){
			this.obj = obj;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_image:
				if(onClickListenerBtn!=null){
					onClickListenerBtn.onClick(obj);
				}
				break;
			default:
				break;
			}
		}
		
	}
}
