/*
 * Lists Top entries as rows showing each topName, recycling rows through a holder kept in the
 * view's tag. A tap on the name sends the row's position, stored in the name view's tag, to the
 * TopOnClickListenerBtn callback.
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
import cn.ixredor.remotecontrol.json.Top;

import java.util.List;

public class TopAdapter  extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "TopAdapter";
	private Context context;
	private List<Top> listMusic;
	private String selectItem;
	private TopOnClickListenerBtn onClickListenerBtn;
	
	public TopAdapter(Context context,List<Top> listMusic) {
		this.context = context;
		this.listMusic = listMusic;
	}
	
	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged. The
	 * list must not be null, since getCount reads its size.
	 */
	public void setListItem(List<Top> listMusic){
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
		// Set on every bind because a recycled row may now stand for a different entry.
		holder.topName.setTag(position);
		if (position== 0) {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		holder.topName.setTag(position);
		// The listener is attached only if a callback already exists, so rows bound before
		// setOnClickListenerBtn stay unclickable until they are bound again.
		if (onClickListenerBtn != null) {
			holder.topName.setOnClickListener(this);
		}
		Top scene  =  listMusic.get(position);
		holder.topName.setText(scene.topName); 
		return view;
	}
	
	class ViewHolder {
		ImageView deviderImage2;
		TextView topName;
	}
	
	/**
	 * Only stores the value; nothing in this adapter reads it when drawing rows.
	 */
	public void setSelectItem(String id) {
		selectItem= id;
	}

	public String getSelectItem() {
		return selectItem;
	}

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
	
	public void  setOnClickListenerBtn(TopOnClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}
	
	public interface TopOnClickListenerBtn {
		public void  onClick(int position);
	}
}
