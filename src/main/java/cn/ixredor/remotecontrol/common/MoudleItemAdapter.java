/*
 * Lists every ModuleInfoBean by name as cells of the GridView it was given, and highlights the
 * cell that the grid reports as checked. It keeps the grid so getView can ask about checked state.
 * The owning adapter calls notifyDataSetChanged after changing that state, which moves the
 * highlight.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.mode.ModuleInfoBean;

import java.util.List;

/**
 * 二级列表的适配器
 */
public class MoudleItemAdapter extends BaseAdapter {
	private Context context;
	private List<ModuleInfoBean> childMapList_list;
	private GridView gridView;

	public MoudleItemAdapter(Context context, List<ModuleInfoBean> lsit, GridView gridView) {
		this.context = context;
		this.childMapList_list = lsit;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return childMapList_list.size();
	}

	@Override
	public Object getItem(int position) {
		return childMapList_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for each cell and convertView is ignored, so no background
		// carries over from another cell.
		View view = View.inflate(context, R.layout.textview2, null);
		TextView name = (TextView) view.findViewById(R.id.text_view);
		name.setText(childMapList_list.get(position).getName());
		// Background resource 0 removes any background, so only the checked cell shows
		// radius_choice3.
		name.setBackgroundResource(gridView.isItemChecked(position)? R.drawable.radius_choice3 : 0);
		return view;
	}
}
