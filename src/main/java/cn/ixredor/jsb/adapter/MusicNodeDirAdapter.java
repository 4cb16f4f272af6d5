/*
 * Shows music directory nodes as tappable entries, each with a name and an icon chosen from that
 * name. Every bind resizes the row so that half the nodes, rounded up, span the full screen width.
 * A tap reports the bound position and the row view to an optional OnClickListener.
 */
package cn.ixredor.jsb.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import java.util.List;

public class MusicNodeDirAdapter extends RecyclerView.Adapter<MusicNodeDirAdapter.ViewHolder> {
    private final String TAG = MusicNodeDirAdapter.class.getSimpleName();
    private Context mContext;

    private List<QNode> mdata;

    public MusicNodeDirAdapter(Context mContext, List<QNode> data) {
        this.mContext = mContext;
        this.mdata = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.music_node_dir_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * mContext must be an Activity because its window manager supplies the screen metrics. Any
     * other Context type fails the cast on the first bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((Activity) mContext).getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        // Divides the screen width by the node count halved and rounded up. With 5 nodes on a 1080
        // px screen, 5 / 2 + 1 = 3 and each row is 360 px wide. With 4 nodes, 4 / 2 = 2 and each
        // row is 540 px. The width is recomputed on each bind from the current list size.
        if (mdata.size() % 2 == 1) {
            params.width = metrics.widthPixels / (mdata.size() / 2 + 1);
        } else {
            params.width = metrics.widthPixels / (mdata.size() / 2);
        }
        holder.itemView.setLayoutParams(params);

        QNode node = mdata.get(position);

        holder.tvDir.setText(node.name);
        holder.itemView.setTag(position);
        // Matches the node name against fixed labels, ignoring case, and several labels share a
        // drawable. Any name not listed falls back to the same icon as the ranking labels, so
        // every row always gets an image set.
        if ("新歌".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_newsong_selector);
        } else if ("电台".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_radio_selector);
        } else if ("歌单".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_songlist_selector);
        } else if ("排行".equalsIgnoreCase(node.name) || "排行榜".equalsIgnoreCase(node.name) || "榜单".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_top_selector);
        } else if ("分类".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_songlist_selector);
        } else if ("歌手".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_singer_selector);
        } else if ("收藏".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_collect_selector);
        } else if ("专辑".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_singer_selector);
        } else if ("热门".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_songlist_selector);
        } else if ("推荐".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_recommand_selector);
        } else if ("试听".equalsIgnoreCase(node.name)) {
            holder.ivDir.setImageResource(R.drawable.dir_trylistener_selector);
        } else {
            holder.ivDir.setImageResource(R.drawable.dir_top_selector);
        }

        // The callback gets the tapped row view and the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onPlayClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llDir;
        public TextView tvDir;
        public ImageView ivDir;

        public ViewHolder(View itemView) {
            super(itemView);
            llDir = (LinearLayout) itemView.findViewById(R.id.ll_dir);
            tvDir = (TextView) itemView.findViewById(R.id.tv_dir);
            ivDir = (ImageView) itemView.findViewById(R.id.iv_dir);
        }
    }

    private OnClickListener mOnClickListener;

    /**
     * Read at tap time, so a listener set after the rows are bound still receives their clicks.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onPlayClick(View view, int position);
    }

}
