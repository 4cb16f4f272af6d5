/*
 * Backs a list of news categories with one row per NewsCategory showing its categoryName. Rows are
 * recycled through a ViewHolder stored as the view tag. Each name view is tagged with its position
 * so onClick can pass that position to the NewsCategoryOnClickListenerBtn. The click listener is
 * attached only to rows bound after setOnClickListenerBtn has been called, so it should be set
 * before the list is shown. selectItem is only stored and returned here.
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
import cn.ixredor.jsb.json.NewsCategory;

import java.util.List;

public class NewsCategoryAdapter extends BaseAdapter implements OnClickListener {

	private static final String TAG = "NewsCategoryAdapter";
	private Context context;
	private List<NewsCategory> newsCategoryMapingList;
	private String selectItem;

	public NewsCategoryAdapter(Context context,
			List<NewsCategory> newsCategoryMapingList) {
		this.context = context;
		this.newsCategoryMapingList = newsCategoryMapingList;
	}

	/**
	 * Replaces the backing list without notifying the list, so notifyDataSetChanged must be called
	 * afterwards for the rows to redraw.
	 */
	public void setListItem(List<NewsCategory> listMusic) {
		this.newsCategoryMapingList = listMusic;
	}

	@Override
	public int getCount() {
		return newsCategoryMapingList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsCategoryMapingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already holds its ViewHolder as its tag, so the child views are looked up
		// only when a new row is inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.special_items, null);
			viewHolder = new ViewHolder();

			viewHolder.topName = (TextView) convertView
					.findViewById(R.id.special_name);
			convertView.setTag(viewHolder);
			viewHolder.deviderImage2 = (ImageView) convertView
					.findViewById(R.id.devider1);

		}

		if (position == 0) {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}

		// The tag is reset on every bind because a recycled row may have been showing a different
		// position.
		viewHolder.topName.setTag(position);
		if (onClickListenerBtn != null) {
			viewHolder.topName.setOnClickListener(this);
		}

		final NewsCategory newsCategoryMaping = newsCategoryMapingList.get(position);

		viewHolder.topName.setText(newsCategoryMaping.categoryName);

		return convertView;
	}

	public void setSelectItem(String id) {
		selectItem = id;
	}

	public String getSelectItem() {
		return selectItem;
	}

	public interface NewsCategoryOnClickListenerBtn   {
		void onClick(int position);
	}

	private NewsCategoryOnClickListenerBtn onClickListenerBtn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.special_name:
			if (onClickListenerBtn != null) {
				onClickListenerBtn.onClick((Integer) v.getTag());
			}
			break;

		default:
			break;
		}
	}

	class ViewHolder {
		TextView topName;
		ImageView deviderImage2;
	}

	public void setOnClickListenerBtn(NewsCategoryOnClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}
}
