package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.network.RecvInfo;

/**
 * All three receive overrides are empty, so incoming messages are ignored.
 */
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
