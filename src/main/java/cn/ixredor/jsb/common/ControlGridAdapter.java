/*
 * Flattens a list of grouped GridItem lists into one ordered list and serves it to an Android grid
 * as icon-plus-label cells, each built from a SceneInfo or DeviceInfo held in the item. The
 * constructor and setData both rebuild the flat list, and getCount, getItem and getView all index
 * into that same list, so positions refer to the flattened order. The isType value fixed at
 * construction picks which rendering rules getView applies: scenes are matched on their id and
 * state strings, devices on a hexadecimal type code, a connection flag and a status code. Click
 * and long-click handlers forward a bound payload object to callbacks registered through the two
 * setters.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class ControlGridAdapter extends BaseAdapter implements android.view.View.OnClickListener{
    private static final String TAG = "DeviceGridAdapter";
    /**
     * Flattened items in display order; index i here is adapter position i. The adapter creates
     * this list once and clears and refills it in place on every rebuild, so the same list object
     * lives as long as the adapter.
     */
    private ArrayList<GridItem> sceneList;
    private Context context;
    /**
     * Rendering mode read by getView: 1 shows SceneInfo items only, 2, 3 and 4 share one set of
     * rules for scenes and devices, 5 shows devices with extra device types 12 to 14, and any
     * other value leaves only the text colour set.
     */
    private int isType;

    /**
     * The grouped source passed in; getView and the other adapter methods read only the flattened
     * copy in sceneList.
     */
    private List<ArrayList<GridItem>> subMusicList;

    /**
     * Replaces the source groups and rebuilds sceneList from them. It does not notify observers,
     * so a caller needs to call notifyDataSetChanged afterwards for a visible grid to redraw with
     * the new count and items.
     */
    public void setData(List<ArrayList<GridItem>> subMusicList) {
        this.subMusicList = subMusicList;
        // Clearing first means items from the previous groups never linger; the new groups fully
        // define the contents.
        sceneList.clear();
        // Concatenates groups in order, keeping duplicates: groups [[a, b], [c]] give sceneList
        // [a, b, c], so getCount returns 3 and position 2 is c. An empty outer list yields an
        // empty grid, and a null group throws a NullPointerException on size().
        for (int i = 0; i < subMusicList.size(); i++) {
            for (int j = 0; j < subMusicList.get(i).size(); j++) {
                sceneList.add(subMusicList.get(i).get(j));
            }
        }
    }

    /**
     * Builds the flattened list with the same nested loop as setData. subMusicList must not be
     * null, since its size is read straight away.
     */
    public ControlGridAdapter(Context context,List<ArrayList<GridItem>> subMusicList, int isType) {
        sceneList = new ArrayList<GridItem>();
        this.isType = 0;
        this.context = context;
        this.isType = isType;
        this.subMusicList = subMusicList;
        sceneList.clear();
        for (int i = 0; i < subMusicList.size(); i++) {
            for (int j = 0; j < subMusicList.get(i).size(); j++) {
                sceneList.add(subMusicList.get(i).get(j));
            }
        }
    }

    @Override
    public int getCount() {
        // The count is the total number of items across all groups, not the number of groups.
        return sceneList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GridItem wrapper, not the SceneInfo or DeviceInfo inside it; callers unwrap
        // it with getObject().
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flattened position, so an item's id shifts when setData changes the
        // groups that come before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell from main_follow_items on every call and does not read
        // convertView, so no text or image carries over from a previously shown cell.
        View view = LayoutInflater.from(context).inflate(R.layout.main_follow_items, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameTextView = (TextView)view.findViewById(R.id.item_text);
        viewHolder.typeImageView = (ImageView)view.findViewById(R.id.item_image);
        // The holder is attached as the cell's tag and the position as the name view's tag, so
        // code holding either view can get back to its holder or its row.
        view.setTag(viewHolder);
        viewHolder.nameTextView.setTag(position);
        // Text is white in every mode, including isType values that set nothing else.
        viewHolder.nameTextView.setTextColor(Color.WHITE);

        // Mode 1 casts every payload to SceneInfo with no type check, so a mode 1 list holding any
        // other payload throws a ClassCastException here.
        if(this.isType == 1){
            viewHolder.nameTextView.setText(((SceneInfo)sceneList.get(position).getObject()).getSceneName());
            // Scene ids are compared as exact strings: ids 0a and 0c take
            // scene_open_large_selector, 0b and 0d take scene_close_large_selector, and scenes
            // with any other id fall through to the state check. A null id throws a
            // NullPointerException.
            if(((SceneInfo)sceneList.get(position).getObject()).getSceneId().equals("0a")
                    || ((SceneInfo)sceneList.get(position).getObject()).getSceneId().equals("0c")){
                viewHolder.typeImageView.setImageResource(R.drawable.scene_open_large_selector);
            }else{
                if(((SceneInfo)sceneList.get(position).getObject()).getSceneId().equals("0b")
                        || ((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("0d")) {
                    viewHolder.typeImageView.setImageResource(R.drawable.scene_close_large_selector);
                }else{
                    // For the remaining scenes the state string decides: exactly 00 gives
                    // zk_stage_guan_selector, and any other non-null state gives
                    // zk_stage_kai_selector.
                    if (((SceneInfo) sceneList.get(position).getObject()).getSceneState().equals("00")) {
                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
                    } else {
                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
                    }
                }
            }

        }else {
            // Modes 2, 3 and 4 share identical rules; the payload's runtime class, not the mode,
            // decides whether scene or device rules apply, and a payload of neither class gets no
            // text or image.
            if (isType == 2 || isType == 3 || isType == 4) {
                if (sceneList.get(position).getObject() instanceof SceneInfo) {
                    viewHolder.nameTextView.setText(((SceneInfo) sceneList.get(position).getObject()).getSceneName());
                    // The special id set differs from mode 1: 0c and 12 give
                    // scene_open_large_selector, 0d and 13 give scene_close_large_selector, 10 and
                    // 11 give the two security images, and ids 0a and 0b get no special image
                    // here, so they reach the state check.
                    if (((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("0c")
                            || ((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("12")) {
                        viewHolder.typeImageView.setImageResource(R.drawable.scene_open_large_selector);
                    } else {
                        if (((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("0d")
                                || ((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("13")) {
                            viewHolder.typeImageView.setImageResource(R.drawable.scene_close_large_selector);
                        } else {
                            if (((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("10")) {
                                viewHolder.typeImageView.setImageResource(R.drawable.security_open_selector);
                            } else {
                                if (((SceneInfo) sceneList.get(position).getObject()).getSceneId().equals("11")) {
                                    viewHolder.typeImageView.setImageResource(R.drawable.security_close_selector);
                                } else {
                                    // Same state rule as mode 1: exactly 00 selects
                                    // zk_stage_guan_selector, anything else zk_stage_kai_selector.
                                    if (((SceneInfo) sceneList.get(position).getObject()).getSceneState().equals("00")) {
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
                                    } else {
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
                                    }
                                }
                            }
                        }
                    }
                } else if (sceneList.get(position).getObject() instanceof DeviceInfo) {
                    // Device cells take their label from getDeviceName and their image from the
                    // device type, the connection flag and the status.
                    viewHolder.nameTextView.setText(((DeviceInfo) sceneList.get(position).getObject()).getDeviceName());
                    // The type string is parsed as base 16, so "0a" becomes 10 and selects case
                    // 10, while "5" and "05" both reach case 5. A null or non-hex type throws a
                    // NumberFormatException and the cell is never returned.
                    switch (Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceType(),16)) {
                        case 3:
                            // Only a connection flag of exactly 1 leads to the status check; any
                            // other value, not only 0, selects curtain_offline.
                            if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 1) {
                                // Types 3 and 4 compare the status as text, so only the exact
                                // strings 00, 01 and 02 match; 01 and 02 give the same image, and
                                // a value such as "1" or "03" sets no image at all.
                                if ("00".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {

                                    viewHolder.typeImageView.setImageResource(R.drawable.curtain_close);
                                } else {
                                    if ("01".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {
                                        viewHolder.typeImageView.setImageResource(R.drawable.curtain_open);
                                    } else {
                                        if ("02".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {
                                            viewHolder.typeImageView.setImageResource(R.drawable.curtain_open);
                                        }
                                    }
                                }
                            } else {
                                viewHolder.typeImageView.setImageResource(R.drawable.curtain_offline);
                            }
                            break;
                        // Type 4 uses curling images while the flag is 1 but shares
                        // curtain_offline with type 3 otherwise.
                        case 4:
                            if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 1) {
                                if ("00".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {
                                    viewHolder.typeImageView.setImageResource(R.drawable.curling_close);
                                } else {
                                    if ("01".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {
                                        viewHolder.typeImageView.setImageResource(R.drawable.curling_open);
                                    } else {
                                        if ("02".equals(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus())) {
                                            viewHolder.typeImageView.setImageResource(R.drawable.curling_open);
                                        }
                                    }
                                }
                            } else {
                                viewHolder.typeImageView.setImageResource(R.drawable.curtain_offline);
                            }
                            break;
                        case 5:
                            if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 1) {
                                // Here the status is parsed as a hex number, so "00" and "0" both
                                // count as zero and give zk_dengguang_guan_selector; any other
                                // parsable value, such as "64" (100), gives
                                // zk_dengguang_kai_selector.
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_guan_selector);
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_kai_selector);
                                }
                            } else {
                                viewHolder.typeImageView.setImageResource(R.drawable.dengguang_loss);
                            }
                            break;
                        // Types 6 and 7 ignore the connection flag and draw only from the parsed
                        // status.
                        case 6:
                            // Statuses 0 to 3 each map to their own image, for example "02" to
                            // hongwai_alert; a status of 4 or more sets no image. Each branch
                            // reparses the same string and gets the same number.
                            if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_guan_selector);
                            }else{
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_kai_selector);
                                }else{
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
                                        viewHolder.typeImageView.setImageResource(R.drawable.hongwai_alert);
                                    }else{
                                        if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 3){
                                            viewHolder.typeImageView.setImageResource(R.drawable.hongwai_low);
                                        }
                                    }
                                }
                            }
                            break;
                        // Type 7 handles statuses 0 to 2 only; 3 or higher sets no image.
                        case 7:
                            if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_guan_selector);
                            }else{
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_kai_selector);
                                }else{
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
                                        viewHolder.typeImageView.setImageResource(R.drawable.dection_alert);
                                    }
                                }
                            }
                            break;
                        // Types 8 and 9 follow the type 5 pattern: with flag 1, a zero status
                        // picks the guan image and any other the kai image, while any other flag
                        // picks the matching loss image.
                        case 8:
                            if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaose_guan);
                                }else{
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaose_kai);
                                }
                            }else {
                                viewHolder.typeImageView.setImageResource(R.drawable.tiaose_loss);
                            }
                            break;
                        case 9:
                            if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_guan);
                                }else{
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_kai);
                                }
                            }else {
                                viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_loss);
                            }
                            break;
                        // Types 10 and 11 ignore the connection flag; a zero status gives the guan
                        // image and any other the kai image. Type 11 reuses the type 5 images.
                        case 10:
                            if(Integer.valueOf(((DeviceInfo)sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
                            }else{
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
                            }
                            break;
                        case 11:
                            if(Integer.valueOf(((DeviceInfo)sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_guan_selector);
                            }else{
                                viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_kai_selector);
                            }
                            break;
                        // Types below 3 or above 11, such as 12 parsed from "0c", set no image in
                        // these modes; 12 to 14 are drawn only in mode 5.
                        default:break;
                    }
                }
            } else {
                // Mode 5 draws only DeviceInfo payloads; a SceneInfo item here gets neither label
                // nor image but still occupies a cell.
                if (isType == 5) {
                    if (sceneList.get(position).getObject() instanceof DeviceInfo) {
                        viewHolder.nameTextView.setText(((DeviceInfo) sceneList.get(position).getObject()).getDeviceName());
                        switch (Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceType(),16)) {
                            // Unlike modes 2 to 4, types 3 and 4 here test for a flag of exactly 0
                            // and otherwise show one fixed image, ignoring the status: type 3 with
                            // flag 0 gives pingkailian_loss, with any other flag
                            // zk_pingkailian_kai_selector.
                            case 3:
                                if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 0) {
                                    viewHolder.typeImageView.setImageResource(R.drawable.pingkailian_loss);
                                } else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_pingkailian_kai_selector);
                                }
                                break;
                            case 4:
                                if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 0) {
                                    viewHolder.typeImageView.setImageResource(R.drawable.chuanglian_loss);
                                } else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_curtion_kai_selector);
                                }
                                break;
                            // Types 5 to 11 repeat the rules of modes 2 to 4 exactly, so a change
                            // to one copy needs the matching change in the other.
                            case 5:
                                if (((DeviceInfo) sceneList.get(position).getObject()).getDeviceConnent() == 1) {
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_guan_selector);
                                    }else {
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_kai_selector);
                                    }
                                } else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.dengguang_loss);
                                }
                                break;
                            case 6:
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_guan_selector);
                                }else{
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_hongwai_kai_selector);
                                    }else{
                                        if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
                                            viewHolder.typeImageView.setImageResource(R.drawable.hongwai_alert);
                                        }else{
                                            if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 3){
                                                viewHolder.typeImageView.setImageResource(R.drawable.hongwai_low);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 7:
                                if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_guan_selector);
                                }else{
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 1){
                                        viewHolder.typeImageView.setImageResource(R.drawable.zk_dection_kai_selector);
                                    }else{
                                        if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 2){
                                            viewHolder.typeImageView.setImageResource(R.drawable.dection_alert);
                                        }
                                    }
                                }
                                break;
                            case 8:
                                if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.tiaose_guan);
                                    }else{
                                        viewHolder.typeImageView.setImageResource(R.drawable.tiaose_kai);
                                    }
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaose_loss);
                                }
                                break;
                            case 9:
                                if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_guan);
                                    }else{
                                        viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_kai);
                                    }
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.tiaoguang_loss);
                                }
                                break;
                            case 10:
                                if(Integer.valueOf(((DeviceInfo)sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_guan_selector);
                                }else{
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_stage_kai_selector);
                                }
                                break;
                            case 11:
                                if(Integer.valueOf(((DeviceInfo)sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_guan_selector);
                                }else{
                                    viewHolder.typeImageView.setImageResource(R.drawable.zk_dengguang_kai_selector);
                                }
                                break;
                            // Types 12, 13 and 14 exist only in this mode and follow the
                            // flag-then-zero-status pattern: type 12 with flag 1 and status "00"
                            // uses amp_close_selector, and with flag 0 uses amp_loss whatever the
                            // status.
                            case 12:
                                if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.amp_close_selector);
                                    }else{
                                        viewHolder.typeImageView.setImageResource(R.drawable.amp_open_selector);
                                    }
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.amp_loss);
                                }
                                break;
                            case 13:
                                if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.blplay_close_selector);
                                    }else{
                                        viewHolder.typeImageView.setImageResource(R.drawable.blplay_open_selector);
                                    }
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.blplay_loss);
                                }
                                break;
                            case 14:
                                if(((DeviceInfo)sceneList.get(position).getObject()).getDeviceConnent() == 1){
                                    if(Integer.valueOf(((DeviceInfo) sceneList.get(position).getObject()).getDeviceStatus(),16) == 0){
                                        viewHolder.typeImageView.setImageResource(R.drawable.pjt_close_selector);
                                    }else{
                                        viewHolder.typeImageView.setImageResource(R.drawable.pjt_open_selector);
                                    }
                                }else {
                                    viewHolder.typeImageView.setImageResource(R.drawable.pjt_loss);
                                }
                                // There is no default branch, so any type outside 3 to 14 falls
                                // through with no image set.
                                break;
                        }
                    }
                }
            }
        }

        // The returned cell carries the holder tag and white text even when no branch set a label
        // or image.
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holds one payload bound when the listener is created, so the callback receives that object
     * rather than a position.
     */
    class Item_Click implements View.OnClickListener{
        private Object obj;
        Item_Click(Object obj){
            this.obj = obj;
        }

        @Override
        public void onClick(View v) {
            // Only a view whose id is item_image forwards the click; any other id is ignored, so
            // this listener has an effect only when set on the image view.
            switch (v.getId()){
                case R.id.item_image:
                    // The callback field is read at click time, so a callback registered or
                    // replaced after the cell was drawn still receives the click; with none
                    // registered the click is dropped.
                    if(onClickListenerBtn != null){
                        onClickListenerBtn.onClick(obj);
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Long-press counterpart of Item_Click with the same id check and the same click-time lookup
     * of the callback.
     */
    class Item_LongClick implements View.OnLongClickListener{
        private Object obj;
        Item_LongClick(Object obj){
            this.obj = obj;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()){
                case R.id.item_image:
                    if(onLongClick != null){
                        onLongClick.onLongClick(obj);
                    }
                    break;
                default:break;
            }
            // Returning true for every view, even one that is not item_image, consumes the long
            // press, so no normal click is delivered when the finger lifts.
            return true;
        }
    }

    /**
     * Callback for a tap on a cell's image; the argument is whatever payload the Item_Click was
     * built with, typed as Object, so receivers test or cast it themselves.
     */
    public interface ControlOnClickBtn{
        void onClick(Object scene);
    }

    /**
     * Long-press callback receiving the payload bound to an Item_LongClick.
     */
    public interface ControlOnLongClick{
        void onLongClick(Object object);
    }

    /**
     * Both callbacks start null; each setter replaces the previous one, and passing null stops
     * forwarding.
     */
    private ControlOnClickBtn onClickListenerBtn;
    private ControlOnLongClick onLongClick;

    public void setOnClickBtn(ControlOnClickBtn onListenerBtn){
        this.onClickListenerBtn = onListenerBtn;
    }

    public void setOnLongClickBtn(ControlOnLongClick onLongClick1){
        this.onLongClick = onLongClick1;
    }

    /**
     * Holds the two views found in each inflated cell; getView fills both before choosing text and
     * images.
     */
    class ViewHolder{
        TextView nameTextView;
        ImageView typeImageView;
    }
}
