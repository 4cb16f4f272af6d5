package cn.ixredor.jsb.vlc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpServerSocket {
    private static final String TAG = "UdpServerSocket";
    private static UdpServerSocket ixredorSocket;
    private DatagramSocket socket;

    /**
     * The port is used only when a new instance is created; while the existing instance has a
     * socket, later calls return it whatever port is passed.
     */
    public static UdpServerSocket getInstance(int port) throws SocketException {
        if (ixredorSocket == null || ixredorSocket.socket == null){
            ixredorSocket = new UdpServerSocket(port);
        }
        return ixredorSocket;
    }

    private UdpServerSocket(int port) throws SocketException {
        try {
            if (socket == null){
                // If binding fails (port in use), the exception goes to the caller.
                socket = new DatagramSocket(port);
            }
        } catch (SocketException e){
            e.printStackTrace();
            throw e;
        }
    }

    public DatagramSocket getSocket(){
        return socket;
    }

    /**
     * After this, the next getInstance call creates a new instance with a new socket.
     */
    public void stopping(){
        socket.close();
        socket = null;
    }

    /**
     * Sends on a new thread, which only prints exceptions, so this method itself does not throw.
     * data is sent as it is when that thread runs.
     */
    public void sendMessage(final byte[] data, final String ip, final int port) throws IOException {
        new Thread(){
            @Override
            public void run() {
                try {
                    DatagramSocket current = socket;
                    if (current == null){
                        return;
                    }
                    DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
                    current.send(packet);
                } catch (UnknownHostException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
