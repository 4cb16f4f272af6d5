/*
 * Shows an expandable list where each group header names a module setting and its current choice,
 * and each group's single child is a grid of all the options in childMapList_list. The constructor
 * seeds three maps keyed by group index from keyList: the global choiceMap in IxredorApplication
 * with the chosen type, titleMaps with the chosen name and indexFlag with the grid index of that
 * type. getChildView builds a MoudleItemAdapter for the grid and checks the saved index. A tap
 * updates all three maps and refreshes both the grid and the headers. Because group indices key
 * every map, keyList entries are matched to parentMapList entries by position.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.mode.ModuleInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块进出设置
 * 
 */
public class MoudleAdapter extends BaseExpandableListAdapter {

	private List<Map<String, Object>> parentMapList;
	private List<ModuleInfoBean> keyList;
	private List<ModuleInfoBean> childMapList_list;
	private Context context;
	private GridView gridView;
	// 记录到底选中了那个GridView中第几个item
	private Map<Object, Object> indexFlag = new HashMap<Object, Object>();
	private TextView rightTx;
	// 显示当前的选择是什么
	private Map<Object, Object> titleMaps = new HashMap<Object, Object>();

	public MoudleAdapter(Context context, List<Map<String, Object>> parentMapList,
			List<ModuleInfoBean> childMapList_list, List<ModuleInfoBean> keyList) {
		this.parentMapList = parentMapList;
		this.childMapList_list = childMapList_list;
		this.keyList = keyList;
		this.context = context;
		// 按当前设置初始化每组的选择、标题和选中位置
		for (int i = 0; i < keyList.size(); i++) {
			// Keyed by group index; code reading choiceMap sees the type from keyList until the
			// user taps a grid item.
			IxredorApplication.getInstance().choiceMap.put(i, keyList.get(i).getType());
			titleMaps.put(i, keyList.get(i).getName());
			// When several options share the type, the last match wins: with child types [A, B, B]
			// and key type B, indexFlag holds 2. With no match, the group has no checked item.
			for (int j = 0; j < childMapList_list.size(); j++) {
				if (childMapList_list.get(j).getType() == keyList.get(i).getType()) {
					indexFlag.put(i, j);
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		return parentMapList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid that holds all options.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentMapList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMapList_list.get(groupPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("ResourceType")
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		View convertViewP = convertView;
		if (null == convertViewP) {
			convertViewP = LayoutInflater.from(context).inflate(R.layout.parent_layout, null);
		}
		TextView tv_title_parent = (TextView) convertViewP.findViewById(R.id.tv_title_parent);
		TextView rightTx = (TextView) convertViewP.findViewById(R.id.right_tx);
		ImageView iv_img_parent_right = (ImageView) convertViewP.findViewById(R.id.iv_img_parent_right);
		// Each group map needs a "name" entry; its toString becomes the header text.
		tv_title_parent.setText(parentMapList.get(groupPosition).get("name").toString());

		// 显示右面的当前选择
		if (titleMaps.size() != 0) {
			// Before the constructor has filled titleMaps, the right-hand text is left unchanged.
			rightTx.setText((String) titleMaps.get(groupPosition));
		}
		// The arrow points up when the group is expanded and down when it is collapsed.
		if (isExpanded) {
			iv_img_parent_right.setImageResource(R.drawable.infrared_up);
		} else {
			iv_img_parent_right.setImageResource(R.drawable.infrared_down);
		}
		return convertViewP;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View convertViewChild = convertView;
		if (convertViewChild == null) {
			convertViewChild = LayoutInflater.from(context).inflate(R.layout.child_layout_girdview, null);
		}
		// The grid is looked up again and given a new item adapter on every bind, so its checked
		// cell comes only from indexFlag.
		gridView = (GridView) convertViewChild.findViewById(R.id.channel_item_child_gridView);
		gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		final MoudleItemAdapter moudleItemAdapter = new MoudleItemAdapter(context, childMapList_list, gridView);
		gridView.setAdapter(moudleItemAdapter);
		// 记录到底选中了那个GridView中第几个item
		if (indexFlag.containsKey(groupPosition)) {
			// MoudleItemAdapter reads gridView.isItemChecked when it draws, so this call chooses
			// which cell is highlighted.
			gridView.setItemChecked((Integer) indexFlag.get(groupPosition), true);
		}
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View v, int position, long id) {
				// 记录位置
				if (indexFlag.containsKey(groupPosition)) {
					indexFlag.remove(groupPosition);
				}
				indexFlag.put(groupPosition, position);

				if (IxredorApplication.getInstance().choiceMap.containsKey(groupPosition)) {
					IxredorApplication.getInstance().choiceMap.remove(groupPosition);
				}
				// Stores the tapped option's type in the application-wide map, so the choice
				// outlives this adapter.
				IxredorApplication.getInstance().choiceMap.put(groupPosition, childMapList_list.get(position).getType());
				if (titleMaps.containsKey(groupPosition)) {
					titleMaps.remove(groupPosition);
				}

				titleMaps.put(groupPosition, childMapList_list.get(position).getName());
				// Redraws the grid so the newly checked cell gets the highlight, then redraws the
				// headers so rightTx shows the new name from titleMaps.
				moudleItemAdapter.notifyDataSetChanged();
				MoudleAdapter.this.notifyDataSetChanged();
			}
		});
		return convertViewChild;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
