/*
 * Feeds a grid with sticky section headers: headsList supplies one header title per section and
 * subMusicList the items of each section, which the constructor flattens into musicList in section
 * order. getView binds the flattened item at a position, reading it as a SceneInfo name and icon
 * or a DeviceInfo name and status icon depending on currentHeader. That field is set only by
 * getCountForHeader, so the grid's count query for a section drives how later items are bound.
 * Image taps hand the bound item object to the SecurityGridOnClickBtn registered through
 * setOnClickBtn.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SecurityGridAdapter implements StickyGridHeadersBaseAdapter, View.OnClickListener {
    private Context mContext;
    private List<ArrayList<GridItem>> subMusicList;
    private List<GridItem> headsList;
    /**
     * Flattened copy of all sections, built once in the constructor, so later edits to
     * subMusicList do not reach it; getView indexes into this list.
     */
    private List<GridItem> musicList = new ArrayList<GridItem>();
    private SecurityGridOnClickBtn onClickListenerBtn;
    /**
     * Read by getView: 0 means items are SceneInfo, 1 means DeviceInfo, and other values bind no
     * text or icon.
     */
    private int currentHeader = 0;


    public SecurityGridAdapter(Context context, List<GridItem> headsList, List<ArrayList<GridItem>> subMusicList) {
        this.mContext = context;
        this.headsList = headsList;
        this.subMusicList = subMusicList;
        musicList.clear();
        // Sections are appended in order, e.g. sections of sizes 2 and 3 map to positions 0-1 and
        // 2-4.
        for (int i = 0; i < subMusicList.size(); i++) {
            for (int j = 0; j < subMusicList.get(i).size(); j++) {
                musicList.add(subMusicList.get(i).get(j));
            }
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are no headers or items.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getNumHeaders() {
        return headsList.size();
    }

    public int getCount() {
        // Returns the number of sections, not items; item counts per section come from
        // getCountForHeader.
        return subMusicList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed; the bound object reaches callers only through the
        // image click callback.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean isEnabled(int i) {
        // Every position reports disabled, so the grid's own item clicks stay off and taps are
        // handled by listeners set on the child views.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView typeImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view brings its holder in the tag; the white text color is set only when the
        // view is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.main_follow_items, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.item_text);
            viewHolder.nameTextView.setTextColor(Color.WHITE);
            viewHolder.typeImageView = (ImageView) convertView
                    .findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        }
        // Positions beyond the flattened list get the view back without rebinding, keeping
        // whatever a recycled view last showed.
        if (position < musicList.size()) {
            // Rebind on every call so a recycled view points at the current item
            viewHolder.typeImageView.setOnClickListener(new Item_Click(musicList.get(position).getObject()));
            viewHolder.nameTextView.setTag(position);
            // Each item is cast to the type the current section holds; an item of another type
            // throws ClassCastException.
            if (currentHeader == 0) {
                viewHolder.nameTextView.setText(((SceneInfo) musicList.get(position).getObject()).getSceneName());
                // Four scene ids get fixed icons; any other scene is drawn by its state, "00" with
                // one icon and any other value with the other.
                if (((SceneInfo) musicList.get(position).getObject()).getSceneId().equals("0c")) {
                    viewHolder.typeImageView.setImageResource(R.drawable.scene_open_large_selector);
                } else if (((SceneInfo) musicList.get(position).getObject()).getSceneId().equals("0d")) {
                    viewHolder.typeImageView.setImageResource(R.drawable.scene_close_large_selector);
                } else if (((SceneInfo) musicList.get(position).getObject()).getSceneId().equals("10")) {
                    viewHolder.typeImageView.setImageResource(R.drawable.security_open_selector);
                } else if (((SceneInfo) musicList.get(position).getObject()).getSceneId().equals("11")) {
                    viewHolder.typeImageView.setImageResource(R.drawable.security_close_selector);
                } else {
                    if (((SceneInfo) musicList.get(position).getObject()).getSceneState().equals("00")) {
                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
                    } else {
                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
                    }
                }
            } else if (currentHeader == 1) {
                viewHolder.nameTextView.setText(((DeviceInfo) musicList.get(position).getObject()).getDeviceName());
                // Type and status are hex strings, so "13" parses to 19 and "65" to 101. A non-hex
                // string throws NumberFormatException. Types or statuses not listed show no icon.
                viewHolder.typeImageView.setImageDrawable(null);
                switch (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceType(), 16)) {
                    case 6:
                        if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 0) {
                            viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_guan_selector);
                        } else if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 1) {
                            viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_kai_selector);
                        } else if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 2) {
                            viewHolder.typeImageView.setImageResource(R.drawable.hongwai_alert);
                        } else if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 3) {
                            viewHolder.typeImageView.setImageResource(R.drawable.hongwai_low);
                        }
                        break;
                    case 7:
                        if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 0) {
                            viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_guan_selector);
                        } else if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 1) {
                            viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_kai_selector);
                        } else if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 2) {
                            viewHolder.typeImageView.setImageResource(R.drawable.dection_alert);
                        }
                        break;
                    // Type 19 shows its status icon only when the connection flag is 1; any other
                    // flag shows the loss icon whatever the status.
                    case 19:
                        if (((DeviceInfo) musicList.get(position).getObject()).getDeviceConnent() == 1) {
                            if (Integer.valueOf(((DeviceInfo) musicList.get(position).getObject()).getDeviceStatus(), 16) == 0) {
                                viewHolder.typeImageView.setImageResource(R.drawable.warn_scene_close);
                            } else {
                                viewHolder.typeImageView.setImageResource(R.drawable.warn_scene_open);
                            }
                        } else {
                            viewHolder.typeImageView.setImageResource(R.drawable.stage_loss);
                        }
                        break;
                    // Type 101 gets the same icon whatever its status.
                    case 101:
                        viewHolder.typeImageView.setImageResource(R.drawable.camera_open_selector);
                        break;
                }
            }
            // Name taps go to this adapter's onClick, which does nothing.
            viewHolder.nameTextView.setOnClickListener(SecurityGridAdapter.this);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored; the text is the
        // header's name at size 20 in scaled pixels.
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setTextSize(20);
        textView.setText(headsList.get(position).getName());
        LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams_txt);
        return textView;
    }

    @Override
    public int getCountForHeader(int header) {
        // Also records the section so getView knows which type to cast items to; the last section
        // queried decides this for every later bind.
        currentHeader = header;
        return subMusicList.get(header).size();
    }

    @Override
    public void onClick(View v) {

    }

    public interface SecurityGridOnClickBtn {
        public void onClick(Object object);
    }

    /**
     * Item_Click reads this field at tap time, so a listener set after the views are bound still
     * receives taps.
     */
    public void setOnClickBtn(SecurityGridOnClickBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    class Item_Click implements View.OnClickListener {
        /**
         * Captured when the view is bound, so a tap reports the item shown at that time.
         */
        private Object obj;

        Item_Click(Object obj) {
            this.obj = obj;
        }

        public void onClick(View v) {
            switch (v.getId()) {
                // Only taps on the item_image view are forwarded, and nothing happens while no
                // listener is set.
                case R.id.item_image:
                    if (onClickListenerBtn != null)
                        onClickListenerBtn.onClick(obj);
                    break;
            }
        }

    }

}
