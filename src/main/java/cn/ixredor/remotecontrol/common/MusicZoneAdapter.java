/*
 * Builds the list rows for music zones, where each row shows a zone's name, room icon, power
 * switch and a line about what is playing, plus a hidden action bar with rename, settings,
 * all-control and bind buttons. getView reads the adapter's list and shared state on the
 * application object (login flag, host list, qplayHostIp and local music list) to choose each
 * view's visibility and text. Every button carries its row position as a tag and routes clicks
 * through onClick to a single registered MusicZoneItemButtonClicker, which receives only that
 * position. mLastPosition names the one row whose action bar is open, and changeImageVisable
 * toggles it and redraws.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MusicZoneAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "MusicZoneAdapter";
    /**
     * Position of the row whose action bar (the hint layout) is shown, or -1 for none. It is
     * public and has a setter, so code outside the adapter can open or close a row directly.
     */
    public int mLastPosition = -1;
    /**
     * Room icon drawable IDs in the order of MusicZoneUtils' image array; a zone's image id is
     * used directly as an index into this list.
     */
    LinkedList<Integer> iconLists = null;
    private Context mContext;
    private ArrayList<MusicZoneInfo> adapterList;
    private LayoutInflater mInflater;
    private IxredorApplication application;
    /**
     * Holder for the row most recently built; each getView call overwrites it, so it is only
     * meaningful within that call.
     */
    private ViewHolder holder;
    private MusicZoneItemButtonClicker onItemButtonClicker;
    /**
     * Picks the text colour of the zone and music names in getView: 1 gives grey, any other value
     * white.
     */
    int flag;

    public MusicZoneAdapter(Context context, ArrayList<MusicZoneInfo> listInfos, int flag) {
        mContext = context;
        adapterList = listInfos;
        // The IDs are copied into the LinkedList, so the icon list is fixed at construction and
        // does not follow later calls that replace MusicZoneUtils' static array.
        Integer[] musicZoneimage = MusicZoneUtils.getMusicZoneImgId();
        List<Integer> iconList1 = Arrays.asList(musicZoneimage);
        iconLists = new LinkedList<Integer>(iconList1);
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application object supplies the login flag, host list, qplayHostIp and local music
        // list that getView reads.
        application = (IxredorApplication) context.getApplicationContext();
        this.flag = flag;
    }

    public void setmLastPosition(int lastPosition) {
        this.mLastPosition = lastPosition;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view's tag was set to its row position in getView, so the int cast
        // recovers which zone was clicked; clicks are dropped silently while no clicker is
        // registered. The arrow only forwards the position to the clicker's changeImageVisable,
        // and this adapter's own changeImageVisable runs only if something calls it.
        switch (v.getId()) {
            case R.id.music_zone_switch:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.openPositionMusicZone((int) v.getTag());
                break;
            case R.id.music_zone_arrow:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.changeImageVisable((int) v.getTag());
                break;
            case R.id.music_zone_updatename:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.onClickUpdateName((int) v.getTag());
                break;
            case R.id.music_zone_setting:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.onClickOtherSet((int) v.getTag());
                break;
            case R.id.music_zone_allcontrol:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.onClickAllControl((int) v.getTag());
                break;
            case R.id.music_zone_bind:
                if (onItemButtonClicker != null)
                    onItemButtonClicker.onClickBindDevice((int) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call and the incoming
        // convertView is replaced, so no state carries over from an earlier row.
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.music_zone_items, null);
        holder.musicZoneNameTextView = (TextView) convertView.findViewById(R.id.music_zone_name);
        holder.musicNameTextView = (TextView) convertView.findViewById(R.id.music_name);
        holder.switchImageView = (TextView) convertView.findViewById(R.id.music_zone_switch);
        holder.updateNameText = (TextView) convertView.findViewById(R.id.music_zone_updatename);
        holder.otherSetText = (TextView) convertView.findViewById(R.id.music_zone_setting);
        holder.allControlText = (TextView) convertView.findViewById(R.id.music_zone_allcontrol);
        holder.typeImageView = (ImageView) convertView.findViewById(R.id.music_zone_type);
        holder.arrowImageView = (ImageView) convertView.findViewById(R.id.music_zone_arrow);
        holder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
        holder.dotImageView = (ImageView) convertView.findViewById(R.id.music_zone_dot);
        holder.hint = (LinearLayout) convertView.findViewById(R.id.hint_layout);
        holder.ivBindLine = (ImageView) convertView.findViewById(R.id.iv_bind_line);
        holder.bindText = (TextView) convertView.findViewById(R.id.music_zone_bind);
        convertView.setTag(holder);
        if (flag == 1) {
            holder.musicZoneNameTextView.setTextColor(Color.GRAY);
            holder.musicNameTextView.setTextColor(Color.GRAY);
        } else {
            holder.musicZoneNameTextView.setTextColor(Color.WHITE);
            holder.musicNameTextView.setTextColor(Color.WHITE);
        }

        // Only the row equal to mLastPosition shows the action bar; with -1 no position matches,
        // so every bar is hidden.
        if (position == mLastPosition) {
            holder.hint.setVisibility(View.VISIBLE);
        } else {
            holder.hint.setVisibility(View.GONE);
        }

        MusicZoneInfo musicZone = adapterList.get(position);
        // These tags are what onClick casts to int; a button without a tag would give a null and
        // fail on that cast.
        holder.switchImageView.setTag(position);
        holder.arrowImageView.setTag(position);
        holder.otherSetText.setTag(position);
        holder.allControlText.setTag(position);
        holder.updateNameText.setTag(position);
        holder.bindText.setTag(position);

        holder.bindText.setOnClickListener(this);
        holder.switchImageView.setOnClickListener(this);
        holder.arrowImageView.setOnClickListener(this);
        holder.updateNameText.setOnClickListener(this);
        holder.otherSetText.setOnClickListener(this);
        holder.allControlText.setOnClickListener(this);
        // With no host record the row shows neither the dot nor the bind button and its divider.
        if (musicZone.getHost() != null) {
            // An isLan value of 1 hides the dot; any other value shows it.
            if (musicZone.getHost().getIsLan() == 1) {
                holder.dotImageView.setVisibility(View.INVISIBLE);
            } else {
                holder.dotImageView.setVisibility(View.VISIBLE);
            }
            // The bind button and its divider appear only when the user is logged in and the host
            // is bound neither remotely nor remotely by another; any one of these three conditions
            // hides both.
            if (musicZone.getHost().getIsBindRemote() == 1 || musicZone.getHost().getIsBindRemoteByOther() == 1 || !application.hasLogined) {
                holder.bindText.setVisibility(View.GONE);
                holder.ivBindLine.setVisibility(View.GONE);
            } else {
                holder.bindText.setVisibility(View.VISIBLE);
                holder.ivBindLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dotImageView.setVisibility(View.INVISIBLE);
            holder.bindText.setVisibility(View.GONE);
            holder.ivBindLine.setVisibility(View.GONE);
        }
        // A non-zero image id indexes the icon list directly, so id 0 always shows the teahouse
        // drawable rather than the list's first icon, and an id above 35 is past the end of the
        // 36-entry list.
        if (musicZone.getImgId() != 0) {
            holder.typeImageView.setImageResource(iconLists.get(musicZone.getImgId()));
        } else {
            holder.typeImageView.setImageResource(R.drawable.teahouse);
        }
        holder.musicZoneNameTextView.setText(musicZone.getMusicZoneName());
        // Power value 1 draws the open switch with its text padded to the left; any other value
        // draws the closed switch padded right and clears the music line.
        if (musicZone.getIsPowerOn() == 1) {
            holder.switchImageView.setBackgroundResource(R.drawable.open);
            holder.switchImageView.setGravity(Gravity.LEFT);
            holder.switchImageView.setPadding(20, 5, 0, 5);
            // With usb "00" and sound source "2", a known music name is shown as is; otherwise the
            // host type found by zone number chooses the message, e.g. type "7C" gives the no-TF
            // text and an unlisted or null type the no-USB text.
            if ("00".equalsIgnoreCase(musicZone.getUsb()) && "2".equals(musicZone.getSoundSrc())) {
                String type = HostTypeInfo(musicZone.getNo());
                if (musicZone.getMusicName() != null) {
                    holder.musicNameTextView.setText(musicZone.getMusicName());
                } else {
                    if (type != null && (type.equals("71") || type.equals("7C") || type.equals("7D") || type.equals("0F") || type.equals("73"))) {
                        holder.musicNameTextView.setText(R.string.music_zone_no_tf);
                    } else {
                        holder.musicNameTextView.setText(R.string.music_zone_no_usb);
                    }
                }
            } else {
                // Outside that case the music name still wins; without one, sound source "0", "1",
                // "3", "4" or "D" (case ignored) picks a source label, and any other code leaves
                // the text as inflated.
                if (musicZone.getMusicName() != null) {
                    holder.musicNameTextView.setText(musicZone.getMusicName());
                } else {
                    if (musicZone.getSoundSrc() != null) {
                        if (musicZone.getSoundSrc().equalsIgnoreCase("0")) {
                            holder.musicNameTextView.setText(R.string.play_music_CD_play);
                        } else if (musicZone.getSoundSrc().equalsIgnoreCase("3")) {
                            holder.musicNameTextView.setText(R.string.play_music_Aux_Play);
                        } else if (musicZone.getSoundSrc().equalsIgnoreCase("1")) {
                            holder.musicNameTextView.setText(R.string.play_music_FM_Play);
                        } else if (musicZone.getSoundSrc().equalsIgnoreCase("4")) {
                            holder.musicNameTextView.setText(R.string.play_music_Bluetooth_Play);
                        } else if (musicZone.getSoundSrc().equalsIgnoreCase("D")) {
                            holder.musicNameTextView.setText(R.string.play_music_sd_Play);
                        }
                    } else {
                        // With no sound source at all, only a host that Utils.isYHost accepts and
                        // whose usb value is "00" gets the no-USB message.
                        String type = HostTypeInfo(musicZone.getNo());
                        if (Utils.isYHost(type)) {
                            if ("00".equalsIgnoreCase(musicZone.getUsb())) {
                                holder.musicNameTextView.setText(R.string.music_zone_no_usb);
                            }
                        }

                    }

                }
            }
            // For the zone on qplayHostIp, the name chosen above is replaced by the name of a
            // local track whose path contains the zone's music name; when several paths match, the
            // last one in localMusicList wins, and a null music name matches nothing.
            if (musicZone.getHostIP() != null && musicZone.getHostIP().equalsIgnoreCase(application.qplayHostIp)) {
                for (Music music : application.localMusicList) {
                    if (music.getPath() != null && musicZone.getMusicName() != null && music.getPath().contains(musicZone.getMusicName())) {
                        holder.musicNameTextView.setText(music.getMusicName());
                    }
                }
            }
        } else {
            holder.switchImageView.setBackgroundResource(R.drawable.close);
            holder.switchImageView.setGravity(Gravity.RIGHT);
            holder.switchImageView.setPadding(0, 5, 20, 5);
            holder.musicNameTextView.setText("");
        }
        return convertView;
    }

    /**
     * Linear search of the application's host list by device number, returning the first match's
     * host type, or null when the list is null, empty or has no match.
     */
    private String HostTypeInfo(String no) {
        SearchHostInfo hostinfo = null;
        if (application.hostList != null && application.hostList.size() > 0) {
            for (int i = 0; i < application.hostList.size(); i++) {
                hostinfo = application.hostList.get(i);
                if (hostinfo.getNo().equals(no)) {
                    return hostinfo.getHostType();
                }
            }
        }
        return null;
    }

    public void setOnItemButtonClick(MusicZoneItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }

    /**
     * Tapping the open row closes it, and tapping another row opens that one instead, so at most
     * one bar is open: with mLastPosition 2, position 2 gives -1 and position 4 gives 4.
     * notifyDataSetChanged then makes every visible row redraw with the new state.
     */
    public void changeImageVisable(int position) {
        if (position != mLastPosition) {
            mLastPosition = position;
        } else {
            mLastPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Views of one row, found by id once per getView call.
     */
    private class ViewHolder {
        TextView musicZoneNameTextView;
        TextView musicNameTextView;
        TextView switchImageView;
        ImageView typeImageView;
        ImageView arrowImageView;
        ImageView deviderImage2;
        ImageView dotImageView;
        TextView updateNameText;
        TextView bindText;
        TextView otherSetText;
        TextView allControlText;
        ImageView ivBindLine;
        LinearLayout hint;
    }

    /**
     * Callbacks for the row buttons, each given the row position, which indexes the list passed to
     * the constructor.
     */
    public interface MusicZoneItemButtonClicker {
        void openPositionMusicZone(int position);

        void changeImageVisable(int position);

        void onClickUpdateName(int position);

        void onClickBindDevice(int position);

        void onClickAllControl(int position);

        void onClickOtherSet(int position);
    }
}
