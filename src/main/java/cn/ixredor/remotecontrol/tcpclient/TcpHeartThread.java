/*
 * Declares a class with no fields or methods of its own.
 */
package cn.ixredor.remotecontrol.tcpclient;

public class TcpHeartThread {
}
