/*
 * Lists NewAlbum items, each row showing the album name and a rounded-corner cover loaded from its
 * pic URL through Utils.loadRoundCornerIcon. A tap on the name is reported to an
 * AlbumOnClickListenerBtn as the row position. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.NewAlbum;

import java.util.List;

/**
 * 专辑
 * 
 */
public class AlbumAdapter extends BaseAdapter implements OnClickListener {
    private static final String TAG = "AlbumAdapter";
    /**
     * Holds whatever id the caller passed to setSelectItem until getSelectItem reads it back.
     */
    private String selectItem;
    private Context context;
    private List<NewAlbum> listMusic;

    public AlbumAdapter(Context context, List<NewAlbum> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * 设置显示的数据
     * 
     * @param listMusic
     */
    public void setListItem(List<NewAlbum> listMusic) {
        // Replaces the reference without redrawing, so call notifyDataSetChanged afterwards for
        // getCount and getView to see the new list.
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
            // A recycled row already carries its ViewHolder in the tag, so its child views are not
            // looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.special_items, null);
            viewHolder = new ViewHolder();
            viewHolder.albumName = (TextView) convertView
                    .findViewById(R.id.special_name);
            viewHolder.iconImg = (ImageView) convertView
                    .findViewById(R.id.special_type);
            convertView.setTag(viewHolder);
            viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
        }
        if(position==0){
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }

        viewHolder.albumName.setTag(position);
        // The click listener is attached only if one was registered when the row is bound. Rows
        // bound before registering get no listener until they are bound again.
        if (onClickListenerBtn != null) {
            viewHolder.albumName.setOnClickListener(this);
        }
        NewAlbum album = listMusic.get(position);
        viewHolder.albumName.setText(album.albumName);
         loadImage(context,viewHolder.iconImg, album.pic);
        return convertView;
    }

    public void loadImage(Context context, ImageView img, String url) {
        if (img != null) {
            img.setScaleType(ScaleType.FIT_XY);// 图片尺寸在布局尺寸的限制，完整显示在布局
            img.setTag(url);
            // Converts 48 dp to pixels. For example, density 2.0 gives 96 px and density 1.5 gives
            // 72 px, and the result is the target size passed to the icon loader.
            final int ICON_TARGET_WITDH = (int) (context.getResources().getDisplayMetrics().density * 48);
            Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH, R.drawable.music_defalt_item);
        }
    }

    class ViewHolder {
        TextView albumName;
        ImageView iconImg;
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
        case R.id.special_name:
            if (onClickListenerBtn != null) {
                // The tag set in getView is the row position, boxed as an Integer.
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
