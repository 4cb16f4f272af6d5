/*
 * Declares FaceInfoData as an empty class with no fields or methods.
 */
package cn.ixredor.jsb.db;

public class FaceInfoData {
}
