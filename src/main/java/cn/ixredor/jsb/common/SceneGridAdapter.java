/*
 * Shows scenes as grid cells, each with a name in white and an icon picked by scene id and state.
 * Cells are recycled through a ViewHolder kept as the view tag. Both views are tagged with the
 * position on each bind. onClick passes the tag of a view with id item_image2 to
 * SceneClickListenerBtn. loadImage fits an image view to a 48 dp round-cornered icon loaded by URL
 * through Utils.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;



public class SceneGridAdapter extends BaseAdapter implements OnClickListener {
	private static final String TAG = "SceneGridAdapter";
	private Context context;

	private ArrayList<SceneInfo> sceneList;

	public SceneGridAdapter(Context context, ArrayList<SceneInfo>  sceneList) {
		this.context = context;
		this.sceneList = sceneList;
	}

	@Override
	public int getCount() {
		return sceneList.size();
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell already carries its ViewHolder as its tag, so its views are looked up
		// only when a new cell is inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_follow_items, null);

			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.iconImg = (ImageView) convertView
					.findViewById(R.id.item_image);

			convertView.setTag(viewHolder);

		}

		viewHolder.name.setTag(position);

		viewHolder.name.setTextColor(Color.WHITE);

		final SceneInfo scene = sceneList.get(position);
		viewHolder.name.setText(scene.getSceneName());

		// The scene ids "0a"/"0c" and "0b"/"0d" have fixed icons. Any other scene shows one
		// selector for state "00" and the other selector for every other state.
		if(scene.getSceneId().equals("0a")
				|| scene.getSceneId().equals("0c")){

			viewHolder.iconImg.setImageResource(R.drawable.scene_open_large_selector);

		}else if(scene.getSceneId().equals("0b")
				|| scene.getSceneId().equals("0d")){

			viewHolder.iconImg.setImageResource(R.drawable.scene_close_large_selector);


		}else {
			if (scene.getSceneState().equals("00")) {
				viewHolder.iconImg.setImageResource(R.drawable.zk_stage_guan_selector);
			} else {
				viewHolder.iconImg.setImageResource(R.drawable.zk_stage_kai_selector);
			}
		}


		// The tag is reset on each bind because a recycled cell may previously have held a
		// different position.
		viewHolder.iconImg.setTag(position);


		return convertView;
	}

	public interface SceneClickListenerBtn   {
		void onClick(int position);
	}

	private SceneClickListenerBtn onClickListenerBtn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.item_image2:
			if (onClickListenerBtn != null) {
				onClickListenerBtn.onClick((Integer) v.getTag());
			}
			break;

		default:
			break;
		}
	}

	class ViewHolder {
		TextView name;
		ImageView iconImg;
	}

	public void setOnClickListenerBtn(SceneClickListenerBtn onClickListenerBtn) {
		this.onClickListenerBtn = onClickListenerBtn;
	}

	/**
	 * A null view is ignored. The target width converts 48 dp to pixels, so a density of 2.0 gives
	 * 96 pixels, and music_defalt_item is passed as the fallback drawable.
	 */
	public void loadImage(Context context, ImageView img, String iconUrl) {
		if (img == null)
			return;

		img.setScaleType(ScaleType.FIT_XY);
		img.setTag(iconUrl);
		int ICON_TARGET_WITDH = (int) (48 * context.getResources()
				.getDisplayMetrics().density);
		Utils.loadRoundCornerIcon(img, iconUrl,
				ICON_TARGET_WITDH, R.drawable.music_defalt_item);
	}
}
