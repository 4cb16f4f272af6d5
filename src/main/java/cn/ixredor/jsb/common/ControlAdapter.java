/*
 * Feeds a sticky-header grid whose items come as one list per header. The constructor and
 * refreshView flatten those groups, in order, into musicList, and getView indexes that flat list
 * by absolute position. isType picks how a cell is drawn: scenes for 1, a scene group and a device
 * group for 2 and 3, and curtain devices for 4. Icons and labels come from SceneInfo or DeviceInfo
 * fields, with device type and status read as hex strings. Taps on a cell image go through
 * Item_Click to the ControlOnClickBtn set by the caller, which receives that cell's object.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on a cell image carry the cell's object, not its position, to the outside listener.
 */
@SuppressLint("ViewHolder")
public class ControlAdapter extends BaseAdapter implements
        StickyGridHeadersBaseAdapter, View.OnClickListener {

    private Context mContext;
    /**
     * One entry per header; getHeaderView reads each entry's name.
     */
    private List<GridItem> headsList;
    /**
     * Items grouped per header, in the same order as headsList.
     */
    private List<ArrayList<GridItem>> subMusicList;
    /**
     * The flat copy of subMusicList that getView indexes; it is rebuilt only by the constructor
     * and refreshView.
     */
    private List<GridItem> musicList = new ArrayList<GridItem>();

    /**
     * Selects the drawing branch in getView; any value other than 1 to 4 sets only the tag and
     * click listeners.
     */
    private int isType = 0;
    /**
     * Header index of the cell being drawn in types 2 and 3.
     */
    private int currentHeader = 0;
    private ControlOnClickBtn onClickListenerBtn;

    public ControlAdapter(Context context, List<GridItem> headsList,
                          List<ArrayList<GridItem>> subMusicList, int isType) {
        this.mContext = context;
        this.isType = isType;
        this.headsList = headsList;
        this.subMusicList = subMusicList;
        // Flattening keeps group order, so groups of sizes 3 and 2 give positions 0 to 2 for the
        // first group and 3 to 4 for the second.
        musicList.clear();
        for (int i = 0; i < subMusicList.size(); i++) {
            for (int j = 0; j < subMusicList.get(i).size(); j++) {
                musicList.add(subMusicList.get(i).get(j));
            }
        }
    }

    /**
     * Replaces all data and rebuilds the flat list. It does not redraw by itself, and the observer
     * methods below keep no observers.
     */
    public void refreshView(List<GridItem> headsList,
                            List<ArrayList<GridItem>> subMusicList, int isType) {
        this.isType = isType;
        this.headsList = headsList;
        this.subMusicList = subMusicList;
        musicList.clear();
        for (int i = 0; i < subMusicList.size(); i++) {
            for (int j = 0; j < subMusicList.get(i).size(); j++) {
                musicList.add(subMusicList.get(i).get(j));
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    /**
     * Always reports non-empty, whatever the lists hold.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Returns the number of groups, not the number of flattened items.
        return subMusicList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; cells reach their data only through musicList inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports disabled, so the grid's own item selection does not apply; taps
        // are handled by the listeners set in getView.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getNumHeaders() {
        return headsList.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on each call and convertView is not reused. The size of 20 is in
        // scaled pixels.
        TextView txt = new TextView(mContext);
        txt.setTextColor(mContext.getResources().getColor(R.color.white));
        txt.setTextSize(20);
        txt.setText(headsList.get(position).getName());
        LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(layoutParams_txt);
        return txt;
    }

    @Override
    public int getCountForHeader(int header) {
        // Side effect: this keeps the last header whose count was asked for. In types 2 and 3,
        // getView replaces it with the header of the bound position to choose scene handling for
        // header 0 or device handling for header 1.
        currentHeader = header;
        return subMusicList.get(header).size();
    }

    /**
     * Walks the groups and subtracts each size until the position falls inside one. With group
     * sizes 3 and 2, position 4 skips the first group (4 - 3 = 1), and 1 < 2 gives header 1. A
     * position past every group returns the group count.
     */
    private int headerForPosition(int position) {
        for (int i = 0; i < subMusicList.size(); i++) {
            if (position < subMusicList.get(i).size()) {
                return i;
            }
            position -= subMusicList.get(i).size();
        }
        return subMusicList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only for newly
        // inflated cells.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.main_follow_items, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.item_text);
            viewHolder.typeImageView = (ImageView) convertView
                    .findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        }

        // Positions beyond the flat list skip all binding, and the view is returned as it was
        // inflated or last bound.
        if (position < musicList.size()) {
            // rebind on every call so a recycled view targets its current item
            viewHolder.typeImageView.setOnClickListener(new Item_Click(
                    musicList.get(position).getObject()));
            // Records the absolute position on the label.
            viewHolder.nameTextView.setTag(position);
            // Type 1 treats every item as a SceneInfo; a different object here would fail the
            // cast.
            if (isType == 1) {
                // 场景列表
                viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                        position).getObject()).getSceneName());
                //门开关处理
                if(((SceneInfo) musicList.get(
                        position).getObject()).getSceneId().equals("0a")|| ((SceneInfo) musicList.get(
                        position).getObject()).getSceneId().equals("0c")){
                    viewHolder.typeImageView
                            .setImageResource(R.drawable.scene_open_large_selector);
                }else if(((SceneInfo) musicList.get(
                        position).getObject()).getSceneId().equals("0b")|| ((SceneInfo) musicList.get(
                        position).getObject()).getSceneId().equals("0d")){
                    viewHolder.typeImageView
                            .setImageResource(R.drawable.scene_close_large_selector);
                }else {//普通场景
                    // Only a state of exactly "00" gets the off icon; any other state gets the on
                    // icon.
                    if (((SceneInfo) musicList.get(position).getObject())
                            .getSceneState().equals("00")) {
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.zk_stage_guan_selector);
                    } else {
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.zk_stage_kai_selector);
                    }
                }
            } else if (isType == 2 || isType == 3) {
                // 灯光 窗帘界面
                currentHeader = headerForPosition(position);
                // Header 0 holds SceneInfo items and header 1 holds DeviceInfo items. Cells under
                // any later header keep whatever label and icon the recycled view had.
                if (currentHeader == 0) {
                    // 门开关处理
                    if(((SceneInfo) musicList.get(
                            position).getObject()).getSceneId().equals("0c")){
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.scene_open_large_selector);
                        viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                                position).getObject()).getSceneName());
                    }else if(((SceneInfo) musicList.get(
                            position).getObject()).getSceneId().equals("0d")){
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.scene_close_large_selector);
                        viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                                position).getObject()).getSceneName());
                    }else if(((SceneInfo) musicList.get(
                            position).getObject()).getSceneId().equals("10")){
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.security_open_selector);
                        viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                                position).getObject()).getSceneName());
                    }else if(((SceneInfo) musicList.get(
                            position).getObject()).getSceneId().equals("11")){
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.security_close_selector);
                        viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                                position).getObject()).getSceneName());
                    }else{//普通场景
                        viewHolder.nameTextView.setText(((SceneInfo) musicList.get(
                                position).getObject()).getSceneName());
                        if (((SceneInfo) musicList.get(position).getObject())
                                .getSceneState().equals("00")) {
                            viewHolder.typeImageView
                                    .setImageResource(R.drawable.zk_stage_guan_selector);
                        } else {
                            viewHolder.typeImageView
                                    .setImageResource(R.drawable.zk_stage_kai_selector);
                        }
                    }
                } else if (currentHeader == 1) {
                    // The name is set before the type switch, so device types outside 5 to 9 still
                    // get their name and keep the previous icon.
                    viewHolder.nameTextView.setText(((DeviceInfo) musicList.get(
                            position).getObject()).getDeviceName());
                    // The type is parsed as hex, so "05" gives 5 and "0a" would give 10. A string
                    // that is not hex throws NumberFormatException.
                    switch (Integer.valueOf(
                            ((DeviceInfo) musicList.get(position).getObject())
                                    .getDeviceType(), 16)) {
                        // For types 5, 8 and 9, only a connection value of 1 shows on or off from
                        // the status; any other value shows the loss icon.
                        case 5:
                            // 灯光类型
                            if (((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceConnent() == 1) {
                                // 连接正常
                                if (Integer.valueOf(((DeviceInfo) musicList
                                        .get(position).getObject())
                                        .getDeviceStatus(), 16) == 0) {
                                    // 关闭
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.zk_dengguang_guan_selector);
                                } else {
                                    // 打开
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.zk_dengguang_kai_selector);
                                }
                            } else {
                                // 连接异常
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.dengguang_loss);
                            }
                            break;
                        case 8:
                            // 调色灯
                            if (((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceConnent() == 1) {
                                // 连接正常
                                if (Integer.valueOf(((DeviceInfo) musicList
                                        .get(position).getObject())
                                        .getDeviceStatus(), 16) == 0) {
                                    // 关闭
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.tiaose_guan);
                                } else {
                                    // 打开
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.tiaose_kai);
                                }
                            } else {
                                // 连接异常
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.tiaose_loss);
                            }
                            break;
                        case 9:
                            // 调光灯
                            if (((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceConnent() == 1) {
                                // 连接正常
                                if (Integer.valueOf(((DeviceInfo) musicList
                                        .get(position).getObject())
                                        .getDeviceStatus(), 16) == 0) {
                                    // 关闭
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.tiaoguang_guan);
                                } else {
                                    // 打开
                                    viewHolder.typeImageView
                                            .setImageResource(R.drawable.tiaoguang_kai);
                                }
                            } else {
                                // 连接异常
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.tiaoguang_loss);
                            }
                            break;
                        // Types 6 and 7 do not check the connection value. A status outside the
                        // listed values leaves the icon unchanged from earlier binding.
                        case 6:
                            // 红外
                            if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 0) {
                                // 红外关闭
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.zk_hongwai_guan_selector);
                            } else if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 1) {
                                // 红外打开
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.zk_hongwai_kai_selector);
                            } else if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 2) {
                                // 红外报警
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.hongwai_alert);
                            } else if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 3) {
                                // 红外电池电力不足
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.hongwai_low);
                            }
                            break;
                        case 7:
                            // 烟感
                            if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 0) {
                                // 烟感关闭
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.zk_dection_guan_selector);
                            } else if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 1) {
                                // 烟感打开
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.zk_dection_kai_selector);
                            } else if (Integer.valueOf(((DeviceInfo) musicList
                                    .get(position).getObject())
                                    .getDeviceStatus(), 16) == 2) {
                                // 烟感报警
                                viewHolder.typeImageView
                                        .setImageResource(R.drawable.dection_alert);
                            }
                            break;

                    }
                }
            } else if (isType == 4) {
                // 窗帘列表
                viewHolder.nameTextView.setText(((DeviceInfo) musicList.get(
                        position).getObject()).getDeviceName());
                // Here only 0 counts as offline and any other connection value is treated as
                // normal. Device types other than 3 and 4 keep the previous icon.
                if (((DeviceInfo) musicList.get(position).getObject())
                        .getDeviceConnent() == 0) {
                    // 离线状态
                    if (Integer.valueOf(
                            ((DeviceInfo) musicList.get(position).getObject())
                                    .getDeviceType(), 16) == 3) {
                        // 平开窗
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.pingkailian_loss);
                    } else if (Integer.valueOf(
                            ((DeviceInfo) musicList.get(position).getObject())
                                    .getDeviceType(), 16) == 4) {
                        // 窗帘
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.chuanglian_loss);
                    }
                } else {
                    // 正常状态
                    if (Integer.valueOf(
                            ((DeviceInfo) musicList.get(position).getObject())
                                    .getDeviceType(), 16) == 3) {
                        // 平开窗
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.zk_pingkailian_kai_selector);
                    } else if (Integer.valueOf(
                            ((DeviceInfo) musicList.get(position).getObject())
                                    .getDeviceType(), 16) == 4) {
                        // 窗帘
                        viewHolder.typeImageView
                                .setImageResource(R.drawable.zk_curtion_kai_selector);
                    }
                }

            }
            // Label taps reach this adapter's onClick, which takes no action.
            viewHolder.nameTextView.setOnClickListener(this);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView typeImageView;
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickBtn(ControlOnClickBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    public interface ControlOnClickBtn {
        /**
         * Receives the object held by the tapped cell's GridItem.
         */
        public void onClick(Object item);
    }

    /**
     * Keeps the object of the cell it was created for, so a fresh instance per getView call keeps
     * a recycled view pointing at its current item.
     */
    class Item_Click implements View.OnClickListener {
        private Object obj;

        Item_Click(Object obj) {
            this.obj = obj;
        }

        @Override
        public void onClick(View v) {
            // Only the cell image id forwards the tap, and nothing happens while no listener has
            // been set.
            switch (v.getId()) {
                case R.id.item_image:
                    if (onClickListenerBtn != null) {
                        onClickListenerBtn.onClick(obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
