/*
 * Drives an expandable list in which each group row shows a name from parentMapList, plus the name
 * currently chosen for that group on the right. Each group's one child is a GridView that lists
 * every entry of childMapList_list. The constructor seeds three maps keyed by group index from
 * keyList: the application's shared choiceMap holds the chosen type, titleMaps the chosen name,
 * and indexFlag the grid position of the matching child. A tap on a grid cell rewrites all three
 * maps for that group, then refreshes both the grid and the group rows, so the header shows the
 * new name.
 */
package cn.ixredor.remotecontrol.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.mode.ModuleInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义适配器
 */
public class MoudleAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * 一级列表List
	 */
	private List<Map<String, Object>> parentMapList;
	/**
	 * 二级列表List
	 */
	private List<ModuleInfoBean> childMapList_list;
	private List<ModuleInfoBean> keyList;
	/**
	 * 标识位
	 */
	private Map<Object, Object> indexFlag = new HashMap<Object, Object>();
	/**
	 * 定义二级List
	 */
	private GridView gridView;
	private TextView rightTx;
	private Map<Object, Object> titleMaps = new HashMap<Object, Object>();

	/**
	 * Entry i of keyList is treated as group i's starting choice, because its index becomes the
	 * map key. If several children share the wanted type, the inner loop keeps the last match. For
	 * example, with child types [1,2,1] and key type 1, indexFlag gets 2.
	 */
	public MoudleAdapter(Context context, List<Map<String, Object>> list,
						 List<ModuleInfoBean> childMapList_list, List<ModuleInfoBean> keyList) {
		parentMapList = list;
		this.childMapList_list = childMapList_list;
		this.keyList = keyList;
		this.context = context;
		//用来显示选中哪个
		for (int i = 0; i < keyList.size(); i++) {
			// choiceMap lives on the application instance, so other screens see these choices
			// under keys 0..keyList.size()-1.
			IxredorApplication.getInstance().choiceMap.put(i, keyList.get(i).getType());
			titleMaps.put(i, keyList.get(i).getName());

			for (int j = 0; j < childMapList_list.size(); j++) {
				if (childMapList_list.get(j).getType() == keyList.get(i).getType()) {
					indexFlag.put(i, j);
				}
			}
		}
	}

	/**
	 * 一级列表长度
	 */
	@Override
	public int getGroupCount() {
		return parentMapList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, the whole grid, so childPosition is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentMapList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexed by the group position, not by a grid cell.
		return childMapList_list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	/**
	 * 一级列表布局  点击关闭时二级列表
	 */
	@SuppressLint("ResourceType")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		//下列是一级列表的布局
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.parent_layout, null);
		}
		TextView tv_title_parent = (TextView) convertView.findViewById(R.id.tv_title_parent);
		TextView rightTx = (TextView) convertView.findViewById(R.id.right_tx);
		ImageView iv_img_parent_right = (ImageView) convertView.findViewById(R.id.iv_img_parent_right);
		// Each group map must hold a non-null "name" value, or toString throws.
		tv_title_parent.setText(parentMapList.get(groupPosition).get("name").toString());
		// The right-hand text is the name chosen for this group, set by the constructor or by the
		// last grid tap.
		if(titleMaps.size() != 0) {
			rightTx.setText((String) titleMaps.get(groupPosition));
		}
		/**
		 * 点击关闭是的一级列表布局
		 */
		if (isExpanded) {
			//显示关闭后的布局图片
			iv_img_parent_right.setImageResource(R.drawable.infrared_up);

		} else {
			//显示展开的布局图片
			iv_img_parent_right.setImageResource(R.drawable.infrared_down);
		}
		return convertView;
	}

	/**
	 * 二级列表布局
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			//获得二级列表布局
			convertView = LayoutInflater.from(context).inflate(R.layout.child_layout_girdview, null);
		}

		/**
		 * 二级GirdView
		 */
		gridView = (GridView) convertView.findViewById(R.id.channel_item_child_gridView);
		/**
		 *定义少风格  单选
		 */
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		//定义了GridView的适配器
		final MoudleItemAdapter moudleItemAdapter = new MoudleItemAdapter(context, childMapList_list, gridView);
		// Every call builds a new MoudleItemAdapter over the full childMapList_list, so every
		// group's grid offers the same items. That adapter reads the grid's checked state to draw
		// the highlight.
		gridView.setAdapter(moudleItemAdapter);
		// Restores this group's saved cell as checked, because a fresh adapter and a possibly
		// recycled grid do not remember the previous choice.
		if (indexFlag.containsKey(groupPosition)) {
			gridView.setItemChecked((Integer) indexFlag.get(groupPosition), true);
		}
		// Replaced on each bind, so the captured groupPosition always matches the group now shown
		// in this view.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				//首先判断标识物Map是否包含当前列表的标识符，包含即移除标识符，
				//以确防保止标识物Map包含多项
				if (indexFlag.containsKey(groupPosition)) {
					indexFlag.remove(groupPosition);
				}
				//把标识物Map的标识位，标识符（i）赋予值
				indexFlag.put(groupPosition, position);
				if (IxredorApplication.getInstance().choiceMap.containsKey(groupPosition)) {
					//如果容器内包含当前列表到标识符，移除
					IxredorApplication.getInstance().choiceMap.remove(groupPosition);
				}
				//把标识符I作为这里的标识符，B是当前列表的一个选项
				//例如 【整停f】 标识位2所对应列表的第四个成员
				IxredorApplication.getInstance().choiceMap.put(groupPosition, childMapList_list.get(position).getType());
				if (titleMaps.containsKey(groupPosition)) {
					//如果容器内包含当前列表到标识符，移除
					titleMaps.remove(groupPosition);
				}
				// getGroupView reads this name, so the header changes only after the group list is
				// notified below.
				titleMaps.put(groupPosition,childMapList_list.get(position).getName());

				//刷新二级列表
				moudleItemAdapter.notifyDataSetChanged();
				//刷新一级列表
				MoudleAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets taps reach the child row. The cells themselves are handled by the grid's own
		// listener.
		return true;
	}
}
