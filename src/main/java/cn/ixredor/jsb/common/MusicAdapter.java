/*
 * Binds a list of Music entries to rows of the special_items layout. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag. It fills in the icon, name, singer and badges from
 * the entry, then applies two modes: isCollect decides whether the delete button shows, and
 * flagView 2 hides the icon. Delete taps from every row go to the adapter's own onClick, which
 * reads the row position from the button's tag and passes it to the registered
 * MusicItemButtonClicker.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private ArrayList<Music> adapterList;
	private ViewHolder holder;		
	private int flagView  = -1;
	/**
	 * Defaults to 0, so the delete button stays hidden until setIsCollect(1) is called.
	 */
	private int isCollect;
	private DisplayImageOptions options;
	private int isSearch;
	private MusicItemButtonClicker onItemButtonClicker;
	
	private class ViewHolder {
		LinearLayout layout;
		TextView specialNameView;
		TextView specialSingerNameView;
		ImageView typeImageView;
		TextView tvUnplayable;
		ImageView specialVip;
		ImageView deleteBtnView;
		ImageView deviderImage2;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so changes to it appear after
	 * notifyDataSetChanged. The image options show the music drawable while loading, for an empty
	 * URI and on failure, and cache images in memory and on disk.
	 */
	public MusicAdapter(Context context, ArrayList<Music> list, int flagView) {
		mContext = context;
		adapterList = list;
		this.flagView = flagView;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.music)	 
		.showImageForEmptyUri(R.drawable.music)    
		.showImageOnFail(R.drawable.music) 
		.cacheInMemory(true)                       
		.cacheOnDisk(true)     
		.considerExifParams(true)
		.build();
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
		if (convertView != null) {	
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.special_items, null);		
			holder=new ViewHolder();		
			holder.layout= (LinearLayout) convertView.findViewById(R.id.special_layout);
			holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.special_type);	
			holder.tvUnplayable = (TextView) convertView.findViewById(R.id.special_unplayable);	
			holder.specialVip = (ImageView) convertView.findViewById(R.id.special_vip);
			holder.deleteBtnView = (ImageView) convertView.findViewById(R.id.collect_delete);
			// The listener is attached once per inflated row. Because the adapter itself handles
			// the click, a recycled row keeps working without attaching it again.
			holder.deleteBtnView.setOnClickListener(this);
			holder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			holder.specialSingerNameView =  (TextView)convertView.findViewById(R.id.special_singername);
			convertView.setTag(holder);		
		}		
			// recycled rows must point the delete button at the current position
			holder.deleteBtnView.setTag(position);
			holder.deviderImage2.setVisibility(View.VISIBLE);
			Music temp = adapterList.get(position);
			holder.typeImageView.setVisibility(View.GONE);
			// Type 1 entries get the file icon and never show badges. Other entries get the music
			// icon and a badge chosen from unplayable and vip.
			if(temp.getType()==1){
				holder.typeImageView.setImageResource(R.drawable.file);	
				holder.tvUnplayable.setVisibility(View.GONE);
				holder.specialVip.setVisibility(View.GONE);
			}else{
				holder.typeImageView.setImageResource(R.drawable.music);
				if(temp.unplayable==-1&&temp.vip==-1){
					holder.tvUnplayable.setVisibility(View.GONE);
					holder.specialVip.setVisibility(View.GONE);
				}else{
					if(temp.unplayable==1){
						holder.specialVip.setVisibility(View.GONE);
						holder.tvUnplayable.setVisibility(View.VISIBLE);
					}else if(temp.unplayable==0){
						if(temp.vip==1){
							holder.tvUnplayable.setVisibility(View.GONE);
							holder.specialVip.setVisibility(View.VISIBLE);
						}else{
							holder.tvUnplayable.setVisibility(View.GONE);
							holder.specialVip.setVisibility(View.GONE);
						}
					}else{
						if(temp.vip==1){
							holder.tvUnplayable.setVisibility(View.GONE);
							holder.specialVip.setVisibility(View.VISIBLE);
						}else{
							holder.tvUnplayable.setVisibility(View.GONE);
							holder.specialVip.setVisibility(View.GONE);
						}
					}
				}
				
			}
			if(temp.getPic() != null && temp.getPic().length()>0){
				ImageLoader.getInstance().displayImage(temp.getPic(), holder.typeImageView, options);
			}else{
				// Cancelling keeps an image load started for this recycled row's previous entry
				// from landing on the current row.
				ImageLoader.getInstance().cancelDisplayTask(holder.typeImageView);
			}			
			String musicName = temp.getMusicName();				
				holder.specialNameView.setText(musicName);	
				holder.specialSingerNameView.setVisibility(View.VISIBLE);
			if(adapterList.get(position).getSinger()!=null){
				holder.specialSingerNameView.setText(temp.getSinger());
			}else{
				// Cleared rather than skipped, so a recycled row does not keep the previous
				// singer.
				holder.specialSingerNameView.setText("");
			}
			if(isCollect==1){
				holder.deleteBtnView.setVisibility(View.VISIBLE);
			}else{
				// setMargins takes pixels, so the left margin is 125 px on every screen density.
				// The new params replace whatever holder.layout had before.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.WRAP_CONTENT,
		                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        int margin = 125;               
		        lp.setMargins(margin, 0, 0, 0);
		        holder.layout.setLayoutParams(lp);
				
				holder.deleteBtnView.setVisibility(View.GONE);
			}
		// Runs last, so it overrides the icon visibility set earlier: flagView 2 hides the icon
		// and any other value shows it.
		if(flagView==2){
			holder.specialNameView.setTextColor(Color.parseColor("#333333"));
			holder.typeImageView.setVisibility(View.GONE);
		}else{
			holder.specialNameView.setTextColor(Color.parseColor("#333333"));	
			holder.typeImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	 public void setISSearch(int isSearch) {
			this.isSearch = isSearch;
		}
		
		public void setIsCollect(int isCollect) {
			this.isCollect = isCollect;
		}
		
	 /**
	  * Returns at once for a null view. Otherwise it tags the view with pic and calls
	  * Utils.loadRoundCornerIcon with 10 dp converted to pixels (20 at density 2.0) and the music
	  * drawable.
	  */
	 public void loadImage(Context context,ImageView imageview,final String pic){
			if(imageview==null){
				return;
			}
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setTag(pic);
			Utils.loadRoundCornerIcon(imageview,pic,(int)(10*context.getResources().getDisplayMetrics().density),R.drawable.music);
		}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView; nothing happens when no clicker has been
		// registered.
		if(v.getId()==R.id.collect_delete){
			if(onItemButtonClicker!=null){
				onItemButtonClicker.deleteItem((Integer) v.getTag());
			}
		}
	}
	/**
	 * Receives the list position of the row whose delete button was tapped.
	 */
	public interface MusicItemButtonClicker{
		public void deleteItem(int position);
	}
	
	public void setOnItemButtonClick(MusicItemButtonClicker onItemButtonClicker){
		this.onItemButtonClicker = onItemButtonClicker;
	}
}
