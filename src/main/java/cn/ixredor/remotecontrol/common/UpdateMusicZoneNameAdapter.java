/*
 * List adapter that shows each music zone's current name and updated name, with an optional type
 * icon and divider images. Every call inflates a fresh row and ignores convertView, so no state
 * carries over from recycled rows.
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
import cn.ixredor.remotecontrol.network.MusicZoneInfo;

import java.util.ArrayList;

/**
 * 描述：更名列表
 */
public class UpdateMusicZoneNameAdapter extends BaseAdapter {

    private static final String TAG = "UpdateMusicZoneNameAdapter";

    private Context mContext;
    private ArrayList<MusicZoneInfo> adapterList;
    private LayoutInflater mInflater;
    private ViewHolder holder;

    public UpdateMusicZoneNameAdapter(Context mContext, ArrayList<MusicZoneInfo> listInfos) {
        this.mContext = mContext;
        this.adapterList = listInfos;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Because convertView is ignored, every bind creates a new view and holder. This costs an
        // inflation per row, but no field needs resetting.
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.update_music_zone_items, null);
        holder.musicZoneNameTextView = (TextView) convertView.findViewById(R.id.music_zone_name);
        holder.updateNameTextView = (TextView) convertView.findViewById(R.id.music_zone_name_update);
        holder.iconView = (ImageView) convertView.findViewById(R.id.music_zone_type);

        MusicZoneInfo musicZoneInfo = adapterList.get(position);
        // An image id of 0 means no icon, so the layout's own default image stays.
        if (musicZoneInfo.getImgId() != 0) {
            holder.iconView.setImageResource(musicZoneInfo.getImgId());
        }

        holder.musicZoneNameTextView.setText(musicZoneInfo.getMusicZoneName());
        holder.updateNameTextView.setText(musicZoneInfo.getUpdateMusicZoneName());
        // The tag is set but never read back, since rows are always freshly inflated.
        convertView.setTag(holder);

        this.holder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
        this.holder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
        // Only the first row shows the devider image; every row, including the first, shows
        // devider1.
        if (position == 0) {
            this.holder.deviderImage.setVisibility(View.VISIBLE);
            this.holder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            this.holder.deviderImage.setVisibility(View.GONE);
            this.holder.deviderImage2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views. Here it lives only for one getView call.
     */
    private class ViewHolder {
        TextView musicZoneNameTextView;
        TextView updateNameTextView;
        ImageView iconView;
        ImageView deviderImage;
        ImageView deviderImage2;

    }
}
