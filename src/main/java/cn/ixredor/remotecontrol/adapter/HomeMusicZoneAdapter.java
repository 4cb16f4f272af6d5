/*
 * Feeds a home-screen RecyclerView that mixes three kinds of rows from one HomeInfoTypeI list: a
 * camera entry, music zone cards and other shortcut tiles. getItemViewType asks each item for its
 * home type, and onCreateViewHolder inflates the matching layout for the three HomeTypeCommon
 * codes. onBindViewHolder fills a holder only when the holder class and the item class agree.
 * Music cards show power, playback, source and mute state read from MusicZoneInfo. Clicks go to a
 * single OnZoneItemClickListener set through setOnZoneItemClickListener, and until one is set they
 * do nothing.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.bean.home_music_zone.CameraInfo;
import cn.ixredor.remotecontrol.bean.home_music_zone.HomeInfoTypeI;
import cn.ixredor.remotecontrol.bean.home_music_zone.HomeTypeCommon;
import cn.ixredor.remotecontrol.bean.home_music_zone.OtherZoneInfo;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.weight.MarqueeText;

import java.util.List;

public class HomeMusicZoneAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in. It is read on every count, type and bind call, so
     * the caller changes it and then notifies the adapter.
     */
    private List<HomeInfoTypeI> mdata;
    private Context mContext;

    private OnZoneItemClickListener mOnZoneItemClickListener;

    public HomeMusicZoneAdapter(Context context, List<HomeInfoTypeI> list) {
        mContext = context;
        mdata = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        RecyclerView.ViewHolder holder = null;
        View view = null;
        // The three branches must match the codes items return from getHomeType; any other code
        // leaves holder null.
        if (viewType == HomeTypeCommon.HOME_TYPE_CAMERA) {
            view = inflater.inflate(R.layout.layout_camera_item, parent, false);
            holder = new CameraViewHolder(view);
        } else if (viewType == HomeTypeCommon.HOME_TYPE_MUSIC) {
            view = inflater.inflate(R.layout.layout_music_item, parent, false);
            holder = new MusicZoneViewHolder(view);
        } else if (viewType == HomeTypeCommon.HOME_TYPE_OTHER) {
            view = inflater.inflate(R.layout.layout_other_item, parent, false);
            holder = new OtherViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item and holder are matched with instanceof, so an item whose class does not fit the
        // holder's type binds nothing.
        HomeInfoTypeI homeInfoTypeI = mdata.get(position);
        if (holder instanceof CameraViewHolder) {
            if (homeInfoTypeI instanceof CameraInfo) {
                CameraInfo cameraInfo = (CameraInfo) homeInfoTypeI;
                // The camera icon is made visible and wired up only when the camera list has
                // entries. A tap hands the whole CameraInfo to the listener.
                if (cameraInfo.cameras.size() > 0) {
                    ((CameraViewHolder) holder).mIvCamera.setVisibility(View.VISIBLE);
                    ((CameraViewHolder) holder).mIvCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnZoneItemClickListener != null) {
                                mOnZoneItemClickListener.onCameraClick(cameraInfo);
                            }
                        }
                    });
                }

            }
        } else if (holder instanceof MusicZoneViewHolder) {
            if (homeInfoTypeI instanceof MusicZoneInfo) {
                MusicZoneInfo info = (MusicZoneInfo) homeInfoTypeI;
                MusicZoneViewHolder viewHolder = (MusicZoneViewHolder) holder;
                viewHolder.mTvMusicZoneName.setText(info.getMusicZoneName());
                viewHolder.mTvMusicName.setText(info.getMusicName());
                // Power value 1 means on: the label switches to the turn-off text in the main
                // colour, the icon switches to the on selector, and the mask over the card is
                // hidden. Any other value shows the turn-on text in white with the mask visible.
                if (info.getIsPowerOn() == 1) {
                    viewHolder.mTvOffOn.setText("关机");
                    viewHolder.mRlMask.setVisibility(View.GONE);
                    viewHolder.mTvOffOn.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    viewHolder.mIvOffOn.setImageResource(R.drawable.home_on_selector);
                } else {
                    viewHolder.mTvOffOn.setText("开机");
                    viewHolder.mRlMask.setVisibility(View.VISIBLE);
                    viewHolder.mTvOffOn.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.mIvOffOn.setImageResource(R.drawable.home_off_selector);
                }

                // The play-state label is always hidden here, although its text is still set
                // below.
                viewHolder.mTvPlayState.setVisibility(View.GONE);

                // The cast needs the iv_state image in layout_music_item to be an
                // AnimationDrawable; any other drawable throws ClassCastException.
                final AnimationDrawable mAnimation = (AnimationDrawable) viewHolder.mIvState.getDrawable();
                // getIsPause() equal to 1 is shown as playing, with the indicator visible and
                // animating. Any other value stops the animation and hides the indicator.
                if (info.getIsPause() == 1) {
                    viewHolder.mIvState.setVisibility(View.VISIBLE);
                    mAnimation.start();
                    viewHolder.mTvPlayState.setText("正在播放");
                } else {
                    mAnimation.stop();
                    viewHolder.mIvState.setVisibility(View.GONE);
                    viewHolder.mTvPlayState.setText("暂停");
                }

                // Source codes are compared case-insensitively against single characters, and "1"
                // and "5" both use the FM icon. Because the constant is the receiver, a null
                // source matches nothing instead of throwing. An unmatched code leaves the icon as
                // the previous bind left it.
                if ("f".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_cloud);
                } else if ("1".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_fm);
                } else if ("2".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_mp3);
                } else if ("c".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_aux2);
                } else if ("d".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_sd);
                } else if ("6".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_aux1);
                } else if ("7".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.qplay_icon);
                } else if ("5".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.home_src_fm);
                } else if ("E".equalsIgnoreCase(info.getSoundSrc())) {
                    viewHolder.mIvSrc.setImageResource(R.drawable.bluetooth_icon);
                }

                // Mute value 1 shows the mute icon; any other value hides it.
                if (info.getIsMute() == 1) {
                    ((MusicZoneViewHolder) holder).mIvMute.setVisibility(View.VISIBLE);
                    ((MusicZoneViewHolder) holder).mIvMute.setImageResource(R.drawable.home_mute);
                } else {
                    ((MusicZoneViewHolder) holder).mIvMute.setVisibility(View.GONE);
                }

                // Each listener captures the position from this bind. The power icon and its label
                // both report onItemOffOnClick, so either one triggers the same action.
                viewHolder.mIvOffOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemOffOnClick(position);
                        }
                    }
                });

                viewHolder.mTvOffOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemOffOnClick(position);
                        }
                    }
                });

                // The tapped view is passed along with the position.
                viewHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemMoreClick(position, v);
                        }
                    }
                });


                // A tap elsewhere on the card reports onItemZoneClick, the same callback the other
                // tiles use, so the listener tells rows apart by position.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemZoneClick(position);
                        }
                    }
                });
            }

        } else if (holder instanceof OtherViewHolder) {
            // Tiles take their image resource id and their title directly from OtherZoneInfo.
            if (homeInfoTypeI instanceof OtherZoneInfo) {
                OtherZoneInfo zoneInfo = (OtherZoneInfo) homeInfoTypeI;
                ((OtherViewHolder) holder).mIvImg.setImageResource(zoneInfo.getImgRes());
                ((OtherViewHolder) holder).mTvImg.setText(zoneInfo.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemZoneClick(position);
                        }
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Returns the item's own home-type code, which onCreateViewHolder then uses to pick a layout.
     */
    @Override
    public int getItemViewType(int position) {
        HomeInfoTypeI homeType = mdata.get(position);
        return homeType.getHomeType();
    }

    /**
     * Holds the camera row's views; binding only uses mIvCamera.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvMonitor;
        public ImageView mIvCamera;

        public CameraViewHolder(View itemView) {
            super(itemView);
            mIvMonitor = itemView.findViewById(R.id.iv_monitor);
            mIvCamera = itemView.findViewById(R.id.iv_camera);
        }
    }

    /**
     * Looks up the music card's views once per inflated view, so binding does not search the view
     * tree again.
     */
    class MusicZoneViewHolder extends RecyclerView.ViewHolder {

        public MarqueeText mTvMusicZoneName;
        public ImageView mIvSrc;
        public ImageView mIvMore;
        public ImageView mIvMute;
        public TextView mTvPlayState;
        public ImageView mIvState;
        public TextView mTvMusicName;
        public TextView mTvOffOn;
        public ImageView mIvOffOn;
        public RelativeLayout mRlMask;

        public MusicZoneViewHolder(View itemView) {
            super(itemView);
            mTvMusicZoneName = itemView.findViewById(R.id.tv_music_zone_name);
            mIvSrc = itemView.findViewById(R.id.iv_src);
            mIvMore = itemView.findViewById(R.id.iv_more);
            mIvMute = itemView.findViewById(R.id.iv_mute);
            mTvPlayState = itemView.findViewById(R.id.tv_play_state);
            mIvState = itemView.findViewById(R.id.iv_state);
            mTvMusicName = itemView.findViewById(R.id.tv_music_name);
            mTvOffOn = itemView.findViewById(R.id.tv_off_on);
            mIvOffOn = itemView.findViewById(R.id.iv_off_on);
            mRlMask = itemView.findViewById(R.id.rl_mask);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvImg;
        public TextView mTvImg;

        public OtherViewHolder(View itemView) {
            super(itemView);
            mIvImg = itemView.findViewById(R.id.iv_img);
            mTvImg = itemView.findViewById(R.id.tv_img);
        }

    }


    /**
     * Callbacks for row interactions; each position is an index into the adapter's list.
     */
    public interface OnZoneItemClickListener {
        void onItemOffOnClick(int position);

        void onCameraClick(CameraInfo info);

        void onItemMoreClick(int position, View v);

        void onItemZoneClick(int position);
    }

    public void setOnZoneItemClickListener(OnZoneItemClickListener onZoneItemClickListener) {
        mOnZoneItemClickListener = onZoneItemClickListener;
    }
}
