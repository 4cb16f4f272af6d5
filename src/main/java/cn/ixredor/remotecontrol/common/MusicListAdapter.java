/*
 * Shows Music entries by name in music_list_items2 rows. The entry that matches the application's
 * current musicName and musicId is colored main_color and the rest black. Rows are recycled
 * through a ViewHolder kept in each row's tag.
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
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.Music;

import java.util.ArrayList;

/**
 * 音乐下一首信息适配器
 */
public class MusicListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<Music> adapterList;
	private MusicItemButtonClicker onItemButtonClicker;
	private ViewHolder holder;

	public MusicListAdapter(Context context, ArrayList<Music> listInfos) {
		mContext = context;
		adapterList = listInfos;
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
		// deviderImage is shown only on the first row, while deviderImage2 is shown on every row.
		if(position==0){
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}else{
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		String musicName = adapterList.get(position).musicName;
		int musicId = Integer.valueOf(adapterList.get(position).id);

		holder.specialNameView.setText(musicName);
		// Reset to black on every bind, because a recycled row may still carry the highlight
		// color.
		holder.specialNameView.setTextColor(mContext.getResources().
				getColor(R.color.black));
		IxredorApplication application = IxredorApplication.getInstance();
		// Both name and id must match, so two entries with the same name are told apart by id. A
		// null name never matches.
		if(musicName != null && musicName.equals(application.musicName)
				&& musicId == application.musicId) {
			holder.specialNameView.setTextColor(mContext.getResources().
					getColor(R.color.main_color));
		}
		return convertView;

	}

	private class ViewHolder {
		TextView specialNameView;
		ImageView deviderImage;
		ImageView deviderImage2;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.collect_delete:
			if (onItemButtonClicker != null) {
				onItemButtonClicker.deleteItem((Integer) view.getTag());
			}
			break;
		}
	}

	/**
	 * Receives a row position to delete, read from the clicked view's tag in onClick.
	 */
	public interface MusicItemButtonClicker {
    	public void deleteItem(int Position);
    }
    public void setOnItemButtonClick(MusicItemButtonClicker loadNewsItem) {
    	this.onItemButtonClicker = loadNewsItem;
    }

}
