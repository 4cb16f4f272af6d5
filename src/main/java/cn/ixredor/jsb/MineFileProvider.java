/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package cn.ixredor.jsb;

import androidx.core.content.FileProvider;

public class MineFileProvider extends FileProvider {
}
