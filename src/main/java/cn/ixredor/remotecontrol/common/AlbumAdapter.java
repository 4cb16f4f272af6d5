/*
 * Binds a list of NewAlbum entries to rows inflated from special_items, each showing an album name
 * and a rounded-corner cover icon. Rows are recycled through a ViewHolder stored as the row's tag.
 * When an AlbumOnClickListenerBtn is set, the name TextView gets this adapter as its click
 * listener, and onClick passes the row position kept in that view's tag to the callback. The
 * selected album name is only stored and read back; binding does not use it.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.NewAlbum;

import java.util.List;

public class AlbumAdapter extends BaseAdapter implements View.OnClickListener{
    private List<NewAlbum> listMusic;
    private String selectItem;
    private Context context;
    private static final String TAG = "AlbumAdapter";

    public AlbumAdapter(Context context, List<NewAlbum> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
     * before the list view redraws.
     */
    public void setListItem(List<NewAlbum> newAlbums){
        listMusic = newAlbums;
    }

    public int getCount() {
        return listMusic.size();
    }

    public Object getItem(int position) {
        return listMusic.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout params of the XML root are not applied to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
            viewHolder = new ViewHolder();
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.special_name);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.special_type);
            // Storing the holder as the tag lets later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
            viewHolder.deviderImage2= (ImageView) convertView.findViewById(R.id.devider1);


        }
        if (position == 0) {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }
        viewHolder.albumName.setTag(position);
        // The listener is attached only if a callback exists at bind time; rows bound before
        // setOnClickListenerBtn get it once they are bound again.
        if (onClickListenerBtn != null) {
            viewHolder.albumName.setOnClickListener(this);
        }
        NewAlbum album = listMusic.get(position);
        viewHolder.albumName.setText(album.albumName);
        loadImage(context,viewHolder.iconImg,album.pic);

        return convertView;
    }
    /**
     * Does nothing for a null ImageView. Otherwise it tags the view with the artwork string, then
     * passes it to Utils.loadRoundCornerIcon with a 48dp target width converted to pixels and the
     * music_defalt_item drawable id.
     */
    public void loadImage(Context mContext,ImageView imageView,String albumArt){
        if(imageView !=null){
            imageView.setScaleType(ImageView.ScaleType. FIT_XY);
            imageView.setTag(albumArt);
            // The int cast truncates fractional pixels before the value widens back to float: 48
            // at density 2.625 gives 126.0 rather than a fractional width.
            float ICON_TARGET_WITDH =(int) (48 * mContext.getResources()
                    .getDisplayMetrics().density);
            Utils.loadRoundCornerIcon(imageView, albumArt,
                    (int) ICON_TARGET_WITDH, R.drawable.music_defalt_item );
        }
    }

    class ViewHolder {
        TextView albumName;
        ImageView iconImg;
        ImageView deviderImage2;
    }


    /**
     * Only stored for getSelectItem; getView never reads it.
     */
    public void setSelectItem(String albumName){

        this.selectItem = albumName;

    }
    public String getSelectItem(){
        return selectItem;
    }

    private AlbumOnClickListenerBtn onClickListenerBtn;

    @Override
    public void onClick(View v) {

        // Only views whose id is R.id.special_name are handled, and their tag must be the Integer
        // position set in getView.
        switch (v.getId()) {
            case R.id.special_name:
                if (onClickListenerBtn != null) {
                    onClickListenerBtn.onClick((Integer) v.getTag());
                }
                break;
        }
    }

    public interface AlbumOnClickListenerBtn {
        void onClick(int position);
    }

    public void setOnClickListenerBtn(AlbumOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }
}
