/*
 * Shows up to nine song lists in a RecyclerView, each with a cover loaded by Glide and a name
 * taken from a QNode. Every row is made at least the screen width minus 50 pixels wide. A tap
 * reports the row position to the one registered listener.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 歌单适配器，最多显示9项
 */
public class SonglistApdater extends RecyclerView.Adapter<SonglistApdater.ViewHolder> {
    private final String TAG = SonglistApdater.class.getSimpleName();
    private Context mContext;
    private List<QNode> mdata;

    public SonglistApdater(Context context, List<QNode> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.songlist_item, parent, false);
        // The context must be an Activity, since it is cast to reach the window manager; any other
        // context throws ClassCastException. For example, on a 1080 pixel wide screen each row is
        // at least 1030 pixels wide.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        view.setMinimumWidth(outMetrics.widthPixels - 50);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        QNode node = mdata.get(position);
        // The file_normal drawable shows while the cover at picUrl loads.
        Glide.with(mContext).load(node.picUrl).placeholder(R.drawable.file_normal).into(holder.ivImage);
        holder.tvName.setText(node.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows are capped at nine: a list of 12 shows only its first 9, while a list of 4 shows
        // all 4.
        return Math.min(mdata.size(), 9);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Replaces any earlier listener; null turns taps off.
     */
    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onItemClick(int position);
    }

}
