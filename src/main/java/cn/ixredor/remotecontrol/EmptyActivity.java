/*
 * Shows the zk_control layout, immediately launches FunctionActivity with extra flag 1, and turns
 * a back-key press into a return to MainActivity.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.FunctionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.ixredor.jsb.base.AbsActivity;

public class EmptyActivity extends AbsActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_control);
        Intent intent1 = new Intent(this, FunctionActivity.class);
        intent1.putExtra("flag",1);
        startActivity(intent1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击返回键，进入main页面
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the ACTION_DOWN half of the back key starts MainActivity and finishes; the
                // event is still passed to super.onKeyDown afterwards.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent intentHome = new Intent(EmptyActivity.this, MainActivity.class);
                    startActivity(intentHome);
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
