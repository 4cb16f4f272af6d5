/*
 * Builds list rows for FmInfo entries, each showing a name and a value, plus a delete icon whose
 * visibility follows the edit flag. changeImageVisable sets that flag and asks the list to redraw.
 * getView then hides the icon when the flag is 0 and shows it otherwise. Each delete icon is
 * tagged with its row position and routed to onClick, which passes that position to the registered
 * FmItemButtonClicker.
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
import cn.ixredor.remotecontrol.network.FmInfo;

import java.util.ArrayList;

public class FmListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<FmInfo> adapterList;
    private FmItemButtonClicker fmItemButtonClicker;
    private ViewHolder holder;
    /**
     * 0 means normal mode with delete icons hidden; any other value shows them.
     */
    private int edit = 0;

    private class ViewHolder {
        TextView fmNameView;
        TextView fmValueView;

        ImageView deivderImageTop;
        ImageView deviderImageBottom;

        ImageView fmDelImg;

    }

    public FmListAdapter(Context context, ArrayList<FmInfo> listInfos) {
        mContext = context;
        adapterList = listInfos;
        // The inflater is fetched once here and reused for every newly created row.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 为了方便编程查找界面和提高显示的性能
        if (convertView == null) {
            holder = new ViewHolder();
            // 开发者自己设计的一个布局
            convertView = mInflater.inflate(R.layout.fm_list_items, null);
            holder.fmNameView = (TextView) convertView
                    .findViewById(R.id.fm_name);
            holder.fmValueView = (TextView) convertView
                    .findViewById(R.id.fm_add);

            holder.deivderImageTop = (ImageView) convertView.findViewById(R.id.devider);
            holder.deviderImageBottom = (ImageView) convertView.findViewById(R.id.devider1);

            holder.fmDelImg = (ImageView) convertView.findViewById(R.id.fm_del);

            // 将holder保存到view中以便复用
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listener and tag are set on every bind, not only at inflation, because a recycled row
        // may now stand for a different position; e.g. a view first used for row 2 and reused for
        // row 7 gets tag 7.
        holder.fmDelImg.setOnClickListener(this);
        holder.fmDelImg.setTag(position);

        // Only row 0 shows the top divider; every row keeps its bottom one.
        if (position == 0) {
            holder.deivderImageTop.setVisibility(View.VISIBLE);
            holder.deviderImageBottom.setVisibility(View.VISIBLE);

        } else {
            holder.deivderImageTop.setVisibility(View.GONE);
            holder.deviderImageBottom.setVisibility(View.VISIBLE);
        }


        if (edit == 0) {
            holder.fmDelImg.setVisibility(View.GONE);
        } else {
            holder.fmDelImg.setVisibility(View.VISIBLE);
        }

        // 设置文字
        holder.fmNameView.setText(adapterList.get(position).getFmName());
        holder.fmValueView.setText(adapterList.get(position).getFmValue());


        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_del:
                if (fmItemButtonClicker != null) {
                    // Reads back the Integer position set in getView; with no clicker registered,
                    // the click is ignored.
                    fmItemButtonClicker.onClickDel((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }


    public void setFmItemButtonClicker(FmItemButtonClicker fmItemButtonClicker) {
        this.fmItemButtonClicker = fmItemButtonClicker;
    }

    public interface FmItemButtonClicker {
        void onClickDel(int position);

    }

    public void changeImageVisable(int position) {
        // The value becomes the edit flag for all rows, not one row's state; notifyDataSetChanged
        // makes every visible row rebind with the new icon visibility.
        edit = position;
        notifyDataSetChanged();

    }
}
