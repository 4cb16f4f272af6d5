/*
 * Binds a list of device groups to an expandable list in one of two styles chosen by styleIndex.
 * In style 0 each non-empty group has one child row holding a grid of device icons; in style 1
 * each device gets its own row with switch, curtain or setting controls. Device type and status
 * strings from DeviceInfo are parsed as hexadecimal to choose icons, enabled states and visible
 * controls. Taps on rows, grid cells and header images go through small listener classes that
 * carry group and child positions, look the device up in group_list again at tap time, and forward
 * to the DeviceItemButtonClicker set by setOnItemButtonClick. The fields holder, childHolder and
 * info are shared by all bind calls and hold whatever the latest call wrote.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GroupAdapter extends BaseExpandableListAdapter implements
		android.view.View.OnClickListener {

	public static final int ItemHeight = 48;
	/**
	 * Replaced with a fresh instance at the start of every getChildView call, so it only describes
	 * the row most recently bound.
	 */
	private ViewHolder holder;
	/**
	 * Replaced by each grid cell bind in getMenuAdapter, so it only describes the cell most
	 * recently bound.
	 */
	private ChildViewHolder childHolder;
	private Context mContext;
	private ArrayList<GroupInfo> group_list;
	/**
	 * Written by both the list-style row bind and the grid cell bind, and read by the later steps
	 * of that same bind; between binds it only names the last device touched.
	 */
	private DeviceInfo info;
	/**
	 * 0 selects the grid style and 1 the list style. As an int field it starts at 0, so a new
	 * adapter shows grids until setShowStyle changes it.
	 */
	private int styleIndex;
	/**
	 * Read only by the curtain branches of getChildView, which build and bind the three-button row
	 * only while it is 0.
	 */
	private int controlType;
	private LayoutInflater mInflater;
	/**
	 * Grid of the group most recently bound in style 0; each such bind replaces it.
	 */
	private FollowListView toolbarGrid;
	private BaseAdapter baseAdapter;
	/**
	 * Receiver for every forwarded tap; each listener class checks it for null and drops the event
	 * when none is set.
	 */
	private DeviceItemButtonClicker onItemButtonClicker;
	/**
	 * Child callbacks receive positions into group_list rather than DeviceInfo objects, so the
	 * receiver resolves the device itself and sees the list as it is at tap time.
	 */
	public static interface DeviceItemButtonClicker {
		/**
		 * Reached from the list-style switch and from grid taps on types 0, 1, 2, 5, 6, 7, 10 and
		 * 14.
		 */
		public void openPositionDevice(int groupPostion, int childPosition);

		/**
		 * Reached only from grid taps on curtain types 3 and 4; list-style curtain rows use the
		 * open, close and stop callbacks instead.
		 */
		public void showDialogCurtionPosition(int groupPostion, int childPosition);

		public void openCurtionPosition(int groupPostion, int childPosition);

		public void closeCurtionPosition(int groupPostion, int childPosition);

		public void stopCurtionPosition(int groupPostion, int childPosition);

		/**
		 * Reached from the setting button of type 8 rows and from grid taps on type 8.
		 */
		public void showColorPickerDialogPosition(int groupPostion, int childPosition);

		/**
		 * Reached from the setting button of type 9 rows and from grid taps on type 9.
		 */
		public void showBrightDialogPosition(int groupPostion, int childPosition);

		/**
		 * Only grid taps on type 12 reach this; list rows for that type keep their setting button
		 * hidden.
		 */
		public void showAmpDialogPosition(int groupPostion, int childPosition);

		public void showBLPlayerDialogPosition(int groupPostion, int childPosition);

		/**
		 * Reached for types 15 and 20 from both the list setting button and the grid.
		 */
		public void showAircoditionDialogPosition(int groupPostion, int childPosition);

		/**
		 * Gets the long-pressed grid cell view, so a menu can be placed against it; list rows
		 * register no long-press listener.
		 */
		public void showLongClickContextMenuPosition(View view, int groupPostion,
				int childPosition);

		/**
		 * Reached for type 11 from both the list setting button and the grid.
		 */
		public void showDiyKeyDialogPosition(int groupPostion, int childPosition);

		/**
		 * isExpanded is the state when the header was built, not a fresh reading at tap time.
		 */
		public void openGroupPosition(int groupPostion, boolean isExpanded);

		/**
		 * Comes from the header's tubiao image, which getGroupView hides in every header it
		 * builds.
		 */
		public void clickGroupTubiaoPosition(int groupPostion, boolean isExpanded);

		public void clickGroupLiebiaoPosition(int groupPostion, boolean isExpanded);
	}

	/**
	 * Keeps the caller's list reference without copying it, so changes the caller makes to that
	 * list show up on the next bind.
	 */
	public GroupAdapter(Context context, ArrayList<GroupInfo> group_list) {
		this.mContext = context;
		this.group_list = group_list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getGroupCount() {
		return group_list.size();
	}

	/**
	 * In style 0 a group's devices share one grid row, so a non-empty group reports 1 child and an
	 * empty one 0. For example, a group with 5 devices has 1 child in style 0 and 5 in style 1.
	 */
	public int getChildrenCount(int groupPosition) {
		if (styleIndex == 0) {
			return group_list.get(groupPosition).getChildList().size() > 0 ? 1 : 0;
		} else {
			return group_list.size() > 0 ? group_list.get(groupPosition).getChildList().size() : 0;
		}
	}

	public Object getGroup(int groupPosition) {
		return group_list.get(groupPosition);
	}

	/**
	 * Indexes the device list directly; in style 0 the only child position is 0, so this returns
	 * the group's first device rather than the grid.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return group_list.get(groupPosition).getChildList().get(childPosition);
	}

	/**
	 * Ids are positions, so they shift when groups are reordered.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A child id is its position, so it is unique only within its own group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Builds a new header on every call instead of reusing convertView. Three images get
	 * Group_Click listeners carrying this group's position and expansion state.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = new GroupHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.group_items1, parent, false);
		groupHolder.tubiaoimg = (ImageView) view.findViewById(R.id.tubiao);
		groupHolder.tubiaoimg.setOnClickListener(new Group_Click(groupPosition, isExpanded));
		groupHolder.liebiaoimg = (ImageView) view.findViewById(R.id.liebiao);
		groupHolder.liebiaoimg.setOnClickListener(new Group_Click(groupPosition, isExpanded));
		groupHolder.img = (ImageView) view.findViewById(R.id.img);
		groupHolder.txt = (TextView) view.findViewById(R.id.groupTextView);
		groupHolder.txt.setTextColor(Color.WHITE);
		view.setTag(groupHolder);

		// Group 0 gets style icon backgrounds marking the current styleIndex (tubiao selected for
		// 0, liebiao selected for 1), though both icons are then hidden just as in every other
		// group.
		if (groupPosition == 0) {// 第一栏，显示风格
			if (styleIndex == 0) {
				groupHolder.tubiaoimg.setBackgroundResource(R.drawable.tubiao_icon_selected);
				groupHolder.liebiaoimg.setBackgroundResource(R.drawable.liebiao_icon);
			} else if (styleIndex == 1) {
				groupHolder.tubiaoimg.setBackgroundResource(R.drawable.tubiao_icon);
				groupHolder.liebiaoimg.setBackgroundResource(R.drawable.liebiao_icon_selected);
			}
			groupHolder.tubiaoimg.setVisibility(View.GONE);
			groupHolder.liebiaoimg.setVisibility(View.GONE);
		} else {
			groupHolder.tubiaoimg.setVisibility(View.GONE);
			groupHolder.liebiaoimg.setVisibility(View.GONE);
		}
		// The arrow image shows downaccessory while collapsed and upaccessory while expanded;
		// tapping it reaches openGroupPosition with the state captured here.
		groupHolder.img.setOnClickListener(new Group_Click(groupPosition, isExpanded));
		if (isExpanded == false)
			groupHolder.img.setBackgroundResource(R.drawable.downaccessory);
		else
			groupHolder.img.setBackgroundResource(R.drawable.upaccessory);
		// The title is the group name followed by its device count in brackets, so a group named
		// Lights with 3 devices reads Lights[3]. The size check leaves the layout's own text when
		// the position is past the end of the list.
		if (group_list.size() > groupPosition) {
			groupHolder.txt.setText(group_list.get(groupPosition).getGroupName() + "["
					+ group_list.get(groupPosition).getChildList().size() + "]");
		}
		return view;
	}

	/**
	 * EXpandlistview 子节点的布局文件
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A fresh holder is made on each call, since rows are not recycled here. Fields the chosen
		// layout lacks stay null, and the connection check further down tests for that.
		holder = new ViewHolder();
		if (styleIndex == 1) {
			info = group_list.get(groupPosition).getChildList().get(childPosition);
			// Type strings are hex, so "03" and "04" pick the curtain layout. A type that is not
			// valid hex makes parseInt throw NumberFormatException out of this method.
			if (Integer.parseInt(info.getDeviceType(), 16) == 3
					|| Integer.parseInt(info.getDeviceType(), 16) == 4) {
				if (controlType == 0) {
					convertView = mInflater.inflate(R.layout.device_curtion_items, parent, false);
					holder.deviceNameTextView = (TextView) convertView
							.findViewById(R.id.device_curtion_name);
					holder.connectStatusTextView = (TextView) convertView
							.findViewById(R.id.connect_curtion_status);
					holder.typeImageView = (ImageView) convertView
							.findViewById(R.id.device_curtion_type);
					holder.closeBtn = (ImageView) convertView.findViewById(R.id.close_btn3);
					// Each curtain button is tagged with its child position and gets its own
					// Child_CheckBox_Click, which tells the three buttons apart by view id.
					holder.closeBtn.setTag(childPosition);
					holder.closeBtn.setOnClickListener(new Child_CheckBox_Click(groupPosition,
							childPosition));
					holder.stopBtn = (ImageView) convertView.findViewById(R.id.stop_btn3);
					holder.stopBtn.setTag(childPosition);
					holder.stopBtn.setOnClickListener(new Child_CheckBox_Click(groupPosition,
							childPosition));
					holder.openBtn = (ImageView) convertView.findViewById(R.id.open_btn3);
					holder.openBtn.setTag(childPosition);
					holder.openBtn.setOnClickListener(new Child_CheckBox_Click(groupPosition,
							childPosition));
					convertView.setTag(holder);

				}
			} else {// 除窗帘除外的其他设备
				// Every non-curtain type uses device_items, which holds the switch, hidden toggle,
				// setting button, low-power icon and exception icon.
				convertView = mInflater.inflate(R.layout.device_items, parent, false);
				holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.device_name);
				holder.connectStatusTextView = (TextView) convertView
						.findViewById(R.id.connect_status);
				holder.switchImageView = (TextView) convertView.findViewById(R.id.device_switch);
				holder.ivException = (ImageView) convertView.findViewById(R.id.iv_exception);
				holder.switchImageView.setOnClickListener(new Child_CheckBox_Click(groupPosition,
						childPosition));
				holder.switchImageView.setTag(childPosition);
				holder.hiddenTextView = (TextView) convertView.findViewById(R.id.device_hidden);
				holder.hiddenTextView.setOnClickListener(new Child_CheckBox_Click(groupPosition,
						childPosition));
				holder.hiddenTextView.setTag(childPosition);
				// The hidden toggle starts selected when the model's flag is 1, matching the state
				// Child_CheckBox_Click keeps in step with the flag.
				holder.hiddenTextView.setSelected(info.isHidden() == 1);
				holder.typeImageView = (ImageView) convertView.findViewById(R.id.device_type);
				holder.deviceSettingTextView = (TextView) convertView
						.findViewById(R.id.device_setting);
				holder.deviceSettingTextView.setTag(childPosition);
				holder.deviceSettingTextView.setOnClickListener(new Child_CheckBox_Click(
						groupPosition, childPosition));
				// The setting button and low-power icon start hidden; the type switch below shows
				// them only for the types that use them.
				holder.deviceSettingTextView.setVisibility(View.GONE);
				holder.lowPowerImageView = (ImageView) convertView.findViewById(R.id.device_lowpower);
				holder.lowPowerImageView.setTag(childPosition);
				holder.lowPowerImageView.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			// 设置显示设备类型图片
			switch (Integer.parseInt(info.getDeviceType(), 16)) {
				// Each case touches only views its layout has. Types 3 and 4, the only ones on the
				// curtain layout, set just the type icon, while every case that changes the
				// switch, setting or low-power views handles a type on device_items.
				case 0:
				case 1:
					holder.typeImageView.setImageResource(R.drawable.yinyue);
					break;
				case 2:
					holder.typeImageView.setImageResource(R.drawable.chazuo);
					break;
				case 3: // CurtionDevice
					holder.typeImageView.setImageResource(R.drawable.icon_chuanglian);
					break;
				case 4:
					holder.typeImageView.setImageResource(R.drawable.juanlian_icon);
					break;
				case 5:
					holder.typeImageView.setImageResource(R.drawable.dengguang);
					break;
				case 6:
					// For type 6, status 3 replaces the switch with the low-power icon; any other
					// status shows the switch and hides that icon.
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 3) {
						holder.switchImageView.setVisibility(View.GONE);
						holder.lowPowerImageView.setVisibility(View.VISIBLE);
					} else {
						holder.switchImageView.setVisibility(View.VISIBLE);
						holder.lowPowerImageView.setVisibility(View.GONE);
					}
					holder.deviceSettingTextView.setVisibility(View.GONE);
					holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);
					break;
				case 7:
					holder.switchImageView.setVisibility(View.VISIBLE);
					holder.deviceSettingTextView.setVisibility(View.GONE);
					holder.typeImageView.setImageResource(R.drawable.infrared_icon);
					break;
				case 8:
					// The status is read as bits: pairs 2-3, 4-5 and 6-7 give red, green and blue
					// levels 0 to 3, scaled by 85 to 0, 85, 170 or 255. If the helper yields
					// "00101101", red "10" is 2 → 170, green "11" is 3 → 255 and blue "01" is 1 →
					// 85. The first two bits play no part, and a result shorter than 8 characters
					// makes substring throw.
					String status = StringUtils.hexString2binaryString(info.getDeviceStatus());
					int r = Integer.parseInt(status.substring(2, 4), 2) * 85;
					int g = Integer.parseInt(status.substring(4, 6), 2) * 85;
					int b = Integer.parseInt(status.substring(6, 8), 2) * 85;

					// The colour is painted as a rounded swatch with a 2-pixel white border behind
					// the setting button, so the row previews the light's current colour.
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(Color.argb(255, r, g, b));
					gd.setCornerRadius(Utils.dip2px(mContext, 13));
					gd.setStroke(2, mContext.getResources().getColor(R.color.white));
					holder.deviceSettingTextView.setBackground(gd);

					holder.switchImageView.setVisibility(View.GONE);
					holder.deviceSettingTextView.setText("设置");
					holder.deviceSettingTextView.setVisibility(View.VISIBLE);
					holder.typeImageView.setImageResource(R.drawable.pwm_icon);
					break;
				case 9:
					holder.switchImageView.setVisibility(View.GONE);
					holder.deviceSettingTextView.setVisibility(View.VISIBLE);
					holder.deviceSettingTextView.setText("设置");
					holder.typeImageView.setImageResource(R.drawable.plm_icon);
					break;
				case 10:
					holder.typeImageView.setImageResource(R.drawable.scene_common);
					break;
				case 11:
					holder.switchImageView.setVisibility(View.GONE);
					holder.deviceSettingTextView.setVisibility(View.VISIBLE);
					// Type 11 hides its switch and labels the setting button with a different
					// word; its tap reaches showDiyKeyDialogPosition.
					holder.deviceSettingTextView.setText("绑定");
					holder.typeImageView.setImageResource(R.drawable.dengguang);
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
				// Types 15 and 20 ("0F" and "14" in hex) share the air conditioner icon and a
				// setting button in place of the switch.
				case 20:
					holder.switchImageView.setVisibility(View.GONE);
					holder.deviceSettingTextView.setVisibility(View.VISIBLE);
					holder.deviceSettingTextView.setText("设置");
					holder.typeImageView.setImageResource(R.drawable.air_conditioning_s);
					break;
				case 16:
					holder.typeImageView.setImageResource(R.drawable.icon_diy);
					break;
				case 19:
					holder.typeImageView.setImageResource(R.drawable.warn_scene);
					break;
				default:
					break;
			}

			holder.deviceNameTextView.setText(info.getDeviceName());

			// For curtain rows, status "FF" disables the row and all three buttons. Status 0, 1 or
			// 2 enables them and gives the close, open or stop button its _xuanzhong background.
			// Type 3 uses the guan, kai and ting images and type 4 the jiang, sheng and ting
			// images. Any other status leaves the buttons as inflated.
			if (Integer.parseInt(info.getDeviceType(), 16) == 3
					|| Integer.parseInt(info.getDeviceType(), 16) == 4) {// 窗帘

				if (controlType == 0) {
					// "FF" is compared first, ignoring case, so that value is never handled as a
					// numeric status by the branches below.
					if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
						convertView.setEnabled(false);
						holder.closeBtn.setEnabled(false);
						holder.openBtn.setEnabled(false);
						holder.stopBtn.setEnabled(false);
					} else {
						if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
							convertView.setEnabled(true);
							holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.closeBtn.setBackgroundResource(R.drawable.guan_xuanzhong);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.closeBtn.setBackgroundResource(R.drawable.jiang_xuanzhong);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.openBtn.setBackgroundResource(R.drawable.kai);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.openBtn.setBackgroundResource(R.drawable.sheng);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.stopBtn.setBackgroundResource(R.drawable.ting);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.stopBtn.setBackgroundResource(R.drawable.ting);
						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
							convertView.setEnabled(true);
							holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.closeBtn.setBackgroundResource(R.drawable.guan);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.closeBtn.setBackgroundResource(R.drawable.jiang);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.openBtn.setBackgroundResource(R.drawable.kai_xuanzhong);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.openBtn.setBackgroundResource(R.drawable.sheng_xuanzhong);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.stopBtn.setBackgroundResource(R.drawable.ting);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.stopBtn.setBackgroundResource(R.drawable.ting);

						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 2) {
							convertView.setEnabled(true);
							holder.closeBtn.setEnabled(true);
							holder.openBtn.setEnabled(true);
							holder.stopBtn.setEnabled(true);
							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.closeBtn.setBackgroundResource(R.drawable.guan);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.closeBtn.setBackgroundResource(R.drawable.jiang);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.openBtn.setBackgroundResource(R.drawable.kai);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.openBtn.setBackgroundResource(R.drawable.sheng);

							if (Integer.parseInt(info.getDeviceType(), 16) == 3)
								holder.stopBtn.setBackgroundResource(R.drawable.ting_xuanzhong);
							else if (Integer.parseInt(info.getDeviceType(), 16) == 4)
								holder.stopBtn.setBackgroundResource(R.drawable.ting_xuanzhong);
						}
					}
				}
			} else {// 窗帘除外的设备
				// Status "FF" dims the switch to 30% alpha and makes it unclickable. Status 1
				// draws it with the open background and left-aligned text, and status 0 with the
				// close background and right-aligned text, each with padding on the matching side.
				// Rows are inflated fresh, so nothing carries over from an earlier binding.
				if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
					convertView.setEnabled(false);
					holder.switchImageView.setEnabled(false);
					holder.switchImageView.setClickable(false);
					holder.switchImageView.setAlpha(0.3f);
				} else {
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
						convertView.setEnabled(true);
						holder.switchImageView.setEnabled(true);
						holder.switchImageView.setClickable(true);
						holder.switchImageView.setAlpha(1.f);
						holder.switchImageView.setBackgroundResource(R.drawable.open);
						holder.switchImageView.setGravity(Gravity.LEFT);
						holder.switchImageView.setPadding(20, 5, 0, 5);
						holder.switchImageView.setTextColor(Color.WHITE);
					} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
						convertView.setEnabled(true);
						holder.switchImageView.setEnabled(true);
						holder.switchImageView.setAlpha(1.f);
						holder.switchImageView.setBackgroundResource(R.drawable.close);
						holder.switchImageView.setGravity(Gravity.RIGHT);
						holder.switchImageView.setPadding(0, 5, 20, 5);
						holder.switchImageView.setTextColor(Color.WHITE);
					}
				}
			}

			// The connection check runs last. A disconnected device is disabled whatever its
			// status, and a connected one keeps the disabled state the status above gave an
			// offline device. A disconnected device also shows the exception icon, on layouts
			// that have it.
			if (info.getDeviceConnent() == 1) {
				// ivException exists only on the device_items layout, so it is null on curtain
				// rows.
				if (holder.ivException != null) {
					holder.ivException.setVisibility(View.GONE);
				}
				holder.deviceNameTextView.setTextColor(Color.WHITE);
				// isEnabled still holds the verdict of the status checks above, for example false
				// after status "FF", and is copied to whichever control views this layout created.
				boolean statusOnline = convertView.isEnabled();
				if (holder.switchImageView != null)
					holder.switchImageView.setEnabled(statusOnline);
				if (holder.closeBtn != null)
					holder.closeBtn.setEnabled(statusOnline);
				if (holder.openBtn != null)
					holder.openBtn.setEnabled(statusOnline);
				if (holder.stopBtn != null)
					holder.stopBtn.setEnabled(statusOnline);
			} else {
				holder.deviceNameTextView.setTextColor(Color.WHITE);
				if (holder.ivException != null) {
					holder.ivException.setVisibility(View.VISIBLE);
				}
				convertView.setEnabled(false);
				if (holder.switchImageView != null)
					holder.switchImageView.setEnabled(false);
				if (holder.closeBtn != null)
					holder.closeBtn.setEnabled(false);
				if (holder.openBtn != null)
					holder.openBtn.setEnabled(false);
				if (holder.stopBtn != null)
					holder.stopBtn.setEnabled(false);
			}
		} else if (styleIndex == 0) {
			// Grid style: the group's single child row is a FollowListView over all its devices,
			// with new tap and long-press listeners bound to this group position.
			convertView = mInflater.inflate(R.layout.follow_view, parent, false);
			toolbarGrid = (FollowListView) convertView.findViewById(R.id.GridView_toolbar);
			toolbarGrid.setAdapter(getMenuAdapter(groupPosition));
			toolbarGrid.setOnItemClickListener(new Child_GridViewClick(groupPosition));
			toolbarGrid.setOnItemLongClickListener(new Child_GridViewLongClick(groupPosition));
		}
		return convertView;
	}

	/**
	 * Returns a new adapter that reads group_list on every call instead of copying the devices, so
	 * getCount and getView follow the list as it stands when the grid asks.
	 */
	private BaseAdapter getMenuAdapter(final int groupPosition) {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return group_list.get(groupPosition).getChildList().size();
			}

			@Override
			public Object getItem(int position) {
				return group_list.get(groupPosition).getChildList().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// For an empty group getCount is 0, so the grid has no positions to request.
				if (group_list.get(groupPosition).getChildList().size() > 0) {
					info = group_list.get(groupPosition).getChildList().get(position);
					childHolder = new ChildViewHolder();
					convertView = mInflater.inflate(R.layout.follow_items, parent, false);
					childHolder.deviceNameTextView = (TextView) convertView
							.findViewById(R.id.item_text);
					childHolder.deviceNameTextView.setTextColor(Color.WHITE);
					childHolder.typeImageView = (ImageView) convertView.findViewById(R.id.item_image);
					convertView.setTag(holder);

					// Most types show a _loss image when getDeviceConnent is not 1, otherwise an
					// off image for status 0 and an on image for any other status, so status "FF",
					// parsed as 255, counts as on here. Types 3 and 4 show one image whenever
					// connected, and types 0, 1, 6, 7, 15 and 20 ignore the connection flag.
					switch (Integer.parseInt(info.getDeviceType(), 16)) {
						case 0:
						case 1:
							if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_yinyue_guan_selector);
							} else {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_yinyue_kai_selector);
							}
							break;
						case 2:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_chazuo_guan_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_chazuo_kai_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.chazuo_loss);
							}
							break;
						case 3:
							if (info.getDeviceConnent() == 1) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_pingkailian_kai_selector);
							} else {
								childHolder.typeImageView
										.setImageResource(R.drawable.pingkailian_loss);
							}
							break;
						case 4:
							if (info.getDeviceConnent() == 1) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_curtion_kai_selector);
							} else {
								childHolder.typeImageView
										.setImageResource(R.drawable.chuanglian_loss);
							}
							break;
						case 5:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_dengguang_guan_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_dengguang_kai_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.dengguang_loss);
							}
							break;
						case 6:
							// Type 6 maps statuses 0, 1, 2 and 3 to off, on, alert and low images;
							// any other status keeps the layout's own image.
							if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_hongwai_guan_selector);
							} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_hongwai_kai_selector);
							} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 2) {
								childHolder.typeImageView.setImageResource(R.drawable.hongwai_alert);
							} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 3) {
								childHolder.typeImageView.setImageResource(R.drawable.hongwai_low);
							}
							break;
						case 7:
							// Type 7 maps statuses 0, 1 and 2 to off, on and alert images; other
							// statuses keep the layout's image.
							if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_dection_guan_selector);
							} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
								childHolder.typeImageView
										.setImageResource(R.drawable.zk_dection_kai_selector);
							} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 2) {
								childHolder.typeImageView.setImageResource(R.drawable.dection_alert);
							}
							break;
						case 8:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView.setImageResource(R.drawable.tiaose_guan);
								} else {
									childHolder.typeImageView.setImageResource(R.drawable.tiaose_kai);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.tiaose_loss);
							}
							break;
						case 9:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.tiaoguang_guan);
								} else {
									childHolder.typeImageView.setImageResource(R.drawable.tiaoguang_kai);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.tiaoguang_loss);
							}
							break;
						case 10:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_stage_guan_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_stage_kai_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.stage_loss);
							}
							break;
						case 11:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_dengguang_guan_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.zk_dengguang_kai_selector);
								}
							} else {
								childHolder.typeImageView
										.setImageResource(R.drawable.dengguang_loss);
							}
							break;
						case 12:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.amp_close_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.amp_open_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.amp_loss);
							}
							break;
						case 13:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.blplay_close_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.blplay_open_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.blplay_loss);
							}
							break;
						case 14:
							if (info.getDeviceConnent() == 1) {
								if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
									childHolder.typeImageView
											.setImageResource(R.drawable.pjt_close_selector);
								} else {
									childHolder.typeImageView
											.setImageResource(R.drawable.pjt_open_selector);
								}
							} else {
								childHolder.typeImageView.setImageResource(R.drawable.pjt_loss);
							}
							break;
						// Types 15 and 20 always show air_open, whatever their status or
						// connection.
						case 15:
						case 20:
							(childHolder.typeImageView).setImageResource(R.drawable.air_open);

							break;
						default:
							break;
					}
					childHolder.deviceNameTextView.setText(info.getDeviceName());
				} else {
					convertView = null;
				}
				return convertView;
			}

		};
		return baseAdapter;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The listener classes read this field at tap time rather than copying it, so it can be set
	 * before or after views are bound; passing null stops all forwarding.
	 */
	public void setOnItemButtonClick(DeviceItemButtonClicker onButtonClicker) {
		onItemButtonClicker = onButtonClicker;
	}

	/**
	 * Slots for list-style rows. Which ones are filled depends on the layout chosen, and the rest
	 * stay null.
	 */
	public class ViewHolder {
		TextView deviceNameTextView;
		ImageView deleteImageView;
		TextView connectStatusTextView;
		ImageView typeImageView;
		TextView switchImageView;
		TextView hiddenTextView;
		TextView deviceSettingTextView;
		ImageView lowPowerImageView;
		ImageView ivException;
		ImageView openBtn;
		ImageView closeBtn;
		ImageView stopBtn;
	}

	/**
	 * Slots for one grid cell: its label and its type icon.
	 */
	public class ChildViewHolder {
		TextView deviceNameTextView;
		ImageView typeImageView;
	}

	public void onClick(View view) {
	}

	// 设置显示风格，列表或图标
	public void setShowStyle(int styleIndex) {
		// Only stores the value. Views already shown keep the old style, and getChildrenCount
		// answers differently from now on, so the list has to be rebuilt before the change
		// appears.
		this.styleIndex = styleIndex;
	}

	/**
	 * Handles every list-style row control, told apart by view id. The positions are fixed when
	 * the row is bound and resolved against group_list when tapped.
	 */
	class Child_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;
		private int childPosition;

		Child_CheckBox_Click(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.device_switch:
					Log.e("POSITION_SHOW", "G:" + groupPosition + "C:" + childPosition);
					// The positions are stored on the application singleton before the callback
					// runs, so they are already set when openPositionDevice is called.
					IxredorApplication.getInstance().curGroupPosition = groupPosition;
					IxredorApplication.getInstance().curChildPosition = childPosition;
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openPositionDevice(groupPosition, childPosition);
					}
					break;
				case R.id.device_hidden:
					// The selected state of the view stands for "hidden". The model's flag is
					// flipped, then the view is set from it, so the two stay in step.
					DeviceInfo mInfo = group_list.get(groupPosition).getChildList().get(childPosition);
					if (mInfo.isHidden() == 1) {
						mInfo.setHidden(0);
					} else {
						mInfo.setHidden(1);
					}
					v.setSelected(mInfo.isHidden() == 1);
					break;
				case R.id.device_setting:
					if (onItemButtonClicker != null) {
						DeviceInfo info = group_list.get(groupPosition).getChildList()
								.get(childPosition);
						// The setting button dispatches by device type: 8 opens the colour picker,
						// 9 brightness, 11 the diy key dialog, and 15 or 20 the air conditioner.
						// Any other type does nothing.
						if (Integer.parseInt(info.getDeviceType(), 16) == 8) {
							onItemButtonClicker.showColorPickerDialogPosition(groupPosition,
									childPosition);
						} else if (Integer.parseInt(info.getDeviceType(), 16) == 9) {
							onItemButtonClicker.showBrightDialogPosition(groupPosition, childPosition);
						} else if (Integer.parseInt(info.getDeviceType(), 16) == 11) {
							onItemButtonClicker.showDiyKeyDialogPosition(groupPosition, childPosition);
						} else if (Integer.parseInt(info.getDeviceType(), 16) == 15
								|| Integer.parseInt(info.getDeviceType(), 16) == 20) {
							onItemButtonClicker.showAircoditionDialogPosition(groupPosition,
									childPosition);
						}
					}
					break;
				// The three curtain buttons each forward to their own callback, with no check of
				// the device's status here.
				case R.id.stop_btn3:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.stopCurtionPosition(groupPosition, childPosition);
					}
					break;
				case R.id.open_btn3:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openCurtionPosition(groupPosition, childPosition);
					}
					break;
				case R.id.close_btn3:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.closeCurtionPosition(groupPosition, childPosition);
					}
					break;
			}
		}
	}

	/**
	 * childPosition is the cell index within the group's grid. It equals the device index because
	 * the grid adapter maps positions straight onto getChildList.
	 */
	class Child_GridViewClick implements AdapterView.OnItemClickListener {

		private int groupPosition;

		Child_GridViewClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
			DeviceInfo clickInfo = group_list.get(groupPosition).getChildList().get(childPosition);
			int DeviceType = Integer.parseInt(clickInfo.getDeviceType(), 16);
			// Types with no case here, such as 16 and 19, ignore taps.
			switch (DeviceType) {
				case 0:
				case 1:
				case 2:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openPositionDevice(groupPosition, childPosition);
					}
					break;
				case 3:// CurtionDevice
				case 4:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showDialogCurtionPosition(groupPosition, childPosition);
					}
					break;
				case 5:
				case 6:
				case 7:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openPositionDevice(groupPosition, childPosition);
					}
					break;
				case 8:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showColorPickerDialogPosition(groupPosition,
								childPosition);
					}
					break;
				case 9:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showBrightDialogPosition(groupPosition, childPosition);
					}
					break;
				case 10:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openPositionDevice(groupPosition, childPosition);
					}
					break;
				case 11:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showDiyKeyDialogPosition(groupPosition, childPosition);
					}
					break;
				case 12:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showAmpDialogPosition(groupPosition, childPosition);
					}
					break;
				case 13:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showBLPlayerDialogPosition(groupPosition, childPosition);
					}
					break;
				case 14:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openPositionDevice(groupPosition, childPosition);
					}
					break;
				case 15:
				case 20:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.showAircoditionDialogPosition(groupPosition,
								childPosition);
					}
					break;
				default:
					break;
			}
		}
	}

	class Child_GridViewLongClick implements AdapterView.OnItemLongClickListener {
		private int groupPosition;

		Child_GridViewLongClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view, int childPosition, long id) {
			if (onItemButtonClicker != null) {
				onItemButtonClicker.showLongClickContextMenuPosition(view, groupPosition,
						childPosition);
			}
			// Returning false tells the grid that the long press was not consumed.
			return false;
		}
	}

	/**
	 * Shared by the header's three images, told apart by view id. Every getGroupView builds a new
	 * header, so the captured expansion state is renewed each time the list redraws the header.
	 */
	class Group_Click implements View.OnClickListener {
		private int groupPosition;
		private boolean isExpanded;

		Group_Click(int groupPosition, boolean isExpanded) {
			this.groupPosition = groupPosition;
			this.isExpanded = isExpanded;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tubiao:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.clickGroupTubiaoPosition(groupPosition, isExpanded);
					}
					break;
				case R.id.liebiao:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.clickGroupLiebiaoPosition(groupPosition, isExpanded);
					}
					break;
				case R.id.img:
					if (onItemButtonClicker != null) {
						onItemButtonClicker.openGroupPosition(groupPosition, isExpanded);
					}
					break;
			}
		}
	}
}
