/*
 * Feeds a grid of device tiles from a list of DeviceInfo. getView builds each tile's label and
 * icon from the device's hex type string, its connection value and its hex status string. It also
 * attaches click and long-click handlers bound to that tile's DeviceInfo. Those handlers switch on
 * the same parsed type and forward to the single DeviceClickListenerBtn registered through
 * setOnClickListenerBtn. The handlers read that field when the tap happens, so a listener set
 * after the tiles are built still receives the events. With no listener set, taps do nothing.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.DeviceInfo;

import java.util.ArrayList;

public class DeviceGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Stored as the caller's list, not a copy; getCount, getItem and getView index into it
     * directly, so every position must stay valid for as long as the grid shows it.
     */
    private ArrayList<DeviceInfo> sceneList;
    private static final String TAG = "DeviceGridAdapter";
    public DeviceGridAdapter(Context context, ArrayList<DeviceInfo> sceneList) {
        this.context = context;
        this.sceneList = sceneList;
    }

    @Override
    public int getCount() {
        return sceneList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return sceneList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is inflated on every call and convertView is not consulted, so each tile gets
        // freshly built listeners bound to its own DeviceInfo.
        View view = LayoutInflater.from(context).inflate(R.layout.main_follow_items, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) view.findViewById(R.id.item_text);
        viewHolder.iconImg = (ImageView) view.findViewById(R.id.item_image);
        
        // The listener captures the DeviceInfo object itself, not the position, so a later tap
        // acts on the device this tile was built from.
        viewHolder.iconImg.setOnClickListener(new Child_Click(sceneList.get(position)));
        viewHolder.iconImg.setOnLongClickListener(new Child_LongClick(sceneList.get(position)));
        view.setTag(viewHolder);
        // The label's tag records the list position this tile was built for.
        viewHolder.name.setTag(position);
        viewHolder.name.setTextColor(Color.WHITE);
        DeviceInfo device = sceneList.get(position);
        viewHolder.name.setText(device.getDeviceName());
        
        // The type string is parsed as hexadecimal, e.g. "0A" gives 10 and "64" gives 100; a null
        // or non-hex string throws NumberFormatException out of getView.
        switch (Integer.parseInt(device.getDeviceType(), 16)) {
            case 0: {// 音乐
            	// Status is also read as hex and only the value 0 counts as off: "00" selects the
            	// off icon, while "01" or "FF" select the on icon; types 0 and 1 ignore the
            	// connection value.
            	if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            		viewHolder.iconImg.setImageResource(R.drawable.zk_yinyue_guan_selector);
            	}else{
            		viewHolder.iconImg.setImageResource(R.drawable.zk_yinyue_kai_selector);
            	}
                break;
            }
            case 1: {// 影音
                if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            		viewHolder.iconImg.setImageResource(R.drawable.zk_yinyue_guan_selector);
            	}else{
            		viewHolder.iconImg.setImageResource(R.drawable.zk_yinyue_kai_selector);
            	}
                break;
            }
            case 2: {// 插座
            	// Only a connection value of exactly 1 leads to the status check; any other value
            	// shows the loss icon regardless of status.
            	if (device.getDeviceConnent() == 1) {
	                if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
	            		viewHolder.iconImg.setImageResource(R.drawable.zk_chazuo_guan_selector);
	            	}else{
	            		viewHolder.iconImg.setImageResource(R.drawable.zk_chazuo_kai_selector);
	            	}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.chazuo_loss);
            	}
                break;
            }
            case 3: {// 窗帘0x03
            	if (device.getDeviceConnent() == 1) {
            		// Curtain status is matched as exact strings, so "0" or "2" match nothing; any
            		// unmatched status sets no image and the tile keeps whatever the layout
            		// provides.
            		if ("00".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curtain_close);
            		} else if ("01".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curtain_open);
            		} else if ("02".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curtain_open);
            		}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.curtain_offline);
            	}
                break;
            }
            case 4: {// 卷帘
            	if (device.getDeviceConnent() == 1) {
            		if ("00".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curling_close);
            		} else if ("01".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curling_open);
            		} else if ("02".equals(device.getDeviceStatus())) {
            			viewHolder.iconImg.setImageResource(R.drawable.curling_open);
            		}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.curtain_offline);
            	}
                break;
            }
            case 5: {// 灯光
            	if (device.getDeviceConnent() == 1) {
	               if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
	            		viewHolder.iconImg.setImageResource(R.drawable.zk_dengguang_guan_selector);
	            	}else{
	            		viewHolder.iconImg.setImageResource(R.drawable.zk_dengguang_kai_selector);
            	}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.dengguang_loss);
            	}
                break;
            }
            case 6: {// 红外
            	// Four status values each pick their own icon; a status above 3 sets no image, and
            	// the connection value is not checked for this type.
            	if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            		viewHolder.iconImg.setImageResource(R.drawable.zk_hongwai_guan_selector);
            	}else if(Integer.valueOf(device.getDeviceStatus(), 16) == 1){
            		viewHolder.iconImg.setImageResource(R.drawable.zk_hongwai_kai_selector);
            	}else if(Integer.valueOf(device.getDeviceStatus(), 16) == 2){
            		viewHolder.iconImg.setImageResource(R.drawable.hongwai_alert);
            	}else if(Integer.valueOf(device.getDeviceStatus(), 16) == 3){
            		viewHolder.iconImg.setImageResource(R.drawable.hongwai_low);
            	}
                break;
            }
            case 7: {// 检测
            	// Only statuses 0, 1 and 2 are handled here; anything else leaves the layout's
            	// default image.
            	if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            		viewHolder.iconImg.setImageResource(R.drawable.zk_dection_guan_selector);
            	}else if(Integer.valueOf(device.getDeviceStatus(), 16) == 1){
            		viewHolder.iconImg.setImageResource(R.drawable.zk_dection_kai_selector);
            	}else if(Integer.valueOf(device.getDeviceStatus(), 16) == 2){
            		viewHolder.iconImg.setImageResource(R.drawable.dection_alert);
            	}
                break;
            }
            case 8: {// 调色
                if (device.getDeviceConnent() == 1) {
                	if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
                		viewHolder.iconImg.setImageResource(R.drawable.tiaose_guan);
            		}else{
            			viewHolder.iconImg.setImageResource(R.drawable.tiaose_kai);
            		}
                } else {
                	viewHolder.iconImg.setImageResource(R.drawable.tiaose_loss);
                }
                break;
            }
            case 9: {// 调光
            	if (device.getDeviceConnent() == 1) {
                	if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
                		viewHolder.iconImg.setImageResource(R.drawable.tiaoguang_guan);
            		}else{
            			viewHolder.iconImg.setImageResource(R.drawable.tiaoguang_kai);
            		}
            	} else {
                	viewHolder.iconImg.setImageResource(R.drawable.tiaoguang_loss);
                }
                break;
            }
            case 10: {// 舞台
            	if (device.getDeviceConnent() == 1) {
		            if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
		        		viewHolder.iconImg.setImageResource(R.drawable.zk_stage_guan_selector);
		        	}else{
		        		viewHolder.iconImg.setImageResource(R.drawable.zk_stage_kai_selector);
		        	}
	        	}else{
	        		viewHolder.iconImg.setImageResource(R.drawable.stage_loss);
	        	}
                break;
            }
            case 12: {// 音响
	            if (device.getDeviceConnent() == 1) {
	        		if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
	        			viewHolder.iconImg.setImageResource(R.drawable.amp_close_selector);
	        		} else {
	        			viewHolder.iconImg.setImageResource(R.drawable.amp_open_selector);
	        		}
	        	} else {
	        		viewHolder.iconImg.setImageResource(R.drawable.amp_loss);
	        	}
                break;
            }
            case 13: {// 蓝光
            	if (device.getDeviceConnent() == 1) {
        			if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
        				viewHolder.iconImg.setImageResource(R.drawable.blplay_close_selector);
        			} else {
        				viewHolder.iconImg.setImageResource(R.drawable.blplay_open_selector);
        			}
        		} else {
        			viewHolder.iconImg.setImageResource(R.drawable.blplay_loss);
        		}
                break;
            }
            case 14: {// 投影仪
            	if (device.getDeviceConnent() == 1) {
        			if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
        				viewHolder.iconImg.setImageResource(R.drawable.pjt_close_selector);
        			} else {
        				viewHolder.iconImg.setImageResource(R.drawable.pjt_open_selector);
        			}
        		} else {
        			viewHolder.iconImg.setImageResource(R.drawable.pjt_loss);
        		}
                break;
            }
            // Types 15 and 20 (hex "0F" and "14") share one branch and the same three icons.
            case 15:// 空调
            case 20: {
            	if (device.getDeviceConnent() == 1) {
            		if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            			viewHolder.iconImg.setImageResource(R.drawable.air_close);
            		} else {
            			viewHolder.iconImg.setImageResource(R.drawable.air_open);
            		}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.air_loss);
            	}
                break;
            }
            case 16: {// DIY设备
            	if (device.getDeviceConnent() == 1) {
            		if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            			viewHolder.iconImg.setImageResource(R.drawable.diy_device_close);
            		} else {
            			viewHolder.iconImg.setImageResource(R.drawable.diy_device);
            		}
            	} else {
            		viewHolder.iconImg.setImageResource(R.drawable.diy_device_loss);
            	}
            	break;
            }
            case 19: {// 告警
            	if (device.getDeviceConnent() == 1) {
            		if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
            			viewHolder.iconImg.setImageResource(R.drawable.warn_scene_close);
            		} else {
            			viewHolder.iconImg.setImageResource(R.drawable.warn_scene_open);
            		}
            	} else {
            		// When not connected, this type reuses the loss icon of type 10.
            		viewHolder.iconImg.setImageResource(R.drawable.stage_loss);
            	}
            	break;
            }
            case 100: {
            	// 红外云
            	if (device.getObj() instanceof RemoteNode) {
            		RemoteNode remote = (RemoteNode) device.getObj();
            		// RemoteNode.type is compared with codes shifted left by 8, e.g. 32 << 8 =
            		// 8192 and 192 << 8 = 49152, plus plain 0; a value that matches none sets no
            		// image. Codes 96 << 8 and 41 << 8 show the same icon.
            		if (remote.type == 32 << 8) {
            			// 电视机
            			viewHolder.iconImg.setImageResource(R.drawable.tv_open);
					}else if(remote.type == 192 << 8){
						// 中央空调
						viewHolder.iconImg.setImageResource(R.drawable.air_open);
					}else if(remote.type == 64 << 8){
						// 机顶盒
						viewHolder.iconImg.setImageResource(R.drawable.stb_open);
					}else if(remote.type == 33 << 8){
						// 电视盒子
						viewHolder.iconImg.setImageResource(R.drawable.box_open);
					}else if(remote.type == 128 << 8){
						// 风扇
						viewHolder.iconImg.setImageResource(R.drawable.fan_open);
					}else if(remote.type == 160 << 8){
						// 投影仪
						viewHolder.iconImg.setImageResource(R.drawable.pjt_open);
					}else if(remote.type == 96 << 8){
						// 数字电视
						viewHolder.iconImg.setImageResource(R.drawable.dvd_open);
					}else if(remote.type == 41 << 8){
						// DVD
						viewHolder.iconImg.setImageResource(R.drawable.dvd_open);
					}else if(remote.type == 0){
						// DIY设备
						viewHolder.iconImg.setImageResource(R.drawable.diy_open);
					}
				}
            	break;
            }
            // Type 101 (hex "65") gets one fixed icon, ignoring both status and connection.
            case 101: {
            	// 摄像机
            	viewHolder.iconImg.setImageResource(R.drawable.camera_open_selector);
            	break;
            }
            // Unlisted types, e.g. 11 from "0B" or 17 from "11", are drawn with the same icons as
            // type 10, and the parsed type is logged.
            default: {
            	// 舞台
            	if (device.getDeviceConnent() == 1) {
		            if (Integer.valueOf(device.getDeviceStatus(), 16) == 0) {
		        		viewHolder.iconImg.setImageResource(R.drawable.zk_stage_guan_selector);
		        	}else{
		        		viewHolder.iconImg.setImageResource(R.drawable.zk_stage_kai_selector);
		        	}
	        	}else{
	        		viewHolder.iconImg.setImageResource(R.drawable.stage_loss);
	        	}
            	Log.d(TAG, "getView: "+Integer.parseInt(device.getDeviceType(), 16));
                break;
            }
        }
        
        // The icon's tag carries the position, as the label's tag does.
        viewHolder.iconImg.setTag(position);
        return view;

    }
    

    /**
     * Intentionally empty: icon taps are handled by the Child_Click instance attached in getView,
     * not by the adapter itself.
     */
    @Override
    public void onClick(View v) { }

    /**
     * Holds a tile's label and icon; it is attached as the tile's tag.
     */
    class ViewHolder {
        TextView name;
        ImageView iconImg;
    }
    
	/**
	 * 内部类 点击事件
	 */
	class Child_Click implements View.OnClickListener{
	    
	    /**
	     * Held as Object; onClick acts only when it is a DeviceInfo.
	     */
	    private Object obj;
	    
	    
	      Child_Click(Object obj) {
	        this.obj = obj;
	    }
	      
	    
	      /**
	       * Parses the device type again at tap time, so the routing follows the type the
	       * DeviceInfo holds when tapped, not the one it held when the tile was drawn.
	       */
	      public void onClick(View v) {
	    	  if (obj instanceof DeviceInfo) {
	    		DeviceInfo clickInfo = (DeviceInfo) obj;
	    		// Most types end in openPositionDevice; only types 3, 4, 0x0C and 0x0D reach a
	    		// different listener method.
	    		switch (Integer.parseInt(clickInfo.getDeviceType(), 16)) {
	    		case 0x00:
	    		case 0x01:
	    		case 0x02:{ //音乐  开关
	                if (null != onClickListenerBtn) {
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x03:
	            case 0x04: {
	                if (null != onClickListenerBtn) {
	                	// The second argument inverts the current state: status "00" passes 1,
	                	// while "01" or "02" pass 0. Any other status makes no call.
	                	if ("00".equals(clickInfo.getDeviceStatus())) {
	                		onClickListenerBtn.showDialogCurtionPosition(obj, 1);
	                	} else if ("01".equals(clickInfo.getDeviceStatus())) {
	                		onClickListenerBtn.showDialogCurtionPosition(obj, 0);
	                	} else if ("02".equals(clickInfo.getDeviceStatus())) {
	                		onClickListenerBtn.showDialogCurtionPosition(obj, 0);
	                	}
	                }
	                break;
	            }
	            case 0x05: //灯光 开关
	            case 0x06: // 红外 开关
	            case 0x07: { // 检测 开关
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);

	                }
	                break;
	            }
	            case 0x08: { // 调色
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x09: { //  调光
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x0A: { //  舞台
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x0C: { // 音响

	                if (null != onClickListenerBtn){ // 点击开关音响
	                    // Type 0x0C opens the amplifier dialog instead of toggling directly.
	                    onClickListenerBtn.showAmpDialogPosition(obj);
	                }

	                break;
	            }
	            case 0x0D: { // 蓝光
	                if (null != onClickListenerBtn){ // 点击开关蓝光

	                    // Type 0x0D opens the player dialog rather than calling
	                    // openPositionDevice.
	                    onClickListenerBtn.showBLPlayerDialogPosition(obj);
	                }
	                break;
	            }
	            case 0x0E: { // 投影仪
	                if (null != onClickListenerBtn){ // 点击开关投影仪
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }

	            case 0x0F:
	            case 0x14: {// 空调
	                if (null != onClickListenerBtn){ // 点击开关空调
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x10: { // DIY设备
	                if (null != onClickListenerBtn){ // 点击开关 DIY设备
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            
	            case 0x64: { // 红外云控设备
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x65: { // 摄像机
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            case 0x13: { // 告警
	                if (null != onClickListenerBtn){
	                    onClickListenerBtn.openPositionDevice(obj);
	                }
	                break;
	            }
	            // Unlisted types, such as 0x0B or 0x11, fall back to openPositionDevice.
	            default: {
	            	 if (null != onClickListenerBtn){
		                        onClickListenerBtn.openPositionDevice(obj);
		             }
		            break;
	            	}
	            }
	        }
	    }
	}
	
	
	    /**
		 * 内部类长按 点击事件
		 */
	class Child_LongClick implements View.OnLongClickListener{

        private Object obj;


          Child_LongClick(Object obj) {
            this.obj = obj;
        }


          /**
           * The return value tells Android whether the long press was consumed.
           */
          @Override
          public boolean onLongClick(View v) {
        	  
        	  // A non-DeviceInfo object returns false here.
        	  if (obj instanceof DeviceInfo) {
        		DeviceInfo clickInfo = (DeviceInfo) obj;
                switch (Integer.parseInt(clickInfo.getDeviceType(), 16)) {
                // Types 0x0A, 0x08, 0x09, 0x03 and 0x04 reach the return true below, so the press
                // counts as handled even when no listener is registered.
                case 0x0A: {

                    if (null != onClickListenerBtn){
                        onClickListenerBtn.longClickSceneDialogPosition(obj, v); // 长按舞台

                    }
                    break;
                }

	            case 0x08: { // 调色
	                if (null != onClickListenerBtn) {
	                    onClickListenerBtn.showColorPickerDialogPosition(obj);
	                }
	                break;
	            }
	            case 0x09: { // 调光
	                if (null != onClickListenerBtn) {
	                    onClickListenerBtn.showBrightDialogPosition(obj);
	                }
	                break;
	            }

                case 0x03:
                case 0x04: {
                    if (null != onClickListenerBtn){
                        onClickListenerBtn.longClickShowDialogCurtionPosition(obj);
                     }
                    break;
                }
                default:
                    // Other types return false, leaving the long press unconsumed so the system
                    // can continue with its default handling.
                    return false;
                }
                return true;
             }

        return false;
      }
 }



	    /**
		 * 插座 窗帘, 灯光等点击事件处理接口
         */
    public interface DeviceClickListenerBtn {

        /**
         * 长按 窗帘打开关闭设备
         * @param obj
         */
        void longClickShowDialogCurtionPosition(Object obj);

        /**
         * 短按 窗帘打开关闭设备
         * @param obj
         */
        void showDialogCurtionPosition(Object obj, int status);

        /**
         * 短按 打开或关闭普通设备
         * @param obj
         */
        void openPositionDevice(Object obj);

        /**
         * 长按 删除Item 内的编辑菜单
         * @param v
         * @param obj
         */
        void showLongClickContextMenuPosition(View v,Object obj);

        /**
         * 音响对话框
         * @param obj
         */
        void showAmpDialogPosition(Object obj);

        /**
         * 蓝光对话框
         * @param obj
         */
        void showBLPlayerDialogPosition(Object obj);

        /**
         * 长按弹出场景对话框
         * @param obj
         */
        void longClickSceneDialogPosition(Object obj, View v);

        /**
         * 弹出调色对话框
         * @param obj
         */
        void showColorPickerDialogPosition(Object obj);
        
        /**
         * 弹出调光对话框
         * @param obj
         */
        void showBrightDialogPosition(Object obj);
    }

    /**
     * The single receiver shared by every tile's click and long-click handler; it stays null until
     * setOnClickListenerBtn is called.
     */
    private DeviceClickListenerBtn onClickListenerBtn ;

    /**
     * Replaces any earlier listener, and existing tiles pick up the new one on their next event;
     * passing null silences all tile handlers.
     */
    public void setOnClickListenerBtn(DeviceClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }
}
