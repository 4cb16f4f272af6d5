/*
 * Backs a home-screen RecyclerView that mixes three row kinds (camera, music zone and other) in
 * one list of HomeInfoTypeI items. getItemViewType asks each item for its home type, and
 * onCreateViewHolder turns that type into a layout and a matching holder. onBindViewHolder fills a
 * row only when the holder class and the item class belong to the same kind. Taps on any row go to
 * one optional OnZoneItemClickListener, and while none is set they do nothing.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.bean.home_music_zone.CameraInfo;
import cn.ixredor.jsb.bean.home_music_zone.HomeInfoTypeI;
import cn.ixredor.jsb.bean.home_music_zone.HomeTypeCommon;
import cn.ixredor.jsb.bean.home_music_zone.OtherZoneInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.weight.MarqueeText;

import java.util.List;

public class HomeMusicZoneAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Kept by reference from the constructor. getItemCount, getItemViewType and onBindViewHolder
     * all index straight into this same list with the positions RecyclerView hands in.
     */
    private List<HomeInfoTypeI> mdata;

    public HomeMusicZoneAdapter(Context mContext, List<HomeInfoTypeI> data) {
        this.mContext = mContext;
        this.mdata = data;
    }

    /**
     * The viewType is whatever getHomeType returned in getItemViewType, compared with the
     * HomeTypeCommon constants. Each kind gets its own layout and holder class so that
     * onBindViewHolder can tell rows apart with instanceof.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == HomeTypeCommon.HOME_TYPE_CAMERA) {
            view = inflater.inflate(R.layout.layout_camera_item, parent, false);
            return new CameraViewHolder(view);
        } else if (viewType == HomeTypeCommon.HOME_TYPE_MUSIC) {
            view = inflater.inflate(R.layout.layout_music_item, parent, false);
            return new MusicZoneViewHolder(view);
        } else if (viewType == HomeTypeCommon.HOME_TYPE_OTHER) {
            view = inflater.inflate(R.layout.layout_other_item, parent, false);
            return new OtherViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Picks a branch by holder class, then rechecks the item class, so an item whose home type and
     * Java class disagree leaves the row unbound. Every listener captures the position passed in
     * at bind time and hands that value to the callback.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeInfoTypeI item = mdata.get(position);
        if (holder instanceof CameraViewHolder) {
            if (item instanceof CameraInfo) {
                CameraInfo cameraInfo = (CameraInfo) item;
                // Only a non-empty camera list reveals and wires the camera icon. With an empty
                // list the icon keeps whatever visibility and listener the layout or an earlier
                // binding gave it.
                if (cameraInfo.cameras.size() > 0) {
                    CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
                    cameraViewHolder.mIvCamera.setVisibility(View.VISIBLE);
                    cameraViewHolder.mIvCamera.setOnClickListener(new View.OnClickListener() {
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
            if (item instanceof MusicZoneInfo) {
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) item;
                MusicZoneViewHolder musicZoneViewHolder = (MusicZoneViewHolder) holder;

                musicZoneViewHolder.mTvMusicZoneName.setText(musicZoneInfo.getMusicZoneName());

                musicZoneViewHolder.mTvMusicName.setText(musicZoneInfo.getMusicName());
                // A power flag of exactly 1 counts as on. The button text then names the opposite
                // action (关机), the mask layout is hidden, and the main colour and on selector
                // apply. Any other value shows 开机, shows the mask and uses white. Both branches
                // set all four properties, so a recycled row never keeps the other state.
                if (musicZoneInfo.getIsPowerOn() == 1) {
                    //开机
                    musicZoneViewHolder.mTvOffOn.setText("关机");

                    musicZoneViewHolder.mRlMask.setVisibility(View.GONE);

                    musicZoneViewHolder.mTvOffOn.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    musicZoneViewHolder.mIvOffOn.setImageResource(R.drawable.home_on_selector);
                } else {
                    musicZoneViewHolder.mTvOffOn.setText("开机");
                    musicZoneViewHolder.mRlMask.setVisibility(View.VISIBLE);

                    musicZoneViewHolder.mTvOffOn.setTextColor(mContext.getResources().getColor(R.color.white));
                    musicZoneViewHolder.mIvOffOn.setImageResource(R.drawable.home_off_selector);
                }

                // The play-state label is set to GONE on every bind, and its text is still chosen
                // below: a pause flag of 1 gives 正在播放, anything else gives 暂停.
                musicZoneViewHolder.mTvPlayState.setVisibility(View.GONE);
                if (musicZoneInfo.getIsPause() == 1) {
                    musicZoneViewHolder.mTvPlayState.setText("正在播放");
                } else {
                    musicZoneViewHolder.mTvPlayState.setText("暂停");
                }

                // Maps the source code string to an icon, ignoring case, and codes 1 and 5 share
                // one drawable. A code that matches no branch sets nothing, so a recycled row
                // keeps the icon from its earlier binding.
                if ("f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_cloud);
                } else if ("1".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_fm);
                } else if ("2".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_mp3);
                } else if ("c".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_aux2);
                } else if ("d".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_sd);
                } else if ("6".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_aux1);
                } else if ("7".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.qplay_icon);
                } else if ("5".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.home_src_fm);
                }else if("E".equalsIgnoreCase(musicZoneInfo.getSoundSrc())){
                    musicZoneViewHolder.mIvSrc.setImageResource(R.drawable.bluetooth_icon);
                }


                // Any mute value other than 1 counts as not muted and removes the icon with GONE.
                if (musicZoneInfo.getIsMute() == 1) {
                    //静音
                    musicZoneViewHolder.mIvMute.setVisibility(View.VISIBLE);
                    musicZoneViewHolder.mIvMute.setImageResource(R.drawable.home_mute);
                } else {
                    //不静音
                    musicZoneViewHolder.mIvMute.setVisibility(View.GONE);
                }

                // The power icon and its label both report onItemOffOnClick with the same
                // position, so either tap target leads to one callback.
                musicZoneViewHolder.mIvOffOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemOffOnClick(position);
                        }
                    }
                });

                musicZoneViewHolder.mTvOffOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemOffOnClick(position);
                        }
                    }
                });

                // The tapped icon view is passed along with the position, so the listener receives
                // the exact view that was touched.
                musicZoneViewHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemMoreClick(position, v);
                        }
                    }
                });

                // A tap anywhere else on the zone row reports onItemZoneClick. Child views that
                // have their own listeners take their taps first.
                musicZoneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnZoneItemClickListener != null) {
                            mOnZoneItemClickListener.onItemZoneClick(position);
                        }
                    }
                });
            }
        } else if (holder instanceof OtherViewHolder) {
            if (item instanceof OtherZoneInfo) {
                OtherZoneInfo otherZoneInfo = (OtherZoneInfo) item;
                OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
                otherViewHolder.mIvImg.setImageResource(otherZoneInfo.getImgRes());
                otherViewHolder.mTvImg.setText(otherZoneInfo.getTitle());

                // Other rows reuse onItemZoneClick, the same callback music zone rows use, so the
                // listener must look up the item at that position to know which kind was tapped.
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
     * The returned home type becomes the viewType passed to onCreateViewHolder, so each item
     * decides its own layout.
     */
    @Override
    public int getItemViewType(int position) {
        HomeInfoTypeI infoType = mdata.get(position);
        return infoType.getHomeType();
    }

    /**
     * Looks up the camera row's views once per inflated row, so binding needs no repeated
     * findViewById calls.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvMonitor;
        public ImageView mIvCamera;

        public CameraViewHolder(View itemView) {
            super(itemView);
            mIvMonitor = (ImageView) itemView.findViewById(R.id.iv_monitor);
            mIvCamera = (ImageView) itemView.findViewById(R.id.iv_camera);
        }
    }

    /**
     * Caches the nine views of a music zone row, each found by id once when the row is inflated.
     */
    class MusicZoneViewHolder extends RecyclerView.ViewHolder {
        public MarqueeText mTvMusicZoneName;
        public ImageView mIvSrc;
        public ImageView mIvMore;
        public ImageView mIvMute;
        public TextView mTvPlayState;
        public TextView mTvMusicName;
        public TextView mTvOffOn;
        public ImageView mIvOffOn;
        public RelativeLayout mRlMask;

        public MusicZoneViewHolder(View itemView) {
            super(itemView);
            mTvMusicZoneName = (MarqueeText) itemView.findViewById(R.id.tv_music_zone_name);
            mIvSrc = (ImageView) itemView.findViewById(R.id.iv_src);
            mIvMore = (ImageView) itemView.findViewById(R.id.iv_more);
            mIvMute = (ImageView) itemView.findViewById(R.id.iv_mute);
            mTvPlayState = (TextView) itemView.findViewById(R.id.tv_play_state);
            mTvMusicName = (TextView) itemView.findViewById(R.id.tv_music_name);
            mTvOffOn = (TextView) itemView.findViewById(R.id.tv_off_on);
            mIvOffOn = (ImageView) itemView.findViewById(R.id.iv_off_on);
            mRlMask = (RelativeLayout) itemView.findViewById(R.id.rl_mask);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvImg;
        public TextView mTvImg;

        public OtherViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvImg = (TextView) itemView.findViewById(R.id.tv_img);
        }
    }

    /**
     * A single listener is shared by all rows. Each click handler reads it at tap time, so setting
     * or replacing it also applies to rows already bound.
     */
    private OnZoneItemClickListener mOnZoneItemClickListener;

    public void setOnZoneItemClickListener(OnZoneItemClickListener onZoneItemClickListener) {
        mOnZoneItemClickListener = onZoneItemClickListener;
    }

    /**
     * Callbacks receive the position captured when the row was bound, except onCameraClick, which
     * receives the CameraInfo item itself.
     */
    public interface OnZoneItemClickListener {
        void onItemZoneClick(int position);

        void onItemOffOnClick(int position);

        void onItemMoreClick(int position, View view);

        void onCameraClick(CameraInfo cameraInfo);
    }

}
