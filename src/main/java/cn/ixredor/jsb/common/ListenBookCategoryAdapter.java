/*
 * Binds a list of Media items to rows that show a name, a thumbnail loaded through Universal Image
 * Loader and divider images, and reports taps on a row's name to a registered
 * NewsCategoryOnClickListenerBtn with the row index. getView stores the position as the name
 * view's tag, and onClick reads that tag back to report it. The listener must be set before rows
 * are bound, because getView attaches the click handler only when one is already registered.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.Media;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 听书
 * 
 */
public class ListenBookCategoryAdapter extends BaseAdapter implements OnClickListener {

	private static final String TAG = "ListenBookCategoryAdapter";
	private List<Media> mediaList;
	private Context context;
	private DisplayImageOptions options;
	private String selectItem;

	public ListenBookCategoryAdapter(Context mcontext, List<Media> infos) {
		this.context = mcontext;
		this.mediaList = infos;
		// Loading, empty-URI and failure states all show the same file drawable, and images are
		// cached in memory and on disk so rows scrolled back into view can reuse them.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.file)
				.showImageForEmptyUri(R.drawable.file)
				.showImageOnFail(R.drawable.file).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
	}

	// 如果是更新也用到这个函数
	public void setListItem(List<Media> infos) {
		// Only swaps the reference; rows redraw after the caller invokes notifyDataSetChanged.
		this.mediaList = infos;
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row carries its ViewHolder as its tag, so findViewById runs only once per
		// inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.listenbook_items, null);
			viewHolder = new ViewHolder();
			viewHolder.topName = (TextView) convertView.findViewById(R.id.special_name);
			convertView.setTag(viewHolder);
			viewHolder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
			viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			viewHolder.specialTypeImg = (ImageView) convertView.findViewById(R.id.special_type);
		}
		// The tag is rewritten on every bind because a recycled view may have shown another
		// position, and onClick reports whatever index this tag holds.
		viewHolder.topName.setTag(position);
		if (onClickListenerBtn != null) {
			viewHolder.topName.setOnClickListener(this);
		}
		// The first row shows both dividers; for position 3 the first divider is GONE and only the
		// second stays visible.
		if (position == 0) {
			viewHolder.deviderImage.setVisibility(View.VISIBLE);
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deviderImage.setVisibility(View.GONE);
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}
		Media media = mediaList.get(position);
		viewHolder.topName.setText(media.mediaName);
		// A null or empty pic shows the placeholder instead of loading an image.
		if(media.pic == null || media.pic.length() == 0){
			// Going through the loader instead of skipping it lets the loader reset an image view
			// that a recycled row may still be showing.
			ImageLoader.getInstance().displayImage(null, viewHolder.specialTypeImg, options);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(media.pic,  viewHolder.specialTypeImg, options,
					new ImageLoadingListener() {
	
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
					});
		   }
		
		return convertView;
	}

	public void setSelectItem(String selectItem) {
		this.selectItem = selectItem;
	}

	public String getSelectItem() {
		return selectItem;
	}

	@Override
	public void onClick(View v) {
		 int position;
         switch (v.getId()) {
             case R.id.special_name:
                 if (onClickListenerBtn != null) {
                     // Unboxes the position that getView stored on the name view.
                     position = (Integer) v.getTag();
                     onClickListenerBtn.onClick(position);
                 }
                 break;
         }
	}

	/**
	 * Null until setOnClickListenerBtn is called; rows bound while it is null get no click
	 * handler, so their taps are not reported.
	 */
	private NewsCategoryOnClickListenerBtn onClickListenerBtn;

	public void setOnClickListenerBtn(NewsCategoryOnClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}

	/**
	 * 内部按钮监听回调
	 */
	public interface NewsCategoryOnClickListenerBtn {
		/**
		 * @param position
		 *            当前的位置
		 */
		void onClick(int position);
	}

	/**
	 * Holds a row's child views and is kept as that row's tag.
	 */
	class ViewHolder {
		TextView topName;
		ImageView deviderImage;
		ImageView deviderImage2;
		ImageView specialTypeImg;
	}
}
