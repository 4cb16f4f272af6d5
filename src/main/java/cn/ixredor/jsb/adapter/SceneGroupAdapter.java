/*
 * Expandable list adapter over SceneGroupInfo groups whose children are SceneInfo entries. A group
 * row shows its name with the scene count, an arrow for its expanded state, and an add button that
 * reports the group position to the registered listener; that button is hidden for the group whose
 * id is "7f". A child row shows the scene name, an open, close or common icon chosen from the
 * scene id, and a name color chosen from the scene state. Rows are reused through holders in the
 * view tag, so each bind resets every field it varies.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.bean.SceneGroupInfo;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;

public class SceneGroupAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<SceneGroupInfo> mdata;
    private LayoutInflater mInflater;
    /**
     * Null until set; add-button taps are then ignored.
     */
    private OnSceneGroupClickListener mOnSceneGroupClickListener;

    public SceneGroupAdapter(Context context, ArrayList<SceneGroupInfo> group_list) {
        super();
        this.mContext = context;
        this.mdata = group_list;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return mdata.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mdata.get(groupPosition).getChildList().size();
    }

    @Override
    public SceneGroupInfo getGroup(int groupPosition) {
        return mdata.get(groupPosition);
    }

    @Override
    public SceneInfo getChild(int groupPosition, int childPosition) {
        return mdata.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Discarded and replaced by the tagged holder when the view is recycled.
        GroupHolder groupHolder = new GroupHolder();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.group_items2, parent, false);
            groupHolder.img = (ImageView) view.findViewById(R.id.img);
            groupHolder.txt = (TextView) view.findViewById(R.id.groupTextView);
            groupHolder.liebiao = (ImageView) view.findViewById(R.id.liebiao);
            groupHolder.txt.setTextColor(Color.WHITE);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // Set on every bind so a recycled row reports its current group, not the one it was first
        // built for.
        groupHolder.liebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSceneGroupClickListener != null) {
                    mOnSceneGroupClickListener.onAddSceneClick(groupPosition);
                }
            }
        });
        // Compared case-insensitively, so "7F" also hides the button; both branches set visibility
        // because rows are reused.
        if ("7f".equalsIgnoreCase(mdata.get(groupPosition).getGroupId())) {
            groupHolder.liebiao.setVisibility(View.GONE);
        } else {
            groupHolder.liebiao.setVisibility(View.VISIBLE);
        }
        if (!isExpanded) {
            groupHolder.img.setBackgroundResource(R.drawable.downaccessory);
        } else {
            groupHolder.img.setBackgroundResource(R.drawable.upaccessory);
        }
        // Guards against a position past the end, leaving the recycled text unchanged.
        if (mdata.size() > groupPosition) {
            groupHolder.txt.setText(mdata.get(groupPosition).getGroupName() + "[" + mdata.get(groupPosition).getChildList().size() + "]");
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout root's own layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.scene_list_items, null);
            holder.sceneNameView = (TextView) convertView.findViewById(R.id.scene_name);
            // Captured once at inflation, before any color is set, so the fallback branch below
            // can restore the layout's own colors on a reused row.
            holder.defaultNameColors = holder.sceneNameView.getTextColors();
            holder.sceneTypeImage = (ImageView) convertView.findViewById(R.id.scene_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SceneInfo sceneInfo = mdata.get(groupPosition).getChildList().get(childPosition);
        holder.sceneNameView.setText(sceneInfo.getSceneName());
        // Ids are matched case-sensitively: "0a" or "0c" give the close icon, "0b" or "0d" the
        // open icon, and anything else, such as "0A", the common icon.
        if (sceneInfo.getSceneId().equals("0a") || sceneInfo.getSceneId().equals("0c")) {
            holder.sceneTypeImage.setImageResource(R.drawable.scene_close);
        } else if (sceneInfo.getSceneId().equals("0b") || sceneInfo.getSceneId().equals("0d")) {
            holder.sceneTypeImage.setImageResource(R.drawable.scene_open);
        } else {
            holder.sceneTypeImage.setImageResource(R.drawable.scene_common);
        }

        // State "00" is white and "01" is green; any other value uses the layout's own color.
        if (mdata.get(groupPosition).getChildList().get(childPosition).getSceneState().equals("00")) {
            holder.sceneNameView.setTextColor(Color.WHITE);
        } else if (mdata.get(groupPosition).getChildList().get(childPosition).getSceneState().equals("01")) {
            holder.sceneNameView.setTextColor(Color.GREEN);
        } else {
            holder.sceneNameView.setTextColor(holder.defaultNameColors);
        }
        // Reset on every bind so a reused row is never left disabled.
        convertView.setEnabled(true);
        return convertView;
    }


    public void setOnSceneGroupClickListener(OnSceneGroupClickListener onSceneGroupClickListener) {
        this.mOnSceneGroupClickListener = onSceneGroupClickListener;
    }

    /**
     * Caches a child row's views and its original text colors.
     */
    class ViewHolder {
        TextView sceneNameView;
        ColorStateList defaultNameColors;
        TextView sceneBindImage;
        ImageView sceneTypeImage;
    }

    class GroupHolder {
        public TextView txt;
        public ImageView img;
        public ImageView liebiao;
    }


    /**
     * Receives the position of the group whose add button was tapped.
     */
    public interface OnSceneGroupClickListener {
        void onAddSceneClick(int position);
    }


}
