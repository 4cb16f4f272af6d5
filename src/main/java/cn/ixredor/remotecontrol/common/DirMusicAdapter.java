/*
 * Feeds a list view with rows built from QNode entries, showing each entry's name and an icon
 * picked by its type. getView inflates the row layout only when no recycled view is offered. It
 * caches the found child views in a ViewHolder stored as the view's tag, then fills them for the
 * requested position. A registered MusicItemButtonClicker receives delete requests from onClick,
 * which expects the clicked view to carry its row position as an Integer tag. loadImage is a
 * standalone helper for rounded icons.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.QNode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class DirMusicAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<QNode> adapterList;
    /**
     * Shared across calls: getView reassigns it for each row, so it only describes the row
     * currently being bound.
     */
    private ViewHolder holder;
    private MusicItemButtonClicker onItemButtonClicker;
    private DisplayImageOptions options;

    private class ViewHolder {
        TextView specialNameView;
        TextView specialSingerNameView;
        ImageView typeImageView;
        ImageView deleteBtnView;
        View deviderImage;
        View deviderImage2;

    }

    /**
     * Keeps the caller's list itself, so later changes to that list show once the adapter is told
     * its data changed.
     */
    public DirMusicAdapter(Context context, ArrayList<QNode> listInfos) {                                            //构造函数
        mContext = context;
        adapterList = listInfos;

    }

    @Override
    public int getCount() {                //获取列表的个数
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {                                //获取列表中在某一个位置的值
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {                                //获取列表中的在某个位置id
        // The id is the row index itself, so an id stays with the same entry only while the list
        // order does not change.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //viewholder作用是加载过的视图加载到新的列表中，免去读取布局的过程
        Log.d("ItemFragment2", "getView: ");
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.music_list_items, null);
            holder = new ViewHolder();
            holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
            holder.typeImageView = (ImageView) convertView.findViewById(R.id.special_type);
            holder.deviderImage = (View) convertView.findViewById(R.id.devider);
            holder.deviderImage2 = (View) convertView.findViewById(R.id.devider1);

            holder.specialSingerNameView = (TextView) convertView.findViewById(R.id.special_singername);

            convertView.setTag(holder);
        }

        // Only the first row shows devider, so rows below it show just devider1.
        if (position == 0) {
            holder.deviderImage.setVisibility(View.VISIBLE);
            holder.deviderImage2.setVisibility(View.VISIBLE);


        } else {
            holder.deviderImage.setVisibility(View.GONE);
            holder.deviderImage2.setVisibility(View.VISIBLE);

        }
        //设置控件值，类型0为歌曲，其余为文件夹
        final QNode qNode = (QNode) adapterList.get(position);
        if (qNode.type == 0) {
            holder.typeImageView.setImageResource(R.drawable.music);
        } else {
            holder.typeImageView.setImageResource(R.drawable.file);
        }
        holder.specialNameView.setText(qNode.name);




        return convertView;
    }






    /**
     * 加载图片
     *
     * @param context
     * @param img
     * @param url
     */
    public void loadImage(Context context, ImageView img, String url) {
        if (img != null) {
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setTag(url);
            // Converts 10 density-independent pixels to pixels, e.g. 10 × 2.0 = 20 on a density-2
            // screen; the int cast drops fractions, so 10 × 1.33 gives 13.
            int ICON_TARGET_WITDH = (int) (10 * context.getResources()
                    .getDisplayMetrics().density);
            Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH,
                    R.drawable.music);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_delete:
                if (onItemButtonClicker != null) {
                    // The tag must be an Integer holding the row position, or the cast throws.
                    onItemButtonClicker.deleteItem((int) v.getTag());
                }
                break;

            default:
                break;
        }
    }

    public void setOnItemButtonClick(MusicItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }

    public interface MusicItemButtonClicker {
        void deleteItem(int position);
    }
}
