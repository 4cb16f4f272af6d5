/*
 * Binds a list of saved FM entries to rows, each showing the frequency label plus delete and edit
 * icons. getView reuses row views through a tagged ViewHolder and stores the row position in each
 * icon's tag. The adapter itself listens to both icons. onClick reads that position back and
 * passes it to the FmListOnClickListenerBtn set by the caller, so the caller decides what delete
 * or edit does with that index.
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
import cn.ixredor.jsb.network.CeilingFmInfo;

import java.util.List;

/**
 * Description: 吸顶音箱FM列表Adapter
 */

public class CeilingFmListAdapter extends BaseAdapter implements View.OnClickListener{
    private static final String TAG=CeilingFmListAdapter.class.getSimpleName();

    private Context context;
    private List<CeilingFmInfo> listMusic;
    /**
     * Only stored and returned through setSelectItem/getSelectItem; no row rendering reads it.
     */
    private String selectItem;
    private FmListOnClickListenerBtn onClickListenerBtn;

    public CeilingFmListAdapter(Context context, List<CeilingFmInfo> listMusic) {
        this.context = context;
        this.listMusic = listMusic;
    }

    /**
     * Swaps the list reference only; nothing here asks the view to redraw.
     */
    public void setListItem(List<CeilingFmInfo> listMusic){
        this.listMusic = listMusic;
    }

    @Override
    public int getCount() {
        // listMusic must be non-null, whether it comes from the constructor or setListItem.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the child lookups happen
        // once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the root's layout_* attributes are not applied against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.ceiling_fmlist_items, null);
            viewHolder = new ViewHolder();
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.ceiling_name);
            viewHolder.delImg = (ImageView) convertView.findViewById(R.id.ceiling_delete);
            viewHolder.editImg =  (ImageView) convertView.findViewById(R.id.ceiling_edit);
            viewHolder.deviderImage =  (ImageView) convertView.findViewById(R.id.devider);
            viewHolder.deviderImage2 =  (ImageView) convertView.findViewById(R.id.devider1);
            convertView.setTag(viewHolder);
        }
        // Only the first row shows the first divider; every row shows the second.
        if (position == 0) {
            viewHolder.deviderImage.setVisibility(View.VISIBLE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deviderImage.setVisibility(View.GONE);
            viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        }

        CeilingFmInfo fmInfo = listMusic.get(position);
       // Only a non-null entry with a non-zero value writes the label; otherwise the label is
       // cleared.
       if(fmInfo!=null&&fmInfo.getFmName()!=0){
           // Divides the stored value by ten as a float, for example 1015 becomes 101.5 and the
           // label reads FM101.5.
           float  fmFreq = Float.valueOf(fmInfo.getFmName())/10;
           viewHolder.albumName.setText("FM"+fmFreq);
       } else {
           viewHolder.albumName.setText("");
       }

        // The position travels in the view's tag so the shared onClick can tell which row was
        // tapped.
        viewHolder.delImg.setTag(position);
        viewHolder.editImg.setTag(position);
        viewHolder.delImg.setOnClickListener(this);
        viewHolder.editImg.setOnClickListener(this);
        return convertView;
    }

    public void setSelectItem(String id) {
        selectItem = id;
    }

    public String getSelectItem() {
        return selectItem;
    }

    class ViewHolder {
        TextView albumName;
        ImageView  delImg,editImg;
        ImageView deviderImage,deviderImage2;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed position from getView, which the cast unboxes; without a
        // listener the tap is ignored.
        switch (v.getId()){
            case R.id.ceiling_delete:
                if (onClickListenerBtn != null) {
                    onClickListenerBtn.delFm((int) v.getTag());
                }
                break;
            case R.id.ceiling_edit:
                if (onClickListenerBtn != null) {
                    onClickListenerBtn.editFm((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    public void setOnClickListenerBtn(FmListOnClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }


    /**
     * The int passed to both methods is the row position, not an identifier stored in the entry.
     */
    public interface FmListOnClickListenerBtn {
        void delFm(int id);

        void editFm(int id);

    }




}
