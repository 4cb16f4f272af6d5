/*
 * Lists discovered hosts (SearchHostInfo) with one text row each, labelled as the type name, an
 * underscore, the host name, and a bind status in Chinese. The status comes first from the host's
 * own bind flags and is then forced to the bound label when the application's bindUUidList holds
 * the host's UUID. getTypeName turns the hostType code into a display name, and for some codes it
 * picks between two names according to the host's customMade value.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;

public class BindAdapter extends BaseAdapter {
    private ArrayList<SearchHostInfo> bindList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The shared holder is reassigned on every getView call and is only meaningful within that
     * call.
     */
    private ViewHolder holder;


    public BindAdapter(Context c, ArrayList<SearchHostInfo> bindList) {
        mContext = c;
        this.bindList = bindList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return bindList.size();
    }

    @Override
    public Object getItem(int position) {
        return bindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its holder cached only when bindList is non-null; otherwise
        // the holder reused below is whatever an earlier call left behind.
        if (convertView == null ) {
            if(bindList != null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.unbind_list_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchHostInfo host = bindList.get(position);
        // A nonzero isBindRemoteByOther takes precedence and shows the bound-by-another-account
        // label; otherwise an isBindRemote of 1 shows bound and any other value shows unbound.
        if (host.getIsBindRemoteByOther() == 0) {
            if (host.getIsBindRemote() == 1) {
                holder.nameText.setText(getTypeName(host) + "_" + host.getHostName() + "(已绑定)");
            } else {
                holder.nameText.setText(getTypeName(host) + "_" + host.getHostName() + "(未绑定)");
            }
        } else {
            holder.nameText.setText(getTypeName(host) + "_" + host.getHostName() + "(已被其他账号绑定)");
        }
        // This check runs last, so a UUID found in bindUUidList overrides both flags, including
        // the other-account label.
        if(IxredorApplication.getInstance().bindUUidList.contains(host.getUuid())){
            holder.nameText.setText(getTypeName(host) + "_" + host.getHostName() + "(已绑定)");
        }

        return convertView;
    }
    /**
     * Runs case-insensitive equality checks on hostType in order, where the first match wins and
     * several codes can share a name; any unlisted code, including a null one, since
     * equalsIgnoreCase(null) is false, falls through to the final default name.
     */
    private String getTypeName(SearchHostInfo host) {
        boolean isIxredor = true;
        // isIxredor becomes false only when customMade equals this string ignoring case; a null or
        // any other value keeps the first name of each two-way choice.
        if ("J.S.Bach".equalsIgnoreCase(host.getCustomMade())) {
            isIxredor = false;
        }
        String name = "";
        if ("10".equalsIgnoreCase(host.getHostType()) || "0E".equalsIgnoreCase(host.getHostType())) {
            name = "中控主机";
        } else if ("71".equalsIgnoreCase(host.getHostType())) {
            name = "T3";
        } else if ("7C".equalsIgnoreCase(host.getHostType())) {
            name = "I31";
        } else if ("7D".equalsIgnoreCase(host.getHostType()) || "0F".equalsIgnoreCase(host.getHostType())) {
            name = "I32";
        } else if ("72".equalsIgnoreCase(host.getHostType())) {
            // For this code, and for 79, 7A, 61, 64, 58 and 59, the name depends on isIxredor; the
            // second-choice branches of 61 and 64 yield the same label.
            if (isIxredor) {
                name = "Y4";
            } else {
                name = "S840";
            }
        } else if ("73".equalsIgnoreCase(host.getHostType())) {
            name = "W5";
        } else if ("74".equalsIgnoreCase(host.getHostType())) {
            name = "Y2";
        } else if ("77".equalsIgnoreCase(host.getHostType())) {
            name = "Y1";
        } else if ("79".equalsIgnoreCase(host.getHostType())) {
            if (isIxredor) {
                name = "Y6";
            } else {
                name = "S860";
            }
        }else if ("7A".equalsIgnoreCase(host.getHostType())) {
            if (isIxredor) {
                name = "Y8";
            } else {
                name = "S880";
            }
        } else if ("75".equalsIgnoreCase(host.getHostType())) {
            name = "红外控制器";
        }
        else if ("76".equalsIgnoreCase(host.getHostType())) {
            name = "云门铃";
        } else if ("55".equalsIgnoreCase(host.getHostType()) || "56".equalsIgnoreCase(host.getHostType())
                || "57".equalsIgnoreCase(host.getHostType()) || "62".equalsIgnoreCase(host.getHostType())) {
            name = "B5";
        } else if ("60".equalsIgnoreCase(host.getHostType())) {
            name = "I7";
        } else if ("63".equalsIgnoreCase(host.getHostType())) {
            name = "I10";
        } else if ("61".equalsIgnoreCase(host.getHostType())) {
            if (isIxredor) {
                name = "I72";
            } else {
                name = "S820";
            }
        }else if ("616".equalsIgnoreCase(host.getHostType())) {
                name = "B2";
            }
        else if ("64".equalsIgnoreCase(host.getHostType())) {
            if (isIxredor) {
                name = "I12";
            } else {
                name = "S820";
            }
        } else if ("58".equalsIgnoreCase(host.getHostType()) || "59".equalsIgnoreCase(host.getHostType())) {
            if (isIxredor) {
                name = "I5";
            } else {
                name = "S810";
            }
        } else if ("40".equalsIgnoreCase(host.getHostType())) {
            name = "BT";
        } else {
            // The fallback label for every hostType not matched above.
            name = "A61";
        }

        return name;
    }

    private class ViewHolder {
        TextView nameText;
    }

}
