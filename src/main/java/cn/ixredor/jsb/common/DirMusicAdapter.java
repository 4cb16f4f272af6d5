/*
 * Binds a list of QNode entries to rows of a list widget. Each row is inflated from
 * music_list_items once and its child views are cached in a ViewHolder stored as the row's tag. A
 * row shows the node's name, an optional singer line, and an icon loaded through Glide whose
 * placeholder depends on the node type. For type 0 the unplayable label and vip icon are chosen
 * from the node's flags. A registered MusicItemButtonClicker receives delete requests from
 * onClick, which reads the position from the clicked view's Integer tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class DirMusicAdapter extends BaseAdapter  implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds the ViewHolder of the row bound most recently; every getView call overwrites it, so it
     * only means something within one getView pass.
     */
    private ViewHolder holder;
    private DisplayImageOptions options;
    /**
     * Kept by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<QNode> adapterList;

    private cn.ixredor.jsb.common.DirMusicAdapter.MusicItemButtonClicker onItemButtonClicker;

    public DirMusicAdapter(Context contetx, ArrayList<QNode> MusicList) {

        this.mContext = contetx;
        this.adapterList = MusicList;

    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("ItemFragment2", "getView: ");

        // A non-null convertView is a recycled row whose tag is the ViewHolder set below, so the
        // findViewById lookups run only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater li = LayoutInflater.from(mContext);
            convertView = li.inflate(R.layout.music_list_items, null);
            holder = new ViewHolder();
            holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
            holder.typeImageView = (ImageView)convertView.findViewById(R.id.special_type);
            holder.tvUnplayable = (TextView)convertView.findViewById(R.id.special_unplayable);
            holder.specialVip = (ImageView)convertView.findViewById(R.id.special_vip);
            holder.deviderImage = convertView.findViewById(R.id.devider);
            holder.deviderImage2 = convertView.findViewById(R.id.devider1);
            holder.specialSingerNameView = (TextView) convertView.findViewById(R.id.special_singername);
            convertView.setTag(holder);
        }
        if (position == 0) {
            holder.deviderImage.setVisibility(View.GONE);
            holder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            holder.deviderImage.setVisibility(View.GONE);
            holder.deviderImage2.setVisibility(View.VISIBLE);
        }

        QNode item = adapterList.get(position);

        // Type 0 nodes get the music placeholder and flag-driven markers; any other type gets the
        // file placeholder with both markers hidden.
        if(item.type == 0) {
            // Both marker visibilities are set on every path because a recycled row keeps whatever
            // state the previous item left on it.
            Glide.with(mContext).load(item.picUrl).placeholder(R.drawable.music).into(holder.typeImageView);
            // unplayable、vip: -1表示没标记此字段
            if (item.unplayable == -1 && item.vip == -1) { //没有标记播放信息 且 没有vip标记
                holder.tvUnplayable.setVisibility(View.GONE);
                holder.specialVip.setVisibility(View.GONE);
            } else if (item.unplayable == 1) { //显示不可播放标记 vip标记不显示
                holder.specialVip.setVisibility(View.GONE);
                holder.tvUnplayable.setVisibility(View.VISIBLE);
            } else if (item.unplayable == 0) { //不显示不可播放标记 vip有效
                if (item.vip == 1) {       //标记是vip歌曲
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.specialVip.setVisibility(View.VISIBLE);
                } else {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.specialVip.setVisibility(View.GONE);
                }
            } else {     //其他播放标记 vip有效
                // Reached for unplayable values other than 0 and 1, including unplayable -1 with
                // vip set; for example unplayable -1 and vip 1 shows only the vip icon.
                if (item.vip == 1) {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.specialVip.setVisibility(View.VISIBLE);
                } else {
                    holder.tvUnplayable.setVisibility(View.GONE);
                    holder.specialVip.setVisibility(View.GONE);
                }
            }
        }else{
            Glide.with(mContext).load(item.picUrl).placeholder(R.drawable.file).into(holder.typeImageView);
            holder.tvUnplayable.setVisibility(View.GONE);
            holder.specialVip.setVisibility(View.GONE);
        }
        holder.specialNameView.setText(item.name);
        // TextUtils.isEmpty covers both null and "", and GONE removes the singer line from the
        // layout instead of leaving a blank gap.
        if (!TextUtils.isEmpty(item.singerName)) {
            holder.specialSingerNameView.setText(item.singerName);
            holder.specialSingerNameView.setVisibility(View.VISIBLE);
        } else {
            holder.specialSingerNameView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, kept as the row view's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView specialNameView;
        TextView specialSingerNameView;
        ImageView typeImageView;
        View deviderImage;
        View deviderImage2;
        ImageView deleteBtnView;
        ImageView specialVip;
        TextView tvUnplayable;
    }

    /**
     * Stores the URL as the view's tag and hands Utils.loadRoundCornerIcon a corner radius in
     * pixels along with the music drawable; a null view is ignored.
     */
    public void loadImage(Context context, ImageView item, String url) {
        if (item != null) {
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            item.setTag(url);

            float density = context.getResources().getDisplayMetrics().density;
            // 10dp converted with the screen density and truncated by the cast, e.g. 30 px at
            // density 3.0 and 26 px at 2.625.
            int round = (int) (10 * density); //dp

            Utils.loadRoundCornerIcon(
                    item,
                    url,
                    round,
                    R.drawable.music);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on a collect_delete view are handled; its tag must be an Integer position or
        // the cast fails, and nothing happens while no clicker is registered.
        if(v.getId() == R.id.collect_delete){
            if(this.onItemButtonClicker != null){
                this.onItemButtonClicker.deleteItem((Integer)v.getTag());
            }
        }
    }

    public void setOnItemButtonClick(cn.ixredor.jsb.common.DirMusicAdapter.MusicItemButtonClicker clicker){
        this.onItemButtonClicker = clicker;
    }

    /**
     * Callback that receives the list position of an item whose delete button was clicked.
     */
    public interface MusicItemButtonClicker{
        void deleteItem(int position);
    }
}
