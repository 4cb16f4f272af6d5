/*
 * Shows scenes as list rows, each with a name, a type icon and a bind toggle label. getView
 * inflates a new row on every call. The icon depends on hostType and the scene id, the name colour
 * depends on the scene state, and the label depends on the bind state. The bind label is tagged
 * with its position, and taps on it are passed to SceneItemButtonClicker.bindScene. selectItem
 * marks one row with a darker background.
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
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;


public class SceneAdapter extends BaseAdapter implements OnClickListener{

    private Context mContext;
    private ArrayList<SceneInfo> adapterList;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private String hostType;

    /**
     * Position of the highlighted row, where -1 highlights none. setSelectItem changes it without
     * redrawing.
     */
    private int selectItem = -1;


    private SceneItemButtonClicker onItemButtonClicker;

    public interface SceneItemButtonClicker {
        void bindScene(int position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_bind:
                if (onItemButtonClicker != null) {
                    onItemButtonClicker.bindScene((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    private class ViewHolder {
        TextView sceneNameView;
        ImageView sceneTypeImage;
        TextView sceneBindImage;
    }

    public SceneAdapter(Context context, ArrayList<SceneInfo> listInfos) {
        this.mContext = context;
        this.adapterList = listInfos;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The plain constructor leaves hostType null, and then the icon is always chosen from the
     * scene id.
     */
    public SceneAdapter(Context context, ArrayList<SceneInfo> listInfos, String hostType) {
        this.mContext = context;
        this.adapterList = listInfos;
        this.hostType = hostType;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each row starts from the inflated layout; the holder field
        // ends up pointing at the last row built.
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.scene_list_items, null);
        holder.sceneNameView = (TextView) convertView.findViewById(R.id.scene_name);
        holder.sceneTypeImage = (ImageView) convertView.findViewById(R.id.scene_type);
        holder.sceneBindImage = (TextView) convertView.findViewById(R.id.scene_bind);

        holder.sceneBindImage.setOnClickListener(this);
        // The tag carries the row position that onClick passes to bindScene.
        holder.sceneBindImage.setTag(position);

        if (position == selectItem) {
            convertView.setBackgroundResource(android.R.color.darker_gray);
        } else {
            convertView.setBackgroundResource(android.R.color.background_light);
        }

        holder.sceneNameView.setText(adapterList.get(position).getSceneName());
        // Host type "10" shows the common icon for every scene. Any other host type, or null,
        // chooses by scene id: "0a"/"0c" close, "0b"/"0d" open, and anything else common.
        if("10".equalsIgnoreCase(hostType)){
            holder.sceneTypeImage.setImageResource(R.drawable.scene_common);

        }else {
            if (adapterList.get(position).getSceneId().equals("0a")
                    || adapterList.get(position).getSceneId().equals("0c")) {

                holder.sceneTypeImage.setImageResource(R.drawable.scene_close);

            } else if (adapterList.get(position).getSceneId().equals("0b")
                    || adapterList.get(position).getSceneId().equals("0d")) {

                holder.sceneTypeImage.setImageResource(R.drawable.scene_open);

            } else {

                holder.sceneTypeImage.setImageResource(R.drawable.scene_common);

            }
        }

        // State "00" draws the name white and "01" green. Any other state keeps the colour from
        // the freshly inflated layout.
        if (adapterList.get(position).getSceneState().equals("00")) {
            holder.sceneNameView.setTextColor(Color.WHITE);
        } else if (adapterList.get(position).getSceneState().equals("01")) {
            holder.sceneNameView.setTextColor(Color.GREEN);
        }

        // Only bind state "00" gets the first label; every other value gets the second.
        if (adapterList.get(position).getSceneBindState().equals("00")) {
            holder.sceneBindImage.setText("允许绑定");
        } else {
            holder.sceneBindImage.setText("取消绑定");
        }


        return convertView;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setOnItemButtonClick(SceneItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }
}
