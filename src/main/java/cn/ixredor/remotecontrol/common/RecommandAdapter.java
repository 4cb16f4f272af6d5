package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.Recommand;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows each Recommand as a title and a Glide-loaded picture. The list is kept by reference, so
 * callers must call notifyDataSetChanged after changing it.
 */
public class RecommandAdapter extends BaseAdapter {

	private static final String TAG = "RecommandAdapter";
	private ArrayList<Recommand> recommandList;
	private RecommandClickListenerBtn onClickListenerBtn;
	private Context context;

	public RecommandAdapter(Context context,ArrayList<Recommand> recommandList){
		this.context = context;
		this.recommandList = recommandList;
	}

	@Override
	public int getCount() {
		return recommandList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_items2, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_text2);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.item_image2);
			convertView.setTag(holder);
		}
		// A recycled row keeps its old tag and text, so every field is set again on each bind.
		holder.name.setTag(position);
		holder.name.setTextColor(Color.BLACK);
		Recommand recommand = recommandList.get(position);
		holder.name.setText(recommand.title);
		// The placeholder replaces the previous row's picture while the new one loads.
		Glide.with(context).load(recommand.pictureUrl).placeholder(R.drawable.node_list).into(holder.iconImg);
		return convertView;
	}

	public interface RecommandClickListenerBtn{
		void onClick(int position);
	}

	class ViewHolder {
		TextView name;
		ImageView iconImg;
	}

	public void setOnClickListenerBtn(RecommandClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}
	
}
