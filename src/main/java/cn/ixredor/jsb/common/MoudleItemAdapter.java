/*
 * Renders each option of a module setting as a text cell in a GridView and highlights the cell the
 * grid reports as checked. The checked state lives in the GridView, where MoudleAdapter sets it,
 * so a redraw after notifyDataSetChanged shows the latest tap.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.mode.ModuleInfoBean;

import java.util.List;

/**
 * Gridview的适配器
 * 
 */
public class MoudleItemAdapter extends BaseAdapter {
	private List<ModuleInfoBean> childMapList_list;
	private Context context;
	private GridView gridView;

	public MoudleItemAdapter(final Context context, List<ModuleInfoBean> lsit, GridView gridView) {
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
		// Inflates a new cell on every call and never reuses convertView.
		View view = View.inflate(context, R.layout.textview2, null);
		TextView name = (TextView) view.findViewById(R.id.text_view);
		name.setText(childMapList_list.get(position).getName());
		// Resource 0 clears the background, so only the checked cell shows radius_choice3.
		name.setBackgroundResource(gridView.isItemChecked(position) ? R.drawable.radius_choice3 : 0);
		return view;
	}

}
