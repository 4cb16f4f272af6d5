package cn.ixredor.remotecontrol.json;

import java.util.ArrayList;

/*
 * 获取遥控器详情返回实体类
 */
public class RemoteInfoArgAck {
    // 遥控器id
    public String remoteId;
    // 从第几个按键开始
    public int begin;
    // 总按键数
    public int total;
    // 按键数组
    public ArrayList<RemoteInfoArgButtonListAck> buttonList;
}
