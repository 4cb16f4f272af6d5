package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import java.util.List;

/**
 * QQ 音乐目录的网格: 每格是一个目录节点的名称, 点击时回调它的位置.
 */
public class QQMusicAdapter extends BaseAdapter implements View.OnClickListener {
	private List<Music> list;
	private Context context;
	private QQMusicClickListenerBtn onClickListenerBtn;

	public QQMusicAdapter(Context context, List<Music> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.music_node_dir_item, null);
			name = (TextView) convertView.findViewById(R.id.tv_dir);
			convertView.setOnClickListener(this);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		convertView.setTag(R.id.tv_dir, position);
		name.setText(list.get(position).getMusicName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (onClickListenerBtn != null) {
			onClickListenerBtn.onClick((Integer) v.getTag(R.id.tv_dir));
		}
	}

	public void setOnClickListenerBtn(QQMusicClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}

	/** 目录点击回调 */
	public interface QQMusicClickListenerBtn {
		void onClick(int position);
	}
}
