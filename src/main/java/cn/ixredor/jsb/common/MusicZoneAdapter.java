/*
 * Fills a list with one row per music zone, showing the zone name, icon, current track or source,
 * power switch and an expandable hint area of action buttons. Each getView call builds a new row.
 * It picks the text colour from the constructor flag and reads host state and the logged-in flag
 * from the IxredorApplication. Every clickable view in a row carries its row position as its tag,
 * and onClick routes each tap by view id to the matching MusicZoneItemButtonClicker method.
 * mLastPosition names the one row whose hint area is expanded, and changeImageVisable toggles it
 * and redraws.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MusicZoneAdapter extends BaseAdapter implements OnClickListener {
	private static final String TAG = "MusicZoneAdapter";
	/**
	 * Set at construction: 1 draws zone and track names in gray, and any other value draws them in
	 * white.
	 */
	int flag;
	private ArrayList<MusicZoneInfo> adapterList;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Position of the row whose hint layout is shown, where -1 means no row is expanded.
	 * setmLastPosition changes it without redrawing the list.
	 */
	public int mLastPosition = -1;
	private ViewHolder holder;
	private MusicZoneItemButtonClicker onItemButtonClicker;

	/**
	 * Icon resource ids from MusicZoneUtils, indexed directly by a zone's imgId in getView.
	 */
	LinkedList<Integer> iconLists = null;

	private IxredorApplication application;

	public void setmLastPosition(int mLastPosition) {
		this.mLastPosition = mLastPosition;
	}


	public interface MusicZoneItemButtonClicker {
		public void onClickUpdateName(int position);

		public void onClickAllControl(int position);

		public void onClickOtherSet(int position);

		public void openPositionMusicZone(int position);

		public void changeImageVisable(int position);

		public void onClickBindDevice(int position);
	}

	@Override
	public void onClick(View v) {
		// getView tagged each button with its row position, so the tag is unboxed to tell the
		// listener which zone was tapped. If no listener has been set, taps are ignored.
		switch (v.getId()) {
		case R.id.music_zone_updatename:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.onClickUpdateName((Integer) v.getTag());
			}
			break;
		case R.id.music_zone_allcontrol:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.onClickAllControl((Integer) v.getTag());
			}

			break;
		case R.id.music_zone_setting:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.onClickOtherSet((Integer) v.getTag());
			}
			break;
		case R.id.music_zone_switch:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.openPositionMusicZone((Integer) v.getTag());
			}
			break;
		case R.id.music_zone_arrow:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.changeImageVisable((Integer) v.getTag());
			}

			break;
		case R.id.music_zone_bind:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.onClickBindDevice((Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}

	public MusicZoneAdapter(Context context, ArrayList<MusicZoneInfo> listInfos, int flag) {
		this.mContext = context;
		this.adapterList = listInfos;
		Integer[] MusicZoneimage = MusicZoneUtils.getMusicZoneImgId();
		List<Integer> iconList1 = Arrays.asList(MusicZoneimage);
		// Copies the ids out of the fixed-size Arrays.asList view into a list held by this
		// adapter.
		iconLists = new LinkedList<Integer>(iconList1);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application context must be an IxredorApplication or this cast throws. Its
		// hasLogined, hostList, qplayHostIp and localMusicList are read while rows are built.
		application = (IxredorApplication) context.getApplicationContext();
		this.flag = flag;
	}

	public int getCount() {
		return adapterList.size();
	}

	public Object getItem(int position) {
		return adapterList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and row are built on every call, so convertView is never reused. The holder
		// field only refers to the last row built, and the tag set on the row is not read back in
		// this class.
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.music_zone_items, null);
		holder.musicZoneNameTextView = (TextView) convertView
				.findViewById(R.id.music_zone_name);

		holder.musicNameTextView = (TextView) convertView
				.findViewById(R.id.music_name);
		holder.switchImageView = (TextView) convertView
				.findViewById(R.id.music_zone_switch);
		holder.updateNameText = (TextView) convertView
				.findViewById(R.id.music_zone_updatename);

		holder.otherSetText = (TextView) convertView
				.findViewById(R.id.music_zone_setting);

		holder.allControlText = (TextView) convertView
				.findViewById(R.id.music_zone_allcontrol);

		holder.typeImageView = (ImageView) convertView
				.findViewById(R.id.music_zone_type);
		holder.arrowImageView = (ImageView) convertView
				.findViewById(R.id.music_zone_arrow);
		holder.deviderImage2 = (ImageView) convertView
				.findViewById(R.id.devider1);
		holder.dotImageView = (ImageView) convertView
				.findViewById(R.id.music_zone_dot);
		holder.hint = (LinearLayout) convertView.findViewById(R.id.hint_layout);
		holder.ivBindLine = (ImageView) convertView.findViewById(R.id.iv_bind_line);
		holder.bindText = (TextView) convertView
					.findViewById(R.id.music_zone_bind);
		convertView.setTag(holder);

		if(flag == 1){
			holder.musicZoneNameTextView.setTextColor(Color.GRAY);
			holder.musicNameTextView.setTextColor(Color.GRAY);
		}else{
			holder.musicZoneNameTextView.setTextColor(Color.WHITE);
			holder.musicNameTextView.setTextColor(Color.WHITE);
		}

		if (position == mLastPosition) {
			holder.hint.setVisibility(View.VISIBLE);
		} else {
			holder.hint.setVisibility(View.GONE);
		}

		MusicZoneInfo musicZoneInfo = adapterList
				.get(position);

		// Each clickable view is tagged with this row's position so onClick can report which zone
		// was tapped.
		holder.switchImageView.setTag(position);
		holder.arrowImageView.setTag(position);
		holder.otherSetText.setTag(position);
		holder.allControlText.setTag(position);
		holder.updateNameText.setTag(position);
		holder.bindText.setTag(position);

		holder.bindText.setOnClickListener(this);
		holder.switchImageView.setOnClickListener(this);
		holder.arrowImageView.setOnClickListener(this);
		holder.updateNameText.setOnClickListener(this);
		holder.otherSetText.setOnClickListener(this);
		holder.allControlText.setOnClickListener(this);

		// Without a host, the LAN dot and the bind button are hidden. With a host, the dot shows
		// only when isLan is not 1. The bind button and its divider show only when the user is
		// logged in and the host is bound remotely neither by this user nor by another.
		if(musicZoneInfo.getHost() != null){
			if(musicZoneInfo.getHost().getIsLan() == 1){
				holder.dotImageView.setVisibility(View.INVISIBLE);
			}else {
				holder.dotImageView.setVisibility(View.VISIBLE);
			}
			if((musicZoneInfo.getHost().getIsBindRemote()==1||musicZoneInfo.getHost().getIsBindRemoteByOther()==1)
					|| !application.hasLogined){
				holder.bindText.setVisibility(View.GONE);
				holder.ivBindLine.setVisibility(View.GONE);
			}else {
				holder.bindText.setVisibility(View.VISIBLE);
				holder.ivBindLine.setVisibility(View.VISIBLE);
			}
		}else {
			holder.dotImageView.setVisibility(View.INVISIBLE);
			holder.bindText.setVisibility(View.GONE);
			holder.ivBindLine.setVisibility(View.GONE);
		}


		// imgId 0 selects the default teahouse icon. Any other value indexes iconLists directly,
		// so imgId 3 shows the fourth id from MusicZoneUtils.
		if (musicZoneInfo.getImgId() != 0) {
			holder.typeImageView.setImageResource(iconLists.get(musicZoneInfo
					.getImgId()));
		} else {
			holder.typeImageView.setImageResource(R.drawable.teahouse);
		}
		holder.musicZoneNameTextView.setText(musicZoneInfo.getMusicZoneName());

		// Power on: the switch is drawn open with its text pushed left, and the track line is
		// chosen below.
		if (musicZoneInfo.getIsPowerOn() == 1) {

			holder.switchImageView.setBackgroundResource(R.drawable.open);
			holder.switchImageView.setGravity(Gravity.LEFT);
			holder.switchImageView.setPadding(20, 5, 0, 5);

			// With USB state "00" and sound source "2", the track name is shown if known.
			// Otherwise the listed host types get the no-TF message and all other hosts get the
			// no-USB message.
			if(musicZoneInfo.getUsb() != null && musicZoneInfo.getSoundSrc() != null &&"00".equalsIgnoreCase(musicZoneInfo.getUsb()) && "2".equals(musicZoneInfo.getSoundSrc())){
				String type = HostTypeInfo(musicZoneInfo.getNo());
				if(musicZoneInfo.getMusicName() != null){
					holder.musicNameTextView.setText(musicZoneInfo.getMusicName());
				}else if(type != null && (type.equals("71") || type.equals("7C") || type.equals("7D") || type.equals("0F") || type.equals("73"))){

					holder.musicNameTextView.setText(R.string.music_zone_no_tf);
				}else {
					holder.musicNameTextView.setText(R.string.music_zone_no_usb);
				}
			}else {
				// Otherwise the track name is preferred, then a label for the sound source code; a
				// code not listed leaves the text as inflated. With neither, the no-USB message
				// appears only for a host that Utils.isYHost accepts and USB "00".
				if (musicZoneInfo.getMusicName() != null) {
					holder.musicNameTextView.setText(musicZoneInfo.getMusicName());
				}else if (musicZoneInfo.getSoundSrc() != null) {
					if (musicZoneInfo.getSoundSrc().equalsIgnoreCase("0")) {
						holder.musicNameTextView
								.setText(R.string.play_music_CD_play);
					} else if (musicZoneInfo.getSoundSrc().equalsIgnoreCase("3")) {
						holder.musicNameTextView
								.setText(R.string.play_music_Aux_Play);
					} else if (musicZoneInfo.getSoundSrc().equalsIgnoreCase("1")) {
						holder.musicNameTextView
								.setText(R.string.play_music_FM_Play);
					}else if (musicZoneInfo.getSoundSrc().equalsIgnoreCase("4")) {
						holder.musicNameTextView
								.setText(R.string.play_music_Bluetooth_Play);
					}else if (musicZoneInfo.getSoundSrc().equalsIgnoreCase("D")) {
						holder.musicNameTextView
								.setText(R.string.play_music_sd_Play);
					}
				}else {
					String type = HostTypeInfo(musicZoneInfo.getNo());
					if(Utils.isYHost(type)){
						if(musicZoneInfo.getUsb() != null && "00".equalsIgnoreCase(musicZoneInfo.getUsb())){
							holder.musicNameTextView.setText(R.string.music_zone_no_usb);

						}
					}
				}
			}
			// This runs after the text choices above, so it overrides them. When this zone's host
			// is the qplay host, a local song whose path contains the zone's track name supplies
			// the shown name; with several matches, the last one in localMusicList wins.
			if(musicZoneInfo.getHostIP() != null && musicZoneInfo.getHostIP().equalsIgnoreCase(application.qplayHostIp)){
				for(Music music : application.localMusicList){
					if (music.getPath() != null && musicZoneInfo.getMusicName() != null && music
							.getPath().contains(musicZoneInfo.getMusicName())) {
						holder.musicNameTextView.setText(music.getMusicName());
					}
				}
			}




		} else {

			// Power off: the switch is drawn closed with its text pushed right, and the track line
			// is cleared.
			holder.switchImageView.setBackgroundResource(R.drawable.close);
			holder.switchImageView.setGravity(Gravity.RIGHT);
			holder.switchImageView.setPadding(0, 5, 20, 5);
			holder.musicNameTextView.setText("");
		}

		return convertView;
	}


	@SuppressLint("ViewHolder")
	private class ViewHolder {
		LinearLayout hint;
		ImageView typeImageView;
		ImageView deviderImage2;
		ImageView arrowImageView;
		ImageView dotImageView;
		ImageView ivBindLine;
		TextView switchImageView;
		TextView musicZoneNameTextView;
		TextView allControlText;

		TextView updateNameText;
		TextView otherSetText;

		TextView musicNameTextView;

		TextView bindText;
	}

	/**
	 * Searches the application's host list in order for the host whose number equals No and
	 * returns its host type. It returns null when the list is null, empty or has no match.
	 */
	private String HostTypeInfo(String No) {
		if(null != application.hostList && application.hostList.size() > 0){

			for (int i = 0; i < application.hostList.size(); i++) {
				SearchHostInfo host = application.hostList.get(i);
				if(host.getNo().equals(No)){
					return host.getHostType();
				}
			}
		}

		return null;
	}

	public void setOnItemButtonClick(
			MusicZoneItemButtonClicker onItemButtonClicker) {
		this.onItemButtonClicker = onItemButtonClicker;
	}

	/**
	 * Toggles the expanded row: a different position moves the hint there, and the same position
	 * collapses it. For example, with mLastPosition 2, position 2 gives -1 and position 4 gives 4.
	 * notifyDataSetChanged makes getView apply the new state.
	 */
	public void changeImageVisable(int position) {
		if (position != mLastPosition) {
			mLastPosition = position;
		} else {
			mLastPosition = -1;
		}
		notifyDataSetChanged();
	}
}
