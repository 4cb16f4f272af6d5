/*
 * Shows a list of Top records as rows of the special_items layout, each displaying the record's
 * topName. Rows are recycled through a ViewHolder kept in the row tag. When a
 * TopOnClickListenerBtn is registered, each name view gets this adapter as its click listener and
 * reports its row position through onClick.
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
import cn.ixredor.jsb.json.Top;

import java.util.List;

public class TopAdapter extends BaseAdapter implements OnClickListener{

	private static final String TAG = "TopAdapter";
	private Context context;
	/**
	 * Used directly as given; setListItem replaces it without notifying the list view.
	 */
	private List<Top> listMusic;
	private String selectItem;
	private TopOnClickListenerBtn onClickListenerBtn;
	public TopAdapter(Context context, List<Top> listMusic) {
		this.context = context;
		this.listMusic = listMusic;
	}

	public void setListItem(List<Top> list) {
		listMusic = list;
	}

	@Override
	public int getCount() {
		return listMusic.size();
	}

	@Override
	public Object getItem(int position) {
		return listMusic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
			viewHolder = new ViewHolder();
			viewHolder.topName = (TextView) convertView.findViewById(R.id.special_name);
			convertView.setTag(viewHolder);
			viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
		}
		// The position is written to the name view's tag on each bind, so a recycled row reports
		// its current position.
		viewHolder.topName.setTag(position);
		if (position == 0) {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}
		viewHolder.topName.setTag(position);
		// The listener is attached only while a callback is registered, so rows bound before
		// setOnClickListenerBtn get no click handling until they are bound again.
		if (onClickListenerBtn != null) {
			viewHolder.topName.setOnClickListener(this);
		}
		Top top = listMusic.get(position);
		viewHolder.topName.setText(top.topName);

		return convertView;
	}

	class ViewHolder{
		TextView topName;
		ImageView deviderImage2;
	}

	/**
	 * The id is only stored and returned; the rows do not reflect it.
	 */
	public void setSelectItem(String id) {
		this.selectItem = id;
	}

	public String getSelectItem() {
		return selectItem;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.special_name:
				if(onClickListenerBtn!=null){
					// Casts the tag set in getView back to the row position.
					onClickListenerBtn.onClick((Integer)v.getTag());
				}
			break;
		default:
			break;
		}
	}
	public void setOnClickListenerBtn(TopOnClickListenerBtn onClickListenerBtn){
		this.onClickListenerBtn = onClickListenerBtn;
	}
	
	public interface TopOnClickListenerBtn{
		void onClick(int position);
	}
}
