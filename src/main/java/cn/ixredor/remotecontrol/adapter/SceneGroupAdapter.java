/*
 * Feeds an ExpandableListView with scene groups. Each SceneGroupInfo is a group row, and each
 * entry of its child list, cast to SceneInfo, is a child row under it. A group row shows the group
 * name with its child count and an arrow that follows the expanded state. It also has an add
 * button that reports the group position to the registered OnSceneGroupClickListener. A child row
 * picks its icon from the scene id and its text color from the scene state. The caller's list is
 * held by reference, so edits to it are seen the next time rows are drawn.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.bean.SceneGroupInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;

import java.util.ArrayList;

public class SceneGroupAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Caller's list, not a copy; every count, lookup and row text below reads through it.
     */
    private ArrayList<SceneGroupInfo> mdata;
    /**
     * Null until setOnSceneGroupClickListener is called; clicks on the add button do nothing while
     * it is null.
     */
    private OnSceneGroupClickListener mOnSceneGroupClickListener;
    private LayoutInflater mInflater;

    public SceneGroupAdapter(Context context, ArrayList<SceneGroupInfo>group_list) {
        mContext = context;
        this.mdata = group_list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        // An empty list gives zero groups and an empty list view.
        return mdata.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is empty still shows its header, labelled with "[0]".
        return mdata.get(groupPosition).getChildList().size();
    }

    @Override
    public SceneGroupInfo getGroup(int groupPosition) {
        return mdata.get(groupPosition);
    }

    @Override
    public SceneInfo getChild(int groupPosition, int childPosition) {
        // The cast is unchecked at compile time, so an entry that is not a SceneInfo fails here
        // with ClassCastException.
        return (SceneInfo) mdata.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever items move; hasStableIds returns false
        // to match.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = new GroupHolder();
        if (convertView == null) {
            // Inflating against the parent with attach set to false applies the parent's layout
            // params and leaves attaching to the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_items2, parent, false);
            groupHolder.img = (ImageView) convertView.findViewById(R.id.img);
            groupHolder.txt = (TextView) convertView.findViewById(R.id.groupTextView);
            groupHolder.liebiao = (ImageView) convertView.findViewById(R.id.liebiao);
            // Text color is set only on first inflation; recycled group views keep it because
            // nothing else changes it.
            groupHolder.txt.setTextColor(0xffffffff);
            convertView.setTag(groupHolder);//关联组和holder
        }else{
            groupHolder = (GroupHolder) convertView.getTag();//回收机制，又取出holder
        }
        // The listener is replaced on every bind, so a recycled header reports the group it
        // currently shows rather than the one it was inflated for.
        groupHolder.liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneGroupClickListener != null) {
                    mOnSceneGroupClickListener.onAddSceneClick(groupPosition);
                }
            }
        });
        // group "7f" cannot take added scenes
        if("7f".equalsIgnoreCase(mdata.get(groupPosition).getGroupId())) {
            groupHolder.liebiao.setVisibility(View.GONE);
        }else {
            groupHolder.liebiao.setVisibility(View.VISIBLE);
        }
        // Down arrow while collapsed, up arrow while expanded; both branches set it, so a recycled
        // header never keeps the previous group's arrow.
        if(!isExpanded){
            groupHolder.img.setBackgroundResource(R.drawable.downaccessory);
        }else{
            groupHolder.img.setBackgroundResource(R.drawable.upaccessory);
        }
        if(mdata.size() > groupPosition) {
            // Label is name plus child count in brackets, so a group named Hall with three scenes
            // reads "Hall[3]".
            groupHolder.txt.setText(mdata.get(groupPosition).getGroupName() + "[" + mdata.get(groupPosition).getChildList().size() + "]");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Holder fields are filled only when a new view is inflated; recycled views reuse the
            // holder stored in the tag.
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.scene_list_items, null);
            holder.sceneNameView = (TextView) convertView.findViewById(R.id.scene_name);
            holder.sceneTypeImage = (ImageView) convertView.findViewById(R.id.scene_type);
            // Captured before any state color is applied, so it holds the layout's own colors and
            // can restore them on recycled rows.
            holder.defaultTextColors = holder.sceneNameView.getTextColors();
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        SceneInfo sceneInfo = (SceneInfo) mdata.get(groupPosition).getChildList().get(childPosition);
        holder.sceneNameView.setText(sceneInfo.getSceneName());
        // Ids "0a" and "0c" get the close icon, "0b" and "0d" the open icon, and any other id the
        // common icon; equals is case-sensitive, so "0A" falls to the common icon.
        if(sceneInfo.getSceneId().equals("0a") || sceneInfo.getSceneId().equals("0c")) {
            holder.sceneTypeImage.setImageResource(R.drawable.scene_close);
        }else if(sceneInfo.getSceneId().equals("0b") || sceneInfo.getSceneId().equals("0d")) {
            holder.sceneTypeImage.setImageResource(R.drawable.scene_open);
        }else{
            holder.sceneTypeImage.setImageResource(R.drawable.scene_common);
        }
        // States "00" and "01" set a text color; other states use the layout's text color.
        if(((SceneInfo) mdata.get(groupPosition).getChildList().get(childPosition)).getSceneState().equals("00")){
            holder.sceneNameView.setTextColor(Color.WHITE);
        }else if(((SceneInfo) mdata.get(groupPosition).getChildList().get(childPosition)).getSceneState().equals("01")) {
            holder.sceneNameView.setTextColor(Color.GREEN);
        }else{
            // Without this reset, a recycled row last shown in green would stay green for a scene
            // whose state is neither "00" nor "01".
            holder.sceneNameView.setTextColor(holder.defaultTextColors);
        }

        convertView.setEnabled(true);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so taps on any scene row reach the list view's child click
        // handling.
        return true;
    }

    public interface OnSceneGroupClickListener {
        /**
         * Receives the position of the group whose add button was tapped.
         */
        void onAddSceneClick(int groupPosition);
    }

    public void setOnSceneGroupClickListener(OnSceneGroupClickListener onSceneGroupClickListener) {
        mOnSceneGroupClickListener = onSceneGroupClickListener;
    }

    class GroupHolder {
        public TextView txt;
        public ImageView img;
        public ImageView liebiao;
    }

    class ViewHolder {
        TextView sceneNameView;
        ImageView sceneTypeImage;
        /**
         * Not read or written anywhere in this adapter.
         */
        TextView sceneBindImage;
        ColorStateList defaultTextColors;
    }
}
