/*
 * Declares a list adapter that also maps each item position to a header id and a header view.
 */
package cn.ixredor.jsb.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);

}
