/*
 * Shows a list of music directory nodes as tappable tiles and reports which tile was tapped.
 * RecyclerView calls onCreateViewHolder to inflate a tile, then onBindViewHolder fills it with the
 * node's name and a background chosen by that name. A click on a tile goes to the listener set
 * through setOnClickListener, if there is one, along with the tile's position.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.QNode;

import java.util.List;

public class MusicNodeDirAdapter extends RecyclerView.Adapter<MusicNodeDirAdapter.ViewHolder>{
    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, so edits to it show only after the caller
     * notifies the adapter.
     */
    private List<QNode> mdata;  //定义数据源
    private final String TAG = MusicNodeDirAdapter.class.getSimpleName();
    private  OnClickListener mOnClickListener;

    class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout llDir;
        public TextView tvDir;
        public ViewHolder(View itemView) {
            super(itemView);
            llDir = itemView.findViewById(R.id.ll_dir);
            tvDir = itemView.findViewById(R.id.tv_dir);
        }
    }
    public MusicNodeDirAdapter(Context context, List<QNode> qNodes){
        mContext = context;
        mdata = qNodes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the tile the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.music_node_dir_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  final int position) {
        QNode qNode = mdata.get(position);
        holder.tvDir.setText(qNode.name);
        // The position is stored as the row view's tag, so code that reads the view later can find
        // the row.
        holder.itemView.setTag(position);
        // Names are matched exactly against a fixed set, and each known name gets its own
        // background; a null name matches none of them and falls through to the last branch.
        if ("新歌".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_newsongs_bg);
        }else if ("电台".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_radio_bg);
        }else if ("歌单".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_songlist_bg);
        }else if ("排行".equalsIgnoreCase(qNode.name) || "排行榜".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_rank_bg);
        }else if ("分类".equalsIgnoreCase(qNode.name) ){
            holder.llDir.setBackgroundResource(R.drawable.hall_category_bg);
        }else if ("歌手".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_singer_bg);
        }else if ("收藏".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_collect_bg);
        }else if ("专辑".equalsIgnoreCase(qNode.name)){
            holder.llDir.setBackgroundResource(R.drawable.hall_album_bg);
        }else{
            holder.llDir.setBackgroundResource(R.drawable.hall_album_bg);
        }
        // The position is captured at bind time, so it stays correct only while the list is
        // rebound after each change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener!=null){
                    mOnClickListener.onPlayClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Callback the host uses to react to a tapped tile.
     */
    public  interface OnClickListener{
       public void onPlayClick(View view,int position);
    }

    public void setOnClickListener(OnClickListener onClickListener){
            mOnClickListener = onClickListener;
    }
}
