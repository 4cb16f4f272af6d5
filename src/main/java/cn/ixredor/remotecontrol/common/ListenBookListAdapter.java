/*
 * Turns a list of MediaPlay items into special_items rows that show each item's sectionName. Rows
 * are recycled through a ViewHolder kept in the row's tag. Each title view also carries its own
 * row position in its tag, so the single onClick handler can pass the tapped position to the
 * callback set with setOnClickListenerBtn. That callback should be set before rows are bound,
 * because the click listener is attached only while one is present.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.MediaPlay;

import java.util.List;

/**
 * 特色列表
 */
public class ListenBookListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "BookListAdapter";
	private Context context;
	private String selectItem;
	private NewsCategoryOnClickListenerBtn onClickListenerBtn;
	
	private List<MediaPlay> mediaPlayList;

	public ListenBookListAdapter(Context context, List<MediaPlay> mediaPlayList) {
		this.context = context;
		this.mediaPlayList = mediaPlayList;
	}

	/**
	 * Only swaps the reference. getCount and getView read the new list on the next redraw.
	 */
	public void setListItem(List<MediaPlay> mediaPlayList) {
		this.mediaPlayList = mediaPlayList;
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
		 // The id is the position itself, so ids change whenever the list is replaced.
		 return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
        	convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.special_name);
            viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
            convertView.setTag(viewHolder);
        }
        // Set on every bind, recycled or not, because a recycled title still holds the position of
        // the row it showed before. onClick reads this tag back as an Integer.
        viewHolder.title.setTag(position);
        // A row bound before any callback is registered gets no listener until it is bound again.
        if (onClickListenerBtn != null) {
            viewHolder.title.setOnClickListener(this);
        }
        if(position == 0){
        	viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }
        MediaPlay mediaPlay = mediaPlayList.get(position);
        viewHolder.title.setText(mediaPlay.sectionName);
		return convertView;
	}
	
	/**
	 * Only stored and returned here. getView does not read it.
	 */
	public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
    }

    public String getSelectItem() {
        return selectItem;
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only taps on the title reach the callback, with the position tagged in getView.
		case R.id.special_name: 
			if (onClickListenerBtn!=null) {				
				onClickListenerBtn.onClick((Integer) view.getTag());
			}
			break;
		}		
	}
	
	/**
	 * Receives the position of the tapped row, as written into the title's tag.
	 */
	public interface NewsCategoryOnClickListenerBtn{
    	public void onClick(int Position);
    }
    public void setOnClickListenerBtn(NewsCategoryOnClickListenerBtn loadNewsItem){
    	this.onClickListenerBtn = loadNewsItem;
    }
	
	class ViewHolder {
		TextView title;
		ImageView deviderImage2;
	}
}
