/*
 * Shows a list of scenes in a RecyclerView, one row per SceneBean with its name, a label for its
 * numeric type and a run button. Rows are inflated from scene_item and bound from the shared list
 * by position. A single registered listener receives taps, long presses and run taps as positions,
 * and the caller looks the scene up in its own list. The list is held by reference, so the caller
 * must call a notify method after changing it.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.bean.SceneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景Adapter
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

    private Context mContext;
    private List<SceneBean> mdata;

    public SceneAdapter(Context context, ArrayList<SceneBean> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_item, parent, false);
        return new SceneAdapter.SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, final int position) {
        SceneBean bean = mdata.get(position);
        // The divider is hidden only under the last row: with 3 scenes, position 2 gives size 3 ==
        // 2 + 1, so it is hidden. The else branch is needed because recycled holders keep the
        // visibility of their previous row.
        if (mdata.size() == position + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.tvSceneName.setText(bean.getName());
        // Type codes 0 to 6 map to fixed labels: play, power on, power off, HEX instruction, AI
        // command, voice broadcast and search-and-play.
        if (bean.getType() == 0) {
            holder.tvSceneType.setText("播放");
        } else if (bean.getType() == 1) {
            holder.tvSceneType.setText("开机");
        } else if (bean.getType() == 2) {
            holder.tvSceneType.setText("关机");
        } else if (bean.getType() == 3) {
            holder.tvSceneType.setText("HEX指令");
        } else if (bean.getType() == 4) {
            holder.tvSceneType.setText("AI命令");
        } else if (bean.getType() == 5) {
            holder.tvSceneType.setText("语音播报");
        }  else if (bean.getType() == 6) {
            holder.tvSceneType.setText("搜索播放");
        }

        // Each listener captures the position at bind time and does nothing while no listener is
        // registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneItemClickListener != null) {
                    mOnSceneItemClickListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnSceneItemClickListener != null) {
                    mOnSceneItemClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        });

        holder.tvSceneRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneItemClickListener != null) {
                    mOnSceneItemClickListener.onItemRun(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSceneName;
        public TextView tvSceneRun;
        public TextView tvSceneType;
        public View divider;


        public SceneViewHolder(View itemView) {
            super(itemView);
            tvSceneName = itemView.findViewById(R.id.tv_scene_name);
            tvSceneRun = itemView.findViewById(R.id.tv_scene_run);
            tvSceneType = itemView.findViewById(R.id.tv_scene_type);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Registers the single receiver for all three row callbacks; a later call replaces the earlier
     * one, and null turns them off.
     */
    public void setOnTimerPlayItemClickListener(OnSceneItemClickListener onContentItemClickListener) {
        mOnSceneItemClickListener = onContentItemClickListener;
    }


    private OnSceneItemClickListener mOnSceneItemClickListener;

    public interface OnSceneItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onItemRun(int position);
    }

}
