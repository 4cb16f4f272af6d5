package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import java.util.List;

/**
 * 听书分类的网格: 每格是一个分类名, 点击时回调分类的位置.
 */
public class StickyGridAdapter extends BaseAdapter implements View.OnClickListener {
	private List<QNode> list;
	private Context context;
	private ListenBookOnClickListenerBtn onClickListenerBtn;

	public StickyGridAdapter(Context context, List<QNode> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listenbook_items, null);
			name = (TextView) convertView.findViewById(R.id.special_name);
			name.setOnClickListener(this);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setTag(position);
		name.setText(list.get(position).name);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.special_name && onClickListenerBtn != null) {
			onClickListenerBtn.onClick((Integer) v.getTag());
		}
	}

	public void setOnClickListenerBtn(ListenBookOnClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}

	/** 分类点击回调 */
	public interface ListenBookOnClickListenerBtn {
		void onClick(int position);
	}
}
