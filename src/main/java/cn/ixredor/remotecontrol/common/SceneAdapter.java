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
import cn.ixredor.remotecontrol.network.SceneInfo;

import java.util.ArrayList;

/**
 * The adapter itself is the click listener for every row's bind button. It passes the row position
 * on to bindScene.
 */
public class SceneAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<SceneInfo> adapterList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;
    private SceneItemButtonClicker onItemButtonClicker;
    private int selectItem = -1;
    private String hostType;

    /**
     * Without hostType, the icon is always chosen from the scene id.
     */
    public SceneAdapter(Context mContext, ArrayList<SceneInfo> adapterList) {
        this.mContext = mContext;
        this.adapterList = adapterList;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SceneAdapter(Context mContext, ArrayList<SceneInfo> adapterList,String hostType) {
        this.mContext = mContext;
        this.adapterList = adapterList;
        this.hostType=hostType;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.scene_bind:
                if (null != onItemButtonClicker){
                    onItemButtonClicker.bindScene((Integer) view.getTag());
                }
                break;
            default:
                break;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state from a
        // recycled row carries over.
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.scene_list_items, null);
        holder.sceneNameView = (TextView) convertView.findViewById(R.id.scene_name);
        holder.sceneTypeImage = (ImageView) convertView.findViewById(R.id.scene_type);
        holder.sceneBindImage = (TextView) convertView.findViewById(R.id.scene_bind);
        holder.sceneBindImage.setOnClickListener(this);
        // Read back in onClick as the position handed to bindScene.
        holder.sceneBindImage.setTag(position);

        // selectItem starts at -1, so no row is highlighted until setSelectItem is called.
        if (position == selectItem) {
            convertView.setBackgroundResource(android.R.color.darker_gray);
        } else {
            convertView.setBackgroundResource(android.R.color.background_light);
        }
        holder.sceneNameView.setText(adapterList.get(position).getSceneName());
        // Host type "10", in any case, uses the common icon for every scene. Otherwise scene ids
        // are matched case-sensitively.
        if ("10".equalsIgnoreCase(hostType)){
            holder.sceneTypeImage.setImageResource(R.drawable.scene_common);
        }else {
            if (adapterList.get(position).getSceneId().equals("0a") || adapterList.get(position).getSceneId().equals("0c")) {
                holder.sceneTypeImage.setImageResource(R.drawable.scene_close);
            } else if (adapterList.get(position).getSceneId().equals("0b") || adapterList.get(position).getSceneId().equals("0d")) {
                holder.sceneTypeImage.setImageResource(R.drawable.scene_open);
            } else {
                holder.sceneTypeImage.setImageResource(R.drawable.scene_common);
            }
        }
        // States other than "00" and "01" keep the layout's default text color. Scene id, state
        // and bind state must be non-null.
        if (adapterList.get(position).getSceneState().equals("00")) {
            holder.sceneNameView.setTextColor(Color.WHITE);
        } else if (adapterList.get(position).getSceneState().equals("01")) {
            holder.sceneNameView.setTextColor(Color.GREEN);
        }

        // Only "00" shows the allow-binding label. Any other value shows the cancel label.
        if (adapterList.get(position).getSceneBindState().equals("00")) {
            holder.sceneBindImage.setText("允许绑定");
        } else {
            holder.sceneBindImage.setText("取消绑定");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView sceneNameView;
        ImageView sceneTypeImage;
        TextView sceneBindImage;
    }


    public void setSelectItem(int selectItem) {
        // Takes effect on the next redraw, for example after notifyDataSetChanged.
        this.selectItem = selectItem;
    }


    public void setOnItemButtonClick(SceneItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }

    public interface SceneItemButtonClicker {
        void bindScene(int position);
    }
}
