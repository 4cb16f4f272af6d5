/*
 * Supplies single-line, centred white TextViews for a list of remote-control buttons, one per
 * RemoteInfoArgButtonListAck entry. When no view is recycled, getView builds a TextView from the
 * attributes of the root element in the textview layout resource and then applies fixed padding,
 * size, colour and ellipsizing. Recycled views keep those settings and only get their background,
 * tag and text refreshed. The position stored as the tag is what onClick hands to the
 * AddButtonClicker registered through setAddButtonClicker.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.json.RemoteInfoArgButtonListAck;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddButtonAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Held by reference, not copied, so edits made by the caller appear after
     * notifyDataSetChanged.
     */
    private ArrayList<RemoteInfoArgButtonListAck> buttonList;
    private Context mContext;
    private AddButtonClicker addButtonClicker;

    private ViewHolder holder;
    private class ViewHolder {
        TextView btnNameTextView;
    }
    public AddButtonAdapter(Context c, ArrayList<RemoteInfoArgButtonListAck> buttonList)
    {
        mContext = c;
        this.buttonList = buttonList;
    }

    public int getCount()
    {
        return buttonList.size();
    }

    public Object getItem(int position)
    {
        return buttonList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tmView;
        if (convertView == null){
            AttributeSet attrSet;
            XmlResourceParser xmlResourceParser = mContext.getResources().getXml(R.layout.textview);
            try {
                try {
                    int type;
                    // Skips START_DOCUMENT and any leading events until the root element or the
                    // end of the document is reached, so the attribute set below describes the
                    // root tag.
                    do {
                        type = xmlResourceParser.next();
                    } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                } catch (XmlPullParserException | IOException e) {
                    // fall through with the parser at its current position
                }
                // The attribute set reads from the parser's current element, so it must be taken
                // and used before close() runs in the finally block.
                attrSet = Xml.asAttributeSet(xmlResourceParser);
                tmView = new TextView(mContext, attrSet);
            } finally {
                xmlResourceParser.close();
            }
            tmView.setPadding(20,20,20,20);
            tmView.setId(buttonList.get(position).keyId);
            tmView.setTextSize(16);
            tmView.setMaxLines(1);
            tmView.setGravity(Gravity. CENTER);
            tmView.setTextColor(Color.WHITE);
            tmView.setEllipsize(TextUtils.TruncateAt.END);
        }else{
            tmView = (TextView)convertView;
        }
        RemoteInfoArgButtonListAck button = buttonList.get(position);
        // A state of 1 selects the alternate selector drawable and every other value selects the
        // default one; setting it on each bind keeps a recycled view from showing the previous
        // item's background.
        if (button.state == 1) {
            tmView.setBackgroundResource(R.drawable.infrared_btn_selector2);
        } else {
            tmView.setBackgroundResource(R.drawable.infrared_btn_selector);
        }
        // The position is boxed as an Integer tag, and onClick casts it back.
        tmView.setTag(position);
        tmView.setText(buttonList.get(position).name);

        return tmView;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from a view whose id is R.id.fm_del are forwarded; other ids are ignored,
        // and so is a click made while no clicker is set.
        switch (v.getId()) {
            case R.id.fm_del:
                if (addButtonClicker != null) {
                    addButtonClicker.onClick((Integer) v.getTag());
                }
                break;
        }
    }
    public interface AddButtonClicker {
        void onClick(int position);
    }

    public void setAddButtonClicker(AddButtonClicker addButtonClicker) {
        this.addButtonClicker = addButtonClicker;
    }

    /**
     * The position argument is not used; every row is redrawn through notifyDataSetChanged.
     */
    public void changeImageVisable(int position) {
        notifyDataSetChanged();
    }
}
