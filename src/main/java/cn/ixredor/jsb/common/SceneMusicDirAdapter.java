/*
 * Shows a list of QNode entries as rows of a list view, inflating each row once and reusing it
 * through a ViewHolder stored in the row's tag. Each row shows the node's name and one of two
 * icons chosen by its type, and only the first row shows the top divider. Clicks on a view with id
 * collect_delete are forwarded to the MusicItemButtonClicker registered through
 * setOnItemButtonClick, along with the Integer position kept in that view's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SceneMusicDirAdapter extends BaseAdapter implements
		View.OnClickListener {

	private ArrayList<QNode> adapterList;
	private Context mContext;
	private MusicItemButtonClicker onItemButtonClicker;
	private ViewHolder holder;

	public interface MusicItemButtonClicker {
		public void deleteItem(int position);
	}

	private DisplayImageOptions options;

	public SceneMusicDirAdapter(Context mContext,
			ArrayList<QNode> listInfos) {
		this.mContext = mContext;
		// The caller's list is kept by reference, so later changes to it appear once the adapter
		// is told the data changed.
		adapterList = listInfos;
	}

	@Override
	public int getCount(){
		return adapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("ItemFragment2", "getView: ");
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.music_list_items, null);
			holder = new ViewHolder();
			holder.specialNameView = (TextView) convertView
					.findViewById(R.id.special_name);
			holder.typeImageView = (ImageView) convertView
					.findViewById(R.id.special_type);
			holder.deviderImage = convertView.findViewById(R.id.devider);
			holder.deviderImage2 = convertView.findViewById(R.id.devider1);
			holder.specialSingerNameView = (TextView) convertView
					.findViewById(R.id.special_singername);
			convertView.setTag(holder);

		}
		// Both branches set both dividers because a recycled row may still carry the first row's
		// visibility.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		QNode  qNode = adapterList.get(position);
		holder.specialNameView.setText(qNode.name);
		// Type 0 gets the music icon; every other type value gets the file icon.
		if (qNode.type == 0) {
			holder.typeImageView.setImageResource(R.drawable.music);
		}else{
			holder.typeImageView.setImageResource(R.drawable.file);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView specialNameView;
		TextView specialSingerNameView;
		ImageView typeImageView;
		ImageView deleteBtnView;
		View deviderImage;
		View deviderImage2;

	}

	public void loadImage(Context context, ImageView img, String url) {

		if (img != null) {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setTag(url);
			// 10 dp converted to pixels, e.g. a density of 2.0 gives 20 px; the int cast drops any
			// fraction.
			final int target_witdh = 10;
			int ICON_TARGET_WITDH = (int) (target_witdh * context.getResources()
					.getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH,
					R.drawable.music);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_delete:
			if (onItemButtonClicker != null) {
				// The tag must be an Integer position; any other tag throws ClassCastException.
				onItemButtonClicker.deleteItem((Integer) v.getTag());
			}
			break;
		}
	}

	public void setOnItemButtonClick(
			MusicItemButtonClicker onItemButtonClicker) {
		this.onItemButtonClicker = onItemButtonClicker;
	}

}
