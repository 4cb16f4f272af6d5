/*
 * Renders each RemoteInfoArgButtonListAck as a single-line white TextView whose background shows
 * whether the button's state is 1. Taps on views with id fm_del are forwarded to an
 * AddButtonClicker as a list position. New views take their attributes from the R.layout.textview
 * XML resource rather than being inflated, then get fixed padding, text size and gravity in code.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddButtonAdapter extends BaseAdapter implements OnClickListener {

    private Context mContext;
    /**
     * Held by reference, so the caller's edits appear only after notifyDataSetChanged, for example
     * through changeImageVisable.
     */
    private ArrayList<RemoteInfoArgButtonListAck> buttonList;

    public AddButtonAdapter(Context mContext, ArrayList<RemoteInfoArgButtonListAck> buttonList) {
        this.mContext = mContext;
        this.buttonList = buttonList;
    }

    @Override
    public int getCount() {
        return buttonList.size();
    }

    @Override
    public Object getItem(int position) {
        return buttonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView btnNameTextView;
        if (convertView == null) {
            XmlResourceParser parser = mContext.getResources().getXml(
                    R.layout.textview);
            try {
                // Advances the parser to the first start tag so Xml.asAttributeSet reads that
                // element's attributes. A parse error leaves the parser where it stopped, and the
                // view is built with whatever attributes are there.
                try {
                    int type;
                    do {
                        type = parser.next();
                    } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                } catch (XmlPullParserException | IOException e) {
                    // fall through with the parser at its current position
                }
                AttributeSet attributes = Xml.asAttributeSet(parser);
                btnNameTextView = new TextView(mContext, attributes);
            } finally {
                // Closed in finally so the resource parser is released even if creating the
                // TextView throws.
                parser.close();
            }
            btnNameTextView.setPadding(20, 20, 20, 20);
            // The id is set only when the view is first built, so a recycled view keeps the keyId
            // of the row it was created for.
            btnNameTextView.setId(buttonList.get(position).keyId);
            btnNameTextView.setTextSize(16);
            btnNameTextView.setMaxLines(1);
            btnNameTextView.setGravity(Gravity.CENTER);
            btnNameTextView.setTextColor(Color.WHITE);
            btnNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            btnNameTextView = (TextView) convertView;
        }

        RemoteInfoArgButtonListAck button = buttonList.get(position);
        // Only state 1 selects the alternate selector; every other value, including 0, gets the
        // default one. Both branches run for recycled views too.
        if (button.state == 1) {
            btnNameTextView.setBackgroundResource(R.drawable.infrared_btn_selector2);
        } else {
            btnNameTextView.setBackgroundResource(R.drawable.infrared_btn_selector);
        }

        // onClick casts this position tag back to Integer to report the row.
        btnNameTextView.setTag(position);

        btnNameTextView.setText(buttonList.get(position).name);
        return btnNameTextView;
    }

    private AddButtonClicker addButtonClicker;

    @Override
    public void onClick(View v) {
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

    private class ViewHolder {
        TextView btnNameTextView;

    }

    public void setAddButtonClicker(AddButtonClicker addButtonClicker) {
        this.addButtonClicker = addButtonClicker;
    }

    /**
     * Redraws all rows from buttonList, whatever position is passed.
     */
    public void changeImageVisable(int position) {
        notifyDataSetChanged();
    }
}
