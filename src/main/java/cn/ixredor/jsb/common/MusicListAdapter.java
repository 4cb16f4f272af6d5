/*
 * Binds a list of Music entries to list rows and reuses row views through a holder stored in each
 * view's tag. getView shows the top divider only on the first row. It colors a row's name with the
 * main color when both the name and the numeric id equal the song stored on the application
 * instance, and black otherwise. onClick forwards clicks on a collect_delete view to a registered
 * MusicItemButtonClicker, passing the Integer held in that view's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.Music;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	/**
	 * The caller's list is kept by reference, so the caller's later edits to it change what
	 * getCount and getView report.
	 */
	private ArrayList<Music> adapterList;
	
	
	private class ViewHolder {
		TextView specialNameView;
		ImageView deviderImage;
		ImageView deviderImage2;
	}
	
	
	/**
	 * Holder for the row being bound. It is overwritten on each getView call, so it is meaningful
	 * only within one call.
	 */
	private ViewHolder holder ;
	
	public MusicListAdapter(Context context, ArrayList<Music> list) {
		this.mContext = context ;
		this.adapterList = list ;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.music_list_items2, null);
			holder = new ViewHolder();
			holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
			holder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
			holder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			convertView.setTag(holder);
		}
		
		// Only the first row shows deviderImage, while every row shows deviderImage2.
		if (position ==0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		
		String specialName = adapterList.get(position).musicName ;
		int musicId = Integer.valueOf(adapterList.get(position).id);
		holder.specialNameView.setText(specialName);
		
		//添加当前播放音乐高亮显示。
		int textColor = R.color.black ;
		holder.specialNameView.setTextColor(mContext.getResources().getColor(textColor));
		IxredorApplication  ixredorApp = IxredorApplication.getInstance();
		// A row is highlighted only when both name and id match, and a null name never matches.
		// The color is set on every call because a recycled row may still carry the highlight from
		// the position it showed before.
		if (specialName != null && specialName.equals(ixredorApp.musicName) && musicId == ixredorApp.musicId) {
			textColor =R.color.main_color;
			holder.specialNameView.setTextColor(mContext.getResources().getColor(textColor));
		} else {
			textColor = R.color.black ;
			holder.specialNameView.setTextColor(mContext.getResources().getColor(textColor));
		}
		
		return convertView;
	}
	
	
	private MusicItemButtonClicker onItemButtonClicker ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_delete:
			if(onItemButtonClicker!=null){
				// The clicked view's tag must hold an Integer. Any other tag type throws
				// ClassCastException in this cast.
				onItemButtonClicker.deleteItem((Integer) (v.getTag()));
			}
			break;
		default:
			break;
		}
	}  
	
	public void setOnItemButtonClick(MusicItemButtonClicker listen){
		this.onItemButtonClicker = listen;
	}
	
	public interface MusicItemButtonClicker{
		public void deleteItem(int position);
	}

}
