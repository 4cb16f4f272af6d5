/*
 * Shows audio sources as a RecyclerView row of tiles, each with an icon and a name from a
 * SourceInterface. The tiles share the screen width across up to five sources. With the
 * three-argument constructor and bottom set to 1, the tile whose source id equals the selected id
 * gets a bottom marker, and the other tiles keep the marker's space invisible. Taps report the
 * position to one listener.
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
import cn.ixredor.jsb.bean.source.SourceInterface;

import java.util.List;

/**
 * 音源Adapter
 */
public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.ViewHolder> {

    private Context mContext;
    private List<SourceInterface> mdata;

    /**
     * A value of 1 turns the selection marker on; any other value removes it with GONE.
     */
    private int showBottom = 0;
    /**
     * Compared with getSourceId(), not with a position; it starts at 0.
     */
    private int select = 0;

    public SourceAdapter(Context context, List<SourceInterface> data) {
        mContext = context;
        mdata = data;
    }

    public SourceAdapter(Context context, List<SourceInterface> data, int bottom) {
        mContext = context;
        mdata = data;
        showBottom = bottom;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_source_item, parent, false);
        // The context must be an Activity, or the cast throws. Each tile's width is the screen
        // width divided by min(count, 5). A 1080 pixel screen with 3 sources gives 360 pixels
        // each. With 8 sources each tile is 216 pixels, so five fill the screen and the rest
        // scroll off.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = outMetrics.widthPixels / Math.min(mdata.size(), 5);
        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SourceInterface si = mdata.get(position);
        holder.mIvImg.setImageResource(si.getSourceImg());
        holder.mTvSourceName.setText(si.getSourceName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSourceItemClickListener != null) {
                    mOnSourceItemClickListener.onItemClick(position);
                }
            }
        });

        if (showBottom == 1) {
            holder.ivBottom.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the marker's space, so tiles line up whether selected
            // or not.
            if (mdata.get(position).getSourceId() == select) {
                holder.ivBottom.setVisibility(View.VISIBLE);
            } else {
                holder.ivBottom.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a source id and rebinds all tiles, so the marker moves from the old tile to the new
     * one.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvImg;  //图标
        public TextView mTvSourceName;  //名字
        public ImageView ivBottom;  //选中标记

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvImg = itemView.findViewById(R.id.iv_img);
            ivBottom = itemView.findViewById(R.id.iv_bottom);
            mTvSourceName = itemView.findViewById(R.id.tv_source_name);
        }
    }

    public void setOnSourceItemClickListener(OnSourceItemClickListener onSourceItemClickListener) {
        this.mOnSourceItemClickListener = onSourceItemClickListener;
    }


    private OnSourceItemClickListener mOnSourceItemClickListener;

    public interface OnSourceItemClickListener {
        void onItemClick(int position);
    }
}
