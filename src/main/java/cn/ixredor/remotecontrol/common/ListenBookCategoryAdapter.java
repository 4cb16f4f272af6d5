/*
 * Binds a list of Media items to rows that show each item's name and an image loaded from its pic
 * URL through Universal Image Loader, with a bundled drawable as the fallback. getView reuses rows
 * through a ViewHolder kept in the row's tag and records the row position in the name view's tag.
 * A click on the name goes to onClick, which passes that position to the registered
 * NewsCategoryOnClickListenerBtn. The selectItem string is only stored and returned.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.Media;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ListenBookCategoryAdapter extends BaseAdapter implements
		View.OnClickListener {
	
	private static final String TAG = "ListenBookCategoryAdapter";

	private Context context;
	private List<Media> mediaList;

	private DisplayImageOptions options;


	public ListenBookCategoryAdapter(Context context, List<Media> mediaList) {
		this.context = context;
		this.mediaList = mediaList;

		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk and rotated according to EXIF data.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.file)
					.showImageForEmptyUri(R.drawable.file)
					.showImageOnFail(R.drawable.file).cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true).build();
	}

	/**
	 * Only swaps the list reference; the caller must then call notifyDataSetChanged for visible
	 * rows to rebind.
	 */
	public void setListItem(List<Media> mediaList) {

		this.mediaList = mediaList;
	}

	public int getCount() {
		return mediaList.size();
	}

	public Object getItem(int position) {
		return mediaList.get(position);
	}

	public long getItemId(int position) {
		// Row ids are plain positions, so they change when the list is replaced.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder; 
		// A recycled row already carries the ViewHolder set below, so the child lookups are
		// skipped.
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag(); 
		}else {
			convertView = LayoutInflater.from(context).inflate(R.layout.listenbook_items, null);
			viewHolder = new ViewHolder();
			viewHolder.topName = (TextView) convertView.findViewById(R.id.special_name);
			
			convertView.setTag(viewHolder); 
			viewHolder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
			viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			viewHolder.specialTypeImg = (ImageView) convertView.findViewById(R.id.special_type);
		}
		
		// Rewritten on each bind because a recycled row can now show a different position; onClick
		// reads it back.
		viewHolder.topName.setTag(position);
		// The click handler is attached only if a listener was registered before this row was
		// bound.
		if (onClickListenerBtn != null) {
			viewHolder.topName.setOnClickListener(this);
		}
		
		// Both branches set both dividers so that a recycled row does not keep the visibility from
		// its previous position.
		if (position==0) {
			viewHolder.deviderImage.setVisibility(View.VISIBLE);
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}else {
			viewHolder.deviderImage.setVisibility(View.GONE);
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);

		}
		Media media = mediaList.get(position);
		viewHolder.topName.setText(media.mediaName);
		
		if(media.pic!=null&&media.pic.length()>0){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(media.pic,
					viewHolder.specialTypeImg, options, new ImageLoadingListener() {
						public void onLoadingStarted(String arg0, View arg1) {
						}
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {	
						}
						public void onLoadingComplete(String arg0, View view,
								Bitmap bitmap) {
						}
						public void onLoadingCancelled(String arg0, View arg1) {	
						}
					});
		}else {
			// Cancels any load still pending for this recycled image view so that it cannot
			// overwrite the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.specialTypeImg);
			viewHolder.specialTypeImg.setImageResource(R.drawable.file);
		}
		
		return convertView;
	}
	
	
	/**用来记录当前项*/
	private String selectItem;
	
	public void setSelectItem(String id){
		this.selectItem = id;
	}
	
	public String getSelectItem(){
		return selectItem;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_name:
			if (onClickListenerBtn != null) {

				onClickListenerBtn.onClick( (Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}

	public interface NewsCategoryOnClickListenerBtn {

		public void onClick(int position);

	}

	private NewsCategoryOnClickListenerBtn onClickListenerBtn;

	public void setOnClickListenerBtn(
			NewsCategoryOnClickListenerBtn onClickListenerBtn) {

		this.onClickListenerBtn = onClickListenerBtn;
	}
	
	
   class ViewHolder{
		
		TextView topName;
		ImageView specialTypeImg;
		ImageView deviderImage;
		ImageView deviderImage2;
	}
   

}
