package cn.ixredor.jsb.common.remoteutil;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * 按首字母分组的品牌/型号列表：每组第一行上方显示组的字母。
 * getPositionForSection 给出某个字母第一次出现的位置，供字母条跳转。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /** 数据变了（排序、过滤）时换上新表 */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            viewHolder.tvLetter = new TextView(mContext);
            viewHolder.tvLetter.setBackgroundColor(0xFFE0E0E0);
            viewHolder.tvLetter.setTextColor(0xFF454545);
            viewHolder.tvLetter.setPadding((int) (10 * density), (int) (4 * density), 0, (int) (4 * density));
            viewHolder.tvTitle = new TextView(mContext);
            viewHolder.tvTitle.setTextColor(Color.BLACK);
            viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvTitle.setPadding((int) (10 * density), (int) (12 * density), 0, (int) (12 * density));
            layout.addView(viewHolder.tvLetter);
            layout.addView(viewHolder.tvTitle);
            view = layout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final SortModel mContent = list.get(position);
        // 某组的第一项显示组的字母
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getName());
        return view;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /** 第 position 项所在组的字母（char 值） */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /** 首字母为 section 的第一项的位置，没有时为 -1 */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
