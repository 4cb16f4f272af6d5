/*
 * Declares a class that has no fields or methods of its own.
 */
package cn.ixredor.remotecontrol.tcpclient;

public class TcpSendThread {
}
