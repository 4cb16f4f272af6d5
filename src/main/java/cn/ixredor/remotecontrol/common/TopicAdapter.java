/*
 * Lists Topic entries in the same item layout as the Top list, showing each topicName. Rows are
 * recycled with a holder kept in the view tag. A tap on the name passes the row position, read
 * back from the name view's tag, to TopicOnClickListenerBtn.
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
import cn.ixredor.remotecontrol.json.Topic;

import java.util.List;

public class TopicAdapter  extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "TopicAdapter";
	private Context context;
	private List<Topic> listMusic;
	private String selectItem;
	private TopicOnClickListenerBtn onClickListenerBtn;
	
	
	public TopicAdapter(Context context,List<Topic> listMusic) {
		this.context = context;
		this.listMusic = listMusic;
	}
	
	/**
	 * Replaces the data without refreshing; call notifyDataSetChanged afterwards. The list must
	 * not be null, because getCount reads its size.
	 */
	public void setListItem(List<Topic> listMusic){
		this.listMusic = listMusic;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.special_items, null);
			holder = new ViewHolder();
	
			holder.topName = (TextView) view.findViewById(R.id.special_name);
			view.setTag(holder);
			holder.deviderImage2 = (ImageView) view.findViewById(R.id.devider1);
		}
		// Tagged on each bind so a recycled row reports its current position, not the one it was
		// inflated for.
		holder.topName.setTag(position);
		if (position== 0) {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		holder.topName.setTag(position);
		// Set only if a callback exists at bind time; a callback registered later reaches rows
		// only once they are rebound.
		if (onClickListenerBtn != null) {
			holder.topName.setOnClickListener(this);
		}
		Topic scene  =  listMusic.get(position);
		holder.topName.setText(scene.topicName); 
		if (position== 0) {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	class ViewHolder {
		TextView topName;
		ImageView deviderImage2;
		}
	
	public void setSelectItem(String id) {
		selectItem= id;
	}

	public String getSelectItem() {
		return selectItem;
	}

	/**
	 * Handles only the name view. Its tag is always an Integer because getView stores the position
	 * there on every bind.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_name: 
			if (onClickListenerBtn!=null) {
				onClickListenerBtn.onClick((Integer)v.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	public void  setOnClickListenerBtn(TopicOnClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}
	
	public interface TopicOnClickListenerBtn {
		public void  onClick(int position);
	}
	
}
