/*
 * Binds a list of label strings to ListView rows, each showing the label in white and an icon
 * picked by comparing the label with localized string resources. Icon taps reach this adapter's
 * onClick, which reads the row position from the view's tag and passes it to the registered
 * MainItemClickListenerBtn. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.ArrayList;

public class MainActivityAdapter extends BaseAdapter implements View.OnClickListener {  //listview的数据绑定需要继承Baseadapter
    private static final String TAG = "RecommandAdapter";
    private Context context;
    /**
     * The caller's list object itself is kept, so getCount and getView read whatever it holds at
     * the time.
     */
    private ArrayList<String> list;

    public MainActivityAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list=list;
    }

    private MainItemClickListenerBtn onClickListenerBtn;

    @Override
    public void onClick(View v) {
        // Only the icon carries this listener, set in getView; its tag holds the row position as
        // an Integer, unboxed by the cast.
        switch (v.getId()) {
            case R.id.item_image:
                if (onClickListenerBtn != null) {
                    onClickListenerBtn.onClick((int) v.getTag());
                }
                break;
        }
    }
    //充当一个桥梁，把所点击的事件传到使用此自定义适配器的类
    public interface MainItemClickListenerBtn {
        public void onClick(int position);
    }

    /**
     * May be null, in which case icon taps are ignored.
     */
    public void setOnClickListenerBtn(MainItemClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {        //所选中的列表在第几条
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already has its holder and click listener, so only inflation and lookup
        // are skipped; every per-row value below must be set again on each bind.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_follow_items, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.item_image);
            // The adapter itself is the one listener shared by every row's icon.
            viewHolder.iconImg.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        // Positions are tagged again on each bind because a recycled row may last have shown
        // another position.
        viewHolder.name.setTag(position);
        viewHolder.name.setTextColor(Color.WHITE);
        viewHolder.name.setText(list.get(position));
        viewHolder.iconImg.setTag(position);
        // The first match wins: a label equal to getString(R.string.MusicTXT) gets
        // main_music_selector. A label matching none keeps whatever image the recycled view last
        // showed.
        if(list.get(position).equals(context.getString(R.string.RecommandTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_recommand_selector);

        }else if(list.get(position).equals(context.getString(R.string.MusicTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_music_selector);

        }else if(list.get(position).equals(context.getString(R.string.ControlTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_ctrl_selector);

        }else if(list.get(position).equals(context.getString(R.string.SceneTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_scene_selector);

        }else if(list.get(position).equals(context.getString(R.string.SecurityTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_security_selector);

        }else if(list.get(position).equals(context.getString(R.string.LightTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_light_selector);

        }else if(list.get(position).equals(context.getString(R.string.CurtionTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_curtion_selector);

        }else if(list.get(position).equals(context.getString(R.string.TheaterTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_theather_selector);

        }else if(list.get(position).equals(context.getString(R.string.RingTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_ring_selector);

        }else if(list.get(position).equals(context.getString(R.string.AITXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_ring_selector);

        }else if(list.get(position).equals(context.getString(R.string.WENKTXT))){
            viewHolder.iconImg.setImageResource(R.drawable.main_esp);

        }
        return convertView;
    }

    /**
     * Holds the two child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView name;
        ImageView iconImg;
    }
}
