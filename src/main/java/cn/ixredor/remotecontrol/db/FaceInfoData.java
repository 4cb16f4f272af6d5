/*
 * Declares an empty class with no fields or methods.
 */
package cn.ixredor.remotecontrol.db;

public class FaceInfoData{
}
