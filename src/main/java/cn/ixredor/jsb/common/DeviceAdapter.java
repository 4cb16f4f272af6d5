/*
 * Builds the rows of an Android device list from a shared ArrayList of DeviceInfo, and passes taps
 * on row controls to one DeviceItemButtonClicker by row position. updateAdapter and addDevice edit
 * that list in place, and getView reads it. getView parses the hex device type to choose a curtain
 * row or a switch row, then sets the icon, the delay label, the status look and whether the
 * controls are enabled. Each control keeps its row position as its tag, and onClick reads that tag
 * back before calling the clicker. getView writes into the info and holder fields, and these are
 * overwritten on every call.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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

/**
 * Lint's NewApi check is off for the whole class, so calls such as View.setBackground give no
 * API-level warning here.
 */
@SuppressLint("NewApi")
public class DeviceAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "DeviceAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Overwritten by each getView call, so it only holds the views of the row built last.
	 */
	private ViewHolder holder;
	private ArrayList<DeviceInfo> adapterList;
	/**
	 * Like holder, this is the entry of the row built last, reassigned at the start of every
	 * getView.
	 */
	private DeviceInfo info;
	/**
	 * Only matters for device types 3 and 4: 0 gives the three-button curtain row, and 1 gives the
	 * switch row with a delay label.
	 */
	private int controlType;
	
	/**
	 * The list is stored by reference, not copied, so the caller and the adapter see the same
	 * edits; the view redraws them only after notifyDataSetChanged.
	 */
	public DeviceAdapter(Context context,ArrayList<DeviceInfo> mList,int controlType){
		this.mContext=context;
		this.adapterList = mList;
		this.controlType = controlType;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setIsAddFlag(int isAddStep){
	}
	
	/**
	 * Merges the incoming devices into adapterList: a device that matches an existing entry
	 * replaces it at the same index, and any other device is appended. Nothing here calls
	 * notifyDataSetChanged.
	 */
	public void updateAdapter(ArrayList<DeviceInfo> addList){
		for(int j=0;j<addList.size();j++){
			int flag = 0;
			// The loop reads adapterList.size() on every pass, so an entry appended earlier in
			// this call can be matched later. For example, if addList holds two devices with the
			// same IP and name, the first is appended and the second replaces it.
			for(int i =0;i<adapterList.size();i++){
				DeviceInfo tmpDevice = adapterList.get(i);
				if(tmpDevice.getIp()!=null && tmpDevice.getIp().equalsIgnoreCase(addList.get(j).getIp()) && tmpDevice.getDeviceName().equalsIgnoreCase(addList.get(j).getDeviceName())){
					flag = 1;
					adapterList.set(i, addList.get(j));
				}
				if(tmpDevice!=null && addList.get(j)!=null){
					// Second match rule: cmd, device address and Zaddr all equal ignoring case.
					// The entry is only considered when all three of its values are non-null.
					if(tmpDevice.getCmd()!=null && tmpDevice.getDeviceAddress()!=null && tmpDevice.getDeviceZaddr()!=null){
						if(tmpDevice.getCmd().equalsIgnoreCase(addList.get(j).getCmd()) && 
								tmpDevice.getDeviceAddress().equalsIgnoreCase(addList.get(j).getDeviceAddress()) && 
								tmpDevice.getDeviceZaddr().equalsIgnoreCase(addList.get(j).getDeviceZaddr())){
							flag = 1;
							adapterList.set(i, addList.get(j));
						}
					}
				}
				
			}
			// Neither rule matched any entry, so the device is added at the end.
			if(flag==0){
				adapterList.add(addList.get(j));
			}
			
		}
	}

	/**
	 * Appends with no duplicate check, unlike updateAdapter.
	 */
	public void addDevice(DeviceInfo info){
		adapterList.add(info);
	}
	
	/**
	 * Views of one row. Each getView builds a new holder, so a field for a view that the chosen
	 * layout lacks stays null, and later code checks for that.
	 */
	public class ViewHolder{
		TextView deleteImageView;
		TextView deviceSettingTextView;
		ImageView typeImageView;
		TextView deviceNameTextView;
		TextView connectStatusTextView;
		TextView switchImageView;
		TextView deviceTimeTextView;
		ImageView openBtn;
		ImageView closeBtn;
		ImageView stopBtn;
		ImageView ivDelay;
	}
	
	/**
	 * The view's tag is the row position that getView set. A tap does nothing while no clicker is
	 * registered.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_switch2:
			//开设备
			if (onItemButtonClicker != null) {
				// The cast expects the Integer position stored by setTag in getView.
				onItemButtonClicker.openPositionDevice((Integer)v.getTag());
			}
			break;
		case R.id.device_delete2:
			//删除
			if (onItemButtonClicker != null) {
				onItemButtonClicker.deleteDevicePosition((Integer)v.getTag());
			}
			break;
		case R.id.device_setting2:
			//灯设置
			if (onItemButtonClicker != null) {
				onItemButtonClicker.settingDevicePosition((Integer)v.getTag());
			}
			break;
		case R.id.device_time2:
			//定时器
			if (onItemButtonClicker != null) {
				onItemButtonClicker.openTimePiker((Integer)v.getTag());
			}
			break;
		case R.id.close_btn3:
			//关窗帘
			if (onItemButtonClicker != null) {
				onItemButtonClicker.closeCurtionPosition((Integer)v.getTag());
			}
			break;
		case R.id.stop_btn3:
			//停止窗帘
			if (onItemButtonClicker != null) {
				onItemButtonClicker.stopCurtionPosition((Integer)v.getTag());
			}
			break;
		case R.id.open_btn3:
			//开窗帘
			if (onItemButtonClicker != null) {
				onItemButtonClicker.openCurtionPosition((Integer)v.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public int getCount() {
		return adapterList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return adapterList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when entries are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView.
			info = adapterList.get(position);
			holder = new ViewHolder();

			// The device type is hex text, so "3" or "03" selects the curtain row. A non-hex type
			// throws NumberFormatException here.
			if (Integer.parseInt(info.getDeviceType(), 16) == 3 || Integer.parseInt(info.getDeviceType(), 16) == 4) {
				if (controlType == 0) {
					convertView = mInflater.inflate(R.layout.device_curtion_items, null);
					holder.deviceNameTextView = (TextView)convertView.findViewById(R.id.device_curtion_name);
					holder.connectStatusTextView = (TextView)convertView.findViewById(R.id.connect_curtion_status);
					holder.typeImageView = (ImageView)convertView.findViewById(R.id.device_curtion_type);
					
					holder.closeBtn = (ImageView)convertView.findViewById(R.id.close_btn3);
					holder.closeBtn.setTag(position);
					holder.closeBtn.setOnClickListener(this);
					holder.stopBtn = (ImageView)convertView.findViewById(R.id.stop_btn3);
					holder.stopBtn.setTag(position);
					holder.stopBtn.setOnClickListener(this);
					holder.openBtn = (ImageView)convertView.findViewById(R.id.open_btn3);
					holder.openBtn.setTag(position);
					holder.openBtn.setOnClickListener(this);
					
					convertView.setTag(holder);

				} else if (controlType == 1) {
					// This switch-style curtain row never looks up the setting or delete views, so
					// those holder fields stay null here.
					convertView = mInflater.inflate(R.layout.device_items2, null);
					holder.deviceNameTextView = (TextView)convertView.findViewById(R.id.device_name2);
					holder.switchImageView = (TextView)convertView.findViewById(R.id.device_switch2);
					holder.switchImageView.setTag(position);
					holder.switchImageView.setOnClickListener(this);
					holder.typeImageView = (ImageView)convertView.findViewById(R.id.device_type2);

					holder.deviceTimeTextView = (TextView)convertView.findViewById(R.id.device_time2);
					holder.deviceTimeTextView.setTag(position);
					holder.deviceTimeTextView.setOnClickListener(this);
					holder.ivDelay = convertView.findViewById(R.id.iv_delay);

					// A device with an IP shows getDelay() divided by 10 using integer division.
					// For example, 25 gives "2s".
					if (info.getIp() != null) {
						String tempTimeStr = String.valueOf(info.getDelay()/10);
						holder.deviceTimeTextView.setText(tempTimeStr+"s");
						holder.ivDelay.setVisibility(View.VISIBLE);
					} else if (info.getDeviceTime() != null) {
						// Without an IP, the hex device time is used instead. For example, "64" is
						// 100, and 100/10 shows "10s". With neither value, "0s" is shown.
						String tempTimeStr = String.valueOf(Integer.parseInt(info.getDeviceTime(), 16)/10);
						holder.deviceTimeTextView.setText(tempTimeStr+"s");
						holder.ivDelay.setVisibility(View.VISIBLE);
					} else {
						holder.deviceTimeTextView.setText("0s");	
						holder.ivDelay.setVisibility(View.VISIBLE);
					}

					convertView.setTag(holder);

				}

			} else {
				// Every type other than 3 and 4 uses the full row. Setting and delete start
				// hidden, and the type switch below shows them for the types that need them.
				convertView = mInflater.inflate(R.layout.device_items2, null);
				holder.deviceTimeTextView = (TextView)convertView.findViewById(R.id.device_time2);
				holder.ivDelay = convertView.findViewById(R.id.iv_delay);

				// Tagging with the position lets onClick tell which row's timer was tapped.
				holder.deviceTimeTextView.setTag(position);
				holder.deviceTimeTextView.setOnClickListener(this);
				if (info.getIp() != null) {
					String tempTimeStr = String.valueOf(info.getDelay()/10);
					holder.deviceTimeTextView.setText(tempTimeStr+"s");
					holder.ivDelay.setVisibility(View.VISIBLE);
				} else if (info.getDeviceTime() != null) {
					String tempTimeStr = String.valueOf(Integer.parseInt(info.getDeviceTime(), 16)/10);
					holder.deviceTimeTextView.setText(tempTimeStr+"s");
					holder.ivDelay.setVisibility(View.VISIBLE);
				} else {
					holder.deviceTimeTextView.setText("0s");
					holder.ivDelay.setVisibility(View.VISIBLE);
				}
		
				holder.deviceSettingTextView = (TextView)convertView.findViewById(R.id.device_setting2);
				holder.deviceSettingTextView.setTag(position);
				holder.deviceSettingTextView.setOnClickListener(this);
				holder.deviceSettingTextView.setVisibility(View.GONE);
		
				holder.deleteImageView = (TextView)convertView.findViewById(R.id.device_delete2);
				holder.deleteImageView.setTag(position);
				holder.deleteImageView.setOnClickListener(this);
				holder.deleteImageView.setVisibility(View.GONE);
		
				holder.deviceNameTextView = (TextView)convertView.findViewById(R.id.device_name2);
				holder.switchImageView = (TextView)convertView.findViewById(R.id.device_switch2);
				holder.switchImageView.setTag(position);
				holder.switchImageView.setOnClickListener(this);
				holder.typeImageView = (ImageView)convertView.findViewById(R.id.device_type2);
		
				convertView.setTag(holder);
			}

			
			// Types are parsed as hex, so "0B" is 11, "14" is 20 and "64" is 100. Types without a
			// case keep the layout's default icon and visibility.
			switch (Integer.parseInt(info.getDeviceType(), 16)) {
			// Integer.parseInt accepts a sign, so "-1" reaches this case. This case relies on the
			// full row, where the delete view exists.
			case -1:
				holder.deleteImageView.setVisibility(View.VISIBLE);
				holder.switchImageView.setVisibility(View.GONE);
				holder.typeImageView.setVisibility(View.INVISIBLE);
				break;
			case 0:
			case 1:
				holder.typeImageView.setImageResource(R.drawable.yinyue);
				// An entry with an IP shows delete in place of the switch; one without an IP shows
				// the switch.
				if(info.getIp()!=null){
					holder.switchImageView.setVisibility(View.GONE);
					holder.deleteImageView.setVisibility(View.VISIBLE);
				}else{
					holder.switchImageView.setVisibility(View.VISIBLE);
					holder.deleteImageView.setVisibility(View.GONE);
				}
				break;
			case 2:
				holder.typeImageView.setImageResource(R.drawable.chazuo);
				break;
			case 3:
				holder.typeImageView.setImageResource(R.drawable.icon_chuanglian);
				break;
			case 4:
				holder.typeImageView.setImageResource(R.drawable.juanlian_icon);
				break;
			case 5:
			case 11:
				holder.typeImageView.setImageResource(R.drawable.dengguang);
				break;
			case 6:
				holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);
				break;
			case 7:
				holder.typeImageView.setImageResource(R.drawable.infrared_icon);
				break;
			case 8:
				// 状态位中取出RGB，每个分量2位
				String status = StringUtils.hexString2binaryString(info.getDeviceStatus());
				// Each two-bit value 0–3 is multiplied by 85, so the channels span 0, 85, 170 and
				// 255. For example, the bit string "00011011" gives red 85, green 170 and blue
				// 255.
				int r=Integer.parseInt(status.substring(2,4),2)*85;
				int g=Integer.parseInt(status.substring(4,6),2)*85;
				int b=Integer.parseInt(status.substring(6,8),2)*85;
				GradientDrawable gradientDrawable = new GradientDrawable();  
				gradientDrawable.setColor(Color.argb(255, r, g, b)); 
				// The colour swatch gets rounded corners and a 2 px white border, and the setting
				// view shows it in place of the switch.
				gradientDrawable.setCornerRadius(Utils.dip2px(mContext, 13));  
				gradientDrawable.setStroke(2, mContext.getResources().getColor(R.color.white));
				holder.deviceSettingTextView.setBackground(gradientDrawable);
				holder.switchImageView.setVisibility(View.GONE);
				holder.deviceSettingTextView.setVisibility(View.VISIBLE);
				holder.typeImageView.setImageResource(R.drawable.pwm_icon);
				break;
			case 9:
				holder.switchImageView.setVisibility(View.GONE);
				holder.deviceSettingTextView.setVisibility(View.VISIBLE);
				holder.typeImageView.setImageResource(R.drawable.plm_icon);
				break;
			case 10:
				holder.typeImageView.setImageResource(R.drawable.scene_common);
				break;
			case 12:
				holder.typeImageView.setImageResource(R.drawable.amp_icon);
				break;
			case 13:
				holder.typeImageView.setImageResource(R.drawable.blplay_icon);
				break;
			case 14:
				holder.typeImageView.setImageResource(R.drawable.pjt_icon);
				break;
			case 15:
			case 20:
				holder.typeImageView.setImageResource(R.drawable.air_conditioning_s);
				break;
			case 100:
				if(info.getIp()!=null){
					holder.switchImageView.setVisibility(View.GONE);
					holder.deleteImageView.setVisibility(View.VISIBLE);
				}else{
					holder.switchImageView.setVisibility(View.VISIBLE);
					holder.deleteImageView.setVisibility(View.GONE);
				}
				// For type 100 the entry's object must be a RemoteNode. Any other object makes the
				// cast throw.
				RemoteNode remote = (RemoteNode)info.getObj();
				// Only the listed remote type codes get an icon; any other code keeps the layout's
				// default image.
				switch (remote.type) {
				case 0:
					holder.typeImageView.setImageResource(R.drawable.other_remote);
					break;
				case 8192:
					holder.typeImageView.setImageResource(R.drawable.tv_s);
					break;
				case 8448:
					holder.typeImageView.setImageResource(R.drawable.box_s);
					break;
				case 10496:
					holder.typeImageView.setImageResource(R.drawable.dvd_s);
					break;
				case 16384:
					holder.typeImageView.setImageResource(R.drawable.stu_s);
					break;
				case 24576:
					holder.typeImageView.setImageResource(R.drawable.dvd_s);
					break;
				case 32768:
					holder.typeImageView.setImageResource(R.drawable.fan_s);
					break;
				case 40960:
					holder.typeImageView.setImageResource(R.drawable.projector_s);
					break;
				case 49152:
					holder.typeImageView.setImageResource(R.drawable.air_conditioning_s);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			
			// The status block below also enables or disables the row, and the connection block
			// reads that state afterwards, so these two steps must stay in this order.
			holder.deviceNameTextView.setText(info.getDeviceName());
			
			//设备的状态显示
			if (Integer.parseInt(info.getDeviceType(), 16) == 3 || Integer.parseInt(info.getDeviceType(), 16) == 4) {
				if (controlType == 0) {
					// "FF" disables the whole curtain row and its three buttons. Otherwise the
					// status must be hex, or valueOf throws.
					if (info.getDeviceStatus().equalsIgnoreCase("FF")) {//设备离线
						convertView.setEnabled(false);
						holder.closeBtn.setEnabled(false);
						holder.openBtn.setEnabled(false);
						holder.stopBtn.setEnabled(false);
					}else{
						// Statuses 0, 1 and 2 highlight close, open or stop in turn. Any other
						// value leaves the buttons as they were inflated.
						if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {//当前关
							convertView.setEnabled(true);
						    holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							holder.closeBtn.setBackgroundResource(R.drawable.guan_xuanzhong);
							holder.openBtn.setBackgroundResource(R.drawable.kai);
							holder.stopBtn.setBackgroundResource(R.drawable.ting);
						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {//当前开
							convertView.setEnabled(true);
						    holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							holder.closeBtn.setBackgroundResource(R.drawable.guan);
							holder.openBtn.setBackgroundResource(R.drawable.kai_xuanzhong);
							holder.stopBtn.setBackgroundResource(R.drawable.ting);
						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 2) {//当前停
							convertView.setEnabled(true);
						    holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							holder.closeBtn.setBackgroundResource(R.drawable.guan);
							holder.openBtn.setBackgroundResource(R.drawable.kai);
							holder.stopBtn.setBackgroundResource(R.drawable.ting_xuanzhong);
						}
					}
				} else if (controlType == 1) {
					// On the switch row, "02" is treated as offline as well, unlike the curtain
					// row where 2 highlights stop.
					if (info.getDeviceStatus().equalsIgnoreCase("FF") || info.getDeviceStatus().equalsIgnoreCase("02")) {//设备离线
						convertView.setEnabled(false);
						holder.switchImageView.setEnabled(false);
						holder.switchImageView.setClickable(false);
						holder.switchImageView.setAlpha((float) 0.3);
					}else{
						if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {//当前开
							convertView.setEnabled(true);
							holder.switchImageView.setEnabled(true);
							holder.switchImageView.setClickable(true);
							holder.switchImageView.setAlpha(1f);
							holder.switchImageView.setBackgroundResource(R.drawable.open);
							holder.switchImageView.setGravity(Gravity.LEFT);
							// For "on", the label sits at the left with 20 px left padding. The
							// "off" branch mirrors this with right gravity and right padding.
							holder.switchImageView.setPadding(20, 5, 0, 5);
							holder.switchImageView.setTextColor(Color.WHITE);
						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {//当前关
							convertView.setEnabled(true);
							holder.switchImageView.setEnabled(true);
							holder.switchImageView.setAlpha(1f);
							holder.switchImageView.setBackgroundResource(R.drawable.close);
							holder.switchImageView.setGravity(Gravity.RIGHT);
							holder.switchImageView.setPadding(0, 5, 20, 5);
							holder.switchImageView.setTextColor(Color.WHITE);
						}
					}
				}
			} else {
				// The null check comes first so that a row with no status skips every later branch
				// instead of throwing.
				if (info.getDeviceStatus()!=null && info.getDeviceStatus().equalsIgnoreCase("FF")) {//设备离线
					convertView.setEnabled(false);
					holder.switchImageView.setEnabled(false);
					holder.switchImageView.setClickable(false);
					holder.switchImageView.setAlpha((float) 0.3);
					holder.deviceSettingTextView.setEnabled(false);
					holder.deviceSettingTextView.setClickable(false);
					holder.deviceSettingTextView.setAlpha((float) 0.3);
				} else if (Integer.parseInt(info.getDeviceType(), 16) == 8) {
					holder.deviceSettingTextView.setEnabled(true);
					holder.deviceSettingTextView.setClickable(true);
					holder.deviceSettingTextView.setAlpha(1f);
					
					String status2 = StringUtils.hexString2binaryString(info.getDeviceStatus());
					int r=Integer.parseInt(status2.substring(2,4),2)*85;
					int g=Integer.parseInt(status2.substring(4,6),2)*85;
					int b=Integer.parseInt(status2.substring(6,8),2)*85;
					GradientDrawable gradientDrawable2 = new GradientDrawable();  
					gradientDrawable2.setColor(Color.argb(255, r, g, b)); 
					gradientDrawable2.setCornerRadius(Utils.dip2px(mContext, 13));  
					gradientDrawable2.setStroke(2, mContext.getResources().getColor(R.color.white));
					holder.deviceSettingTextView.setBackground(gradientDrawable2);
				} else if (Integer.parseInt(info.getDeviceType(), 16) == 9) {
					holder.deviceSettingTextView.setEnabled(true);
					holder.deviceSettingTextView.setClickable(true);
					holder.deviceSettingTextView.setAlpha(1f);
				} else if (info.getDeviceStatus()!=null) {
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {//当前开
						convertView.setEnabled(true);
						holder.switchImageView.setEnabled(true);
						holder.switchImageView.setClickable(true);
						holder.switchImageView.setAlpha(1f);
						holder.switchImageView.setBackgroundResource(R.drawable.open);
						holder.switchImageView.setGravity(Gravity.LEFT);
						holder.switchImageView.setPadding(20, 5, 0, 5);
						holder.switchImageView.setTextColor(Color.WHITE);
					} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {//当前关
						convertView.setEnabled(true);
						holder.switchImageView.setEnabled(true);
						holder.switchImageView.setAlpha(1f);
						holder.switchImageView.setBackgroundResource(R.drawable.close);
						holder.switchImageView.setGravity(Gravity.RIGHT);
						holder.switchImageView.setPadding(0, 5, 20, 5);
						holder.switchImageView.setTextColor(Color.WHITE);
					}
				}
			}
			
			//连接状态显示
			if (info.getDeviceConnent() == 1) {
				// This runs after the status block. A disconnected device is disabled whatever
				// its status, and a connected one keeps the disabled state the status block gave
				// an offline device.
				holder.deviceNameTextView.setTextColor(Color.WHITE);
				holder.deviceNameTextView.setAlpha(1);
				// A connected device with stage info 0 and the added flag 1 has its name dimmed to
				// half opacity.
				if (info.getIsStageInfo() == 0 && info.getIsAdded() == 1) {
					holder.deviceNameTextView.setAlpha(0.5f);
				}
				// A freshly inflated row starts enabled, so this is false only when the status
				// block disabled it. The null checks skip controls that the row's layout does not
				// have.
				boolean statusOnline = convertView.isEnabled();
				convertView.setEnabled(statusOnline);
				if (holder.switchImageView != null) {
					holder.switchImageView.setEnabled(statusOnline);
				}
				
				if (holder.closeBtn != null) {
					holder.closeBtn.setEnabled(statusOnline);
				}
				if (holder.openBtn != null) {
					holder.openBtn.setEnabled(statusOnline);
				}
				if (holder.stopBtn != null) {
					holder.stopBtn.setEnabled(statusOnline);
				}

			} else {
				// A disconnected row gets a red name and disabled controls. The setting view is
				// not changed here and keeps whatever state the status block gave it.
				holder.deviceNameTextView.setTextColor(Color.RED);
				holder.deviceNameTextView.setAlpha(1);
				convertView.setEnabled(false);
				if (holder.switchImageView != null) {
					holder.switchImageView.setEnabled(false);
				}
				if (holder.closeBtn != null) {
					holder.closeBtn.setEnabled(false);
				}
				if (holder.openBtn != null) {
					holder.openBtn.setEnabled(false);
				}
				if (holder.stopBtn != null) {
					holder.stopBtn.setEnabled(false);
				}
			}
			
		return convertView;
	}
	
	
	/**
	 * Null until setOnItemButtonClick is called, and until then onClick ignores every tap.
	 */
	private DeviceItemButtonClicker onItemButtonClicker;
	
	/**
	 * Each callback gets the index into adapterList that the row had when getView built it.
	 */
	public interface DeviceItemButtonClicker {  
		
		//开设备
		public abstract void openPositionDevice(int position);  
		//删除设备
	    public abstract void deleteDevicePosition(int position);  
	    //灯设置
	    public abstract void settingDevicePosition(int position);
	    //定时器
	    public abstract void openTimePiker(int position);
	    //开窗帘
	    public abstract void openCurtionPosition(int position);
	    //停窗帘
	    public abstract void stopCurtionPosition(int position);
	    //关窗帘
	    public abstract void  closeCurtionPosition(int position);
		  
	   }  
	  
	/**
	 * Replaces any earlier clicker; passing null makes row taps do nothing.
	 */
	public void setOnItemButtonClick(DeviceItemButtonClicker onItemButtonClicker) {  
	    this.onItemButtonClicker = onItemButtonClicker;
	}

}
