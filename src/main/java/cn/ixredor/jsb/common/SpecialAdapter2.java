package cn.ixredor.jsb.common;

import android.content.Context;

import cn.ixredor.jsb.network.SpecialInfo;

import java.util.List;

/**
 * 播放页里当前播放列表的适配器，行与 SpecialAdapter 相同（type 0 歌曲，1 目录）。
 */
public class SpecialAdapter2 extends SpecialAdapter {

    public SpecialAdapter2(Context context, List<SpecialInfo> list, int type) {
        super(context, list, type);
    }
}
