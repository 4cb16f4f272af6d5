/*
 * Lists AlbumSongsListArgNodeListAck entries in ceiling_file_items rows, with a music icon per row
 * and a delete icon that appears only in delete mode. setIsDel switches that mode. Any row whose
 * name equals the localized R.string.scroll text shows neither icon. A tap on a visible delete
 * icon reports its row position to an AlbumSongsOnClickListenerBtn.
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
import cn.ixredor.jsb.json.AlbumSongsListArgNodeListAck;

import java.util.List;

/**
 * 吊顶歌曲
 * 
 */
public class CeilingAlbumSongsAdapter extends BaseAdapter implements
        OnClickListener {
    private static final String TAG = "CeilingAlbumAdapter";
    private String selectItem;
    private Context context;
    private List<AlbumSongsListArgNodeListAck> listMusic;
    /**
     * Delete mode flag: 0 hides every delete icon, and any other value shows them on all rows
     * except the scroll row.
     */
    private int isDel = 0;
    public CeilingAlbumSongsAdapter(Context context,
                                    List<AlbumSongsListArgNodeListAck> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * 设置删除 显示
     * 
     * @param isDel
     */
    public void setIsDel(int isDel) {
        // Only stores the flag; rows change after the caller calls notifyDataSetChanged.
        this.isDel = isDel;
    }

    /**
     * 设置显示的数据
     * 
     * @param listMusic
     */
    public void setListItem(List<AlbumSongsListArgNodeListAck> listMusic) {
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
    public View getView(int position, View convertView,
                        final ViewGroup viewParent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ceiling_file_items, null);
            viewHolder = new ViewHolder();
            viewHolder.albumName = (TextView) convertView
                    .findViewById(R.id.ceiling_name);
            viewHolder.delImg = (ImageView) convertView
                    .findViewById(R.id.ceiling_delete);
            viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.special_type);
            viewHolder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
            viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
            convertView.setTag(viewHolder);
        }
        // The first row shows both dividers and the other rows hide the top one. Both branches set
        // visibility because views are recycled.
        if (position == 0) {
            viewHolder.deviderImage.setVisibility(View.VISIBLE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deviderImage.setVisibility(View.GONE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }

        AlbumSongsListArgNodeListAck album = listMusic.get(position);
        viewHolder.albumName.setText(album.name);

        // Rebound each time so a recycled row reports its current position when its delete icon is
        // tapped.
        viewHolder.delImg.setTag(position);
        viewHolder.delImg.setOnClickListener(this);

        viewHolder.typeImg.setImageResource(R.drawable.music);
        // a recycled row may still have the icon hidden
        viewHolder.typeImg.setVisibility(View.VISIBLE);
        // Rows named exactly like the localized scroll string get no music icon and no delete
        // icon.
        if (context.getString(R.string.scroll).equals(album.name)) {
            viewHolder.typeImg.setVisibility(View.INVISIBLE);
            viewHolder.delImg.setVisibility(View.INVISIBLE);
        }

        // This check runs last, so it decides delete-icon visibility for every row; the scroll row
        // stays hidden.
        if(isDel == 0 || context.getString(R.string.scroll).equals(album.name)){
            // For example, isDel 1 with the name "Song A" shows the icon, isDel 1 with the scroll
            // name hides it, and isDel 0 hides it for every name.
            viewHolder.delImg.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.delImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView albumName;
        ImageView delImg;
        ImageView typeImg;
        ImageView deviderImage;
        ImageView deviderImage2;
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
                    // The tag is the row position set in getView, boxed as an Integer.
                    onClickListenerBtn.onClick((Integer) v.getTag());
                }
                break;

        }
    }

    private AlbumSongsOnClickListenerBtn onClickListenerBtn;

    public void setOnClickListenerBtn(
            AlbumSongsOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    public interface AlbumSongsOnClickListenerBtn {
        void onClick(int position);
    }

}
