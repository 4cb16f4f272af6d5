/*
 * Defines a BaseTranMode subclass whose three recvMessage overloads, for a RecvInfo, raw bytes or
 * a string, take no action on what they receive.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.jsb.mode.BaseTranMode;

import cn.ixredor.jsb.network.RecvInfo;

public class OpenSceneModel extends  BaseTranMode{

    @Override
    public void recvMessage(RecvInfo recvInfo) {

    }

    @Override
    public void recvMessage(byte[] msg) {

    }

    @Override
    public void recvMessage(String msg) {

    }
}
