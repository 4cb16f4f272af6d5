/*
 * Binds a list of MediaPlay sections to rows that show each section name and a divider, and
 * reports taps on a name to a registered NewsCategoryOnClickListenerBtn with the row index.
 * getView tags the name view with its position and onClick reads it back. The listener must be set
 * before rows are bound, since getView attaches the click handler only when one is registered.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.MediaPlay;

import java.util.List;

/**
 * 听书
 * 
 */
public class ListenBookListAdapter extends BaseAdapter implements OnClickListener {

	private static final String TAG = "BookListAdapter";
	private List<MediaPlay> mediaPlayList;
	private Context context;
	private String selectItem;

	public ListenBookListAdapter(Context mcontext, List<MediaPlay> infos) {
		this.context = mcontext;
		this.mediaPlayList = infos;
		
	}

	// 如果是更新也用到这个函数
	public void setListItem(List<MediaPlay> infos) {
		// Replaces the reference only; the list redraws after notifyDataSetChanged is called.
		this.mediaPlayList = infos;
	}

	@Override
	public int getCount() {
		return mediaPlayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaPlayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses the ViewHolder stored as the recycled row's tag, avoiding repeated findViewById
		// lookups.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.special_name);
			viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			convertView.setTag(viewHolder);
		}
		// Retagged on every bind because a recycled row may have belonged to another position.
		viewHolder.title.setTag(position);
		if (onClickListenerBtn != null) {
			viewHolder.title.setOnClickListener(this);
		}
		if (position == 0) {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}
		MediaPlay mediaPlay = mediaPlayList.get(position);
		viewHolder.title.setText(mediaPlay.sectionName);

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
                     // The position comes from the tag set in getView.
                     position = (Integer) v.getTag();
                     onClickListenerBtn.onClick(position);
                 }
                 break;
         }
	}

	/**
	 * Stays null until setOnClickListenerBtn is called; rows bound while it is null get no click
	 * handler.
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

	class ViewHolder {
		TextView title;
	
		ImageView deviderImage2;
	}
}
