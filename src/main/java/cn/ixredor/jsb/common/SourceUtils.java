/*
 * Maps a host type code to the audio sources that host offers, and a source code to a source
 * index. getSourceList clears the caller's list and refills it in place with new source objects,
 * in a fixed order for each group of codes. It then returns that same list. Code comparisons
 * ignore case, so "7c" and "7C" match alike.
 */
package cn.ixredor.jsb.common;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.source.Aux1Source;
import cn.ixredor.jsb.bean.source.Aux2Source;
import cn.ixredor.jsb.bean.source.BlueTouchSource;
import cn.ixredor.jsb.bean.source.CloudSource;
import cn.ixredor.jsb.bean.source.FMSource;
import cn.ixredor.jsb.bean.source.Mp3Source;
import cn.ixredor.jsb.bean.source.NetFmSource;
import cn.ixredor.jsb.bean.source.SdcardSource;
import cn.ixredor.jsb.bean.source.SourceInterface;

import java.util.List;

/**
 * 音源判断类
 *          加音源的方法和判断
 */

public class SourceUtils {

    /**
     * 获取当前音源的列表
     * @param src 主机类型代码
     * @param sourceListDefault 可传入全部音源
     * @return 填充后的音源列表
     */
    public static List<SourceInterface> getSourceList(String src, List<SourceInterface> sourceListDefault){
        // The list is emptied and reused, so the caller must pass a modifiable list and loses its
        // previous contents.
        sourceListDefault.clear();
        if("0c".equalsIgnoreCase(src)){
            // Code 0c gets six sources, cloud first and net FM last.
            SourceUtils.addSource1(sourceListDefault);
        } else if("55".equalsIgnoreCase(src) || "56".equalsIgnoreCase(src) || "57".equalsIgnoreCase(src)
                || "58".equalsIgnoreCase(src) || "62".equalsIgnoreCase(src)){
            // These codes get five sources, with Aux2 last.
            SourceUtils.addSource2(sourceListDefault);
        }
        // This chain continues the one above, so a code matched there appends no more sources.
        else if ("59".equalsIgnoreCase(src) || "60".equalsIgnoreCase(src)
                || "63".equalsIgnoreCase(src) || "61".equalsIgnoreCase(src)
                || "64".equalsIgnoreCase(src)) {
            // Cloud, SD card, FM and Aux1, with no MP3 or net FM.
            SourceUtils.addSource4(sourceListDefault);
        } else if ("71".equalsIgnoreCase(src) || "7C".equalsIgnoreCase(src)
                || "7D".equalsIgnoreCase(src) || "0F".equalsIgnoreCase(src)
                || "73".equalsIgnoreCase(src)) {
            // Bluetooth joins these five only when the application's hasBlueTooth flag is exactly
            // 1.
            SourceUtils.addSource5(sourceListDefault);
        } else if("7E".equalsIgnoreCase(src) || "77".equalsIgnoreCase(src)
                || "7F".equalsIgnoreCase(src)|| "90".equalsIgnoreCase(src)){
            // Only three sources: MP3, cloud and Aux1.
            SourceUtils.addSource8(sourceListDefault);
        } else if (Utils.isYHost(src)) {//主机模式
            // Six sources, including net FM and both aux inputs.
            SourceUtils.addSource6(sourceListDefault);
        } else {
            if("55".equalsIgnoreCase(src) || "56".equalsIgnoreCase(src) || "57".equalsIgnoreCase(src)
                    || "62".equalsIgnoreCase(src)){
                SourceUtils.addSource(sourceListDefault);
            }else {
                // Every code not matched above ends here with MP3, FM, Aux1 and Aux2.
                SourceUtils.addSource7(sourceListDefault);
            }

        }
        return sourceListDefault;
    }

    private static void addSource(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new SdcardSource());
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new Aux2Source());
        sourceListDefault.add(new NetFmSource());
    }

    /**
     * Each helper appends in a fixed order, and that order is the order of the returned list.
     */
    private static void addSource8(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new Aux1Source());
    }

    private static void addSource7(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new Aux2Source());
    }

    private static void addSource6(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new NetFmSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new Aux2Source());
    }

    private static void addSource5(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new NetFmSource());
        if (IxredorApplication.getInstance().hasBlueTooth == 1){
            sourceListDefault.add(new BlueTouchSource());
        }
    }

    private static void addSource4(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new SdcardSource());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
    }

    private static void addSource3(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new SdcardSource());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
    }

    private static void addSource2(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new SdcardSource());
        sourceListDefault.add(new Aux2Source());
    }

    private static void addSource1(List<SourceInterface> sourceListDefault){
        sourceListDefault.add(new CloudSource());
        sourceListDefault.add(new SdcardSource());
        sourceListDefault.add(new Mp3Source());
        sourceListDefault.add(new FMSource());
        sourceListDefault.add(new Aux1Source());
        sourceListDefault.add(new NetFmSource());
    }

    /**
     * 将音源代码转换为音源序号
     * @param src 音源代码
     * @return 音源序号，未识别时为5
     */
    public static int src2Source(String src){
        // src must be non-null, since equalsIgnoreCase is called on it. For example, "0A" gives 1,
        // "0b" or "0D" gives 0 and "0E" gives 8. "0F" and every unrecognised code both give 5, so
        // a result of 5 alone does not tell them apart.
        int source = 0;

        if (src.equalsIgnoreCase("0a")){
            source = 1;
        } else if (src.equalsIgnoreCase("0D") || src.equalsIgnoreCase("0b")){
            source = 0;
        } else if (src.equalsIgnoreCase("0c")){
            source = 2;
        } else if (src.equalsIgnoreCase("04")){
            source = 3;
        } else if (src.equalsIgnoreCase("06")){
            source = 4;
        } else if (src.equalsIgnoreCase("0F")) {
            source = 5;
        } else if (src.equalsIgnoreCase("0E")){
            source = 8;
        } else {
            source = 5;
        }
        return source;
    }

}
