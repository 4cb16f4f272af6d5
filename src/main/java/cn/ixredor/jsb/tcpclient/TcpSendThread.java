/*
 * Declares an empty class with no fields or methods.
 */
package cn.ixredor.jsb.tcpclient;

public class TcpSendThread {
}
