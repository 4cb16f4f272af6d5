/*
 * Shows the activity_wenk_peizhi layout and adds no behaviour of its own.
 */
package cn.ixredor.remotecontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WenkPeizhiAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenk_peizhi);
    }
}
