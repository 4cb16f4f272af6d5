/*
 * Binds a list of NewsCategory items to rows that show each category name. Views are reused
 * through a ViewHolder kept in the row's tag. Taps on a name are passed to an optional listener as
 * the row position, which is read from the name view's tag.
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
import cn.ixredor.remotecontrol.json.NewsCategory;

import java.util.List;

public class NewsCategoryAdapter extends BaseAdapter implements
        View.OnClickListener {
    private static final String TAG = "NewsCategoryAdapter";
    private Context context;
    class ViewHolder {
        TextView topName;
        ImageView deviderImage2;
    }

    /**
     * Stored and returned by its accessors only; nothing here reads it while binding rows.
     */
    private String selectItem;
    
    private List<NewsCategory> newsCategoryList;
    public NewsCategoryAdapter(Context context, List<NewsCategory> newsCategory) {
        this.context = context;
        this.newsCategoryList = newsCategory;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger a
     * refresh.
     */
    public void setListItem(List<NewsCategory> listMusic) {

        newsCategoryList = listMusic;
    }

    @Override
    public int getCount() {
        return newsCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return  newsCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag; a new row is inflated and its
        // holder attached so later binds can skip findViewById.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.special_items, null);
            viewHolder = new ViewHolder();

            viewHolder.topName = (TextView) convertView
                    .findViewById(R.id.special_name);
            convertView.setTag(viewHolder);
      
            viewHolder.deviderImage2 = (ImageView) convertView
                    .findViewById(R.id.devider1);
            
      }
        	if (position == 0) {
        	viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        	} else {
        	viewHolder.deviderImage2.setVisibility(View.VISIBLE);
        	}
     
        // The position is stored on the name view so onClick can report which row was tapped.
        viewHolder.topName.setTag(position);
        // The click handler is attached only if a listener is set when the row is bound; rows
        // bound earlier keep no handler.
        if (onClickListenerBtn != null) {
            viewHolder.topName.setOnClickListener(this);
        }
        
        NewsCategory newsCategory =  newsCategoryList.get(position);
        viewHolder.topName.setText(newsCategory.categoryName);
        
        return convertView;
    }

    public void setSelectItem(String music) {
        selectItem = music;
    }
    public  String getSelectItem() {
        return  selectItem;
    }

 
     @Override
     public void onClick(View v) {
     	switch (v.getId()) {
     	case R.id.special_name:
  	      if (onClickListenerBtn != null) {
  	    	  // The tag always holds the Integer position set in getView, so the cast and unboxing
  	    	  // match.
  	    	  onClickListenerBtn.onClick((Integer) v.getTag());
  	      	}
     	     
     		break;
     	
     	default:
     		break;
     		}
     }

    // 按钮监听接口
    public interface NewsCategoryOnClickListenerBtn {
        public void onClick(int i);
    }
   
    private NewsCategoryOnClickListenerBtn onClickListenerBtn;

    public void setOnClickListenerBtn(NewsCategoryOnClickListenerBtn l) {
        this.onClickListenerBtn = l;
    }
    
}
