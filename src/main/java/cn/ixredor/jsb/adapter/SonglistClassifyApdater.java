/*
 * Shows song-list categories as a selectable RecyclerView list, each row showing a QNode name. The
 * position held in selectPos is drawn in the main colour with its marker shown; the other rows are
 * black with the marker gone. Taps only report the position to the listener, so the caller must
 * call setSelectPos to move the highlight.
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
import cn.ixredor.jsb.json.QNode;

import java.util.List;

/**
 * 歌单列表分类适配器
 */
public class SonglistClassifyApdater extends RecyclerView.Adapter<SonglistClassifyApdater.ViewHolder> {
    private final String TAG = SonglistClassifyApdater.class.getSimpleName();
    private Context mContext;
    private List<QNode> mdata;
    /**
     * Holds a list position, not an id. It starts at 0, so the first category is highlighted
     * before any selection is made.
     */
    private int selectPos = 0;

    public SonglistClassifyApdater(Context context, List<QNode> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.songlist_classify_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvClassify.setText(mdata.get(position).name);

        // Both branches set the colour and the marker, so a recycled row never keeps the highlight
        // of its previous position.
        if (selectPos == position) {
            holder.tvClassify.setTextColor(mContext.getResources().getColor(R.color.main_color));
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.tvClassify.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.selectView.setVisibility(View.GONE);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Rebinds every row through notifyDataSetChanged, so both the old and the new selected rows
     * are redrawn. A value outside the list highlights nothing.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvClassify;
        public View selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvClassify = itemView.findViewById(R.id.tv_classify);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onItemClick(int position);
    }

}
