/*
 * Shows a list of FmInfo entries in a list widget, one row each with a name, a value and a delete
 * icon, using the view-holder pattern. An edit flag set through changeImageVisable shows or hides
 * the delete icons on all rows and refreshes the list. Clicking an icon reaches onClick, which
 * reports the row position stored in the icon's tag to the registered FmItemButtonClicker.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.FmInfo;

import java.util.ArrayList;

public class FmListAdapter extends BaseAdapter implements  View.OnClickListener{

    private ArrayList<FmInfo> adapterList;

    private Context mContext;
    private ViewHolder holder;
    private FmItemButtonClicker fmItemButtonClicker;

    private LayoutInflater mInflater;


    /**
     * 0 hides every delete icon; any other value shows them.
     */
    private int edit = 0;


    public FmListAdapter(Context context, ArrayList<FmInfo> list) {
        this.mContext = context;
        this.adapterList = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return adapterList.size();
    }

    public Object getItem(int position) {
        return adapterList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fm_list_items, null);
            holder.fmNameView = (TextView) convertView.findViewById(R.id.fm_name);
            holder.fmValueView = (TextView) convertView.findViewById(R.id.fm_add);
            holder.deivderImageTop = (ImageView) convertView.findViewById(R.id.devider);
            holder.deviderImageBottom = (ImageView) convertView.findViewById(R.id.devider1);
            holder.fmDelImg = (ImageView) convertView.findViewById(R.id.fm_del);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // The adapter itself is the click listener. The position is re-tagged on each bind because
        // a recycled row may now stand at another position.
        holder.fmDelImg.setOnClickListener(this);
        holder.fmDelImg.setTag(position);
        // Only the first row shows the top divider; every row shows the bottom one.
        if (position == 0) {
            holder.deivderImageTop.setVisibility(View.VISIBLE);
            holder.deviderImageBottom.setVisibility(View.VISIBLE);
        } else {
            holder.deivderImageTop.setVisibility(View.GONE);
            holder.deviderImageBottom.setVisibility(View.VISIBLE);
        }

        // Set on every bind so recycled rows pick up the current edit flag.
        if(edit == 0) {
            holder.fmDelImg.setVisibility(View.GONE);
        }else{
            holder.fmDelImg.setVisibility(View.VISIBLE);
        }

        holder.fmNameView.setText(adapterList.get(position).getFmName());
        holder.fmValueView.setText(adapterList.get(position).getFmValue());
        return convertView;
    }

    private class ViewHolder {
        TextView fmNameView;
        TextView fmValueView;
        ImageView deivderImageTop;
        ImageView deviderImageBottom;
        ImageView fmDelImg;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fm_del) {
            if (fmItemButtonClicker != null) {
                // Unboxes the Integer tag that getView set to the row position.
                fmItemButtonClicker.onClickDel((int) v.getTag());
            }
        }

    }

    public interface FmItemButtonClicker {
        void onClickDel(int pos);
    }

    public void setFmItemButtonClicker(FmItemButtonClicker fmItemButtonClicker) {
        this.fmItemButtonClicker = fmItemButtonClicker;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the new flag reaches their delete icons at
     * once.
     */
    public void changeImageVisable(int e){
        this.edit = e;
        notifyDataSetChanged();
    }
}
