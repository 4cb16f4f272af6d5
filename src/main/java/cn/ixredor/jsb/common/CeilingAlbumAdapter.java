/*
 * Lists AlbumListArgNodeListAck entries, showing each entry's name in a ceiling_file_items row. A
 * ViewHolder kept in the row's tag avoids repeated view lookups. The delete icon carries the row
 * position so a tap can be reported to an AlbumOnClickListenerBtn.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.AlbumListArgNodeListAck;

import java.util.List;

/**
 * 吊顶歌单
 * 
 */
public class CeilingAlbumAdapter extends BaseAdapter implements OnClickListener {
    private static final String TAG = "CeilingAlbumAdapter";
    private String selectItem;
    private Context context;
    /**
     * Held by reference. setListItem swaps it without redrawing, so callers follow it with
     * notifyDataSetChanged.
     */
    private List<AlbumListArgNodeListAck> listMusic;

    public CeilingAlbumAdapter(Context context, List<AlbumListArgNodeListAck> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * 设置显示的数据
     * 
     * @param listMusic
     */
    public void setListItem(List<AlbumListArgNodeListAck> listMusic) {
        this.listMusic = listMusic;
    }

    @Override
    public int getCount() {
        return listMusic.size();
    }

    @Override
    public Object getItem(int position) {
        return listMusic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ceiling_file_items, null);
            viewHolder = new ViewHolder();
            viewHolder.albumName = (TextView) convertView
                    .findViewById(R.id.ceiling_name);
            viewHolder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
            viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
            viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.special_type);
            viewHolder.delImg = (ImageView) convertView
                    .findViewById(R.id.ceiling_delete);
            convertView.setTag(viewHolder);
        }

        // The top divider shows only above the first row, so the list gets a single top edge. It
        // is set GONE explicitly on other rows because a recycled first-row view would otherwise
        // keep it visible.
        if (position == 0) {
            viewHolder.deviderImage.setVisibility(View.VISIBLE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deviderImage.setVisibility(View.GONE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }
        AlbumListArgNodeListAck album = listMusic.get(position);

        viewHolder.albumName.setText(album.name);
        // Tag and listener are set on every bind so a recycled row reports its current position,
        // not the one it was built for.
        viewHolder.delImg.setTag(position);
        viewHolder.delImg.setOnClickListener(this);
        // The delete icon is hidden on every row; INVISIBLE, unlike GONE, still takes its space in
        // the layout.
        viewHolder.delImg.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView albumName;
        ImageView deviderImage;
        ImageView deviderImage2;
        ImageView typeImg;
        ImageView delImg;
    }

    /**
     * 设置选中的item
     * 
     * @param id
     */
    public void setSelectItem(String id) {
        selectItem = id;
    }

    /**
     * 得到选中的item
     */
    public String getSelectItem() {
        return selectItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ceiling_delete:
            if (onClickListenerBtn != null) {
                // The tag is the position set in getView, boxed as an Integer.
                onClickListenerBtn.onClick((Integer) v.getTag());
            }
            break;

        }
    }

    private AlbumOnClickListenerBtn onClickListenerBtn;

    public void setOnClickListenerBtn(AlbumOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    public interface AlbumOnClickListenerBtn {
        void onClick(int position);
    }
}
