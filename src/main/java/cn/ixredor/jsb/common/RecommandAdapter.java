/*
 * Binds a list of Recommand items to list rows, one row per item in list order. Each row shows the
 * item's title in black and its picture, loaded by Glide. Row views are recycled through a
 * ViewHolder kept in each row's tag, so every bind must reset all the visible state it touches.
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
import cn.ixredor.jsb.json.Recommand;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecommandAdapter extends BaseAdapter {
    private static final String TAG = "RecommandAdapter";
    private Context context;
    //需要绑定的数据
    private ArrayList<Recommand> recommandList;
    private RecommandClickListenerBtn onClickListenerBtn;

    public RecommandAdapter(Context content, ArrayList<Recommand> recommandList) {
        this.context = content;
        this.recommandList = recommandList;
    }

    @Override
    public int getCount() {
        return recommandList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added to or removed from
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries the holder stored when it was first inflated, which
            // avoids repeating the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_items2, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_text2);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.item_image2);
            convertView.setTag(holder);
        }
        // The tag is refreshed on every bind because a recycled row may last have shown a
        // different position.
        holder.name.setTag(position);
        holder.name.setTextColor(0xff000000);//设置字体颜色为黑色
        Recommand recommand = recommandList.get(position);
        holder.name.setText(recommand.title);
        // Glide shows the node_list placeholder until the picture at pictureUrl arrives. Loading
        // into the same ImageView replaces any request still pending from the row's previous
        // position.
        Glide.with(context).load(recommand.pictureUrl).placeholder(R.drawable.node_list).into(holder.iconImg);
        return convertView;
    }

    public void setOnClickListenerBtn (RecommandClickListenerBtn onClickListenerBtn){
        this.onClickListenerBtn = onClickListenerBtn;
    }

    public interface RecommandClickListenerBtn{
        void onClick(int position);
    }


    class ViewHolder {
        TextView name;
        ImageView iconImg;
    }
}
