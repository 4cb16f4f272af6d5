/*
 * A fixed help screen for the voice assistant: it binds the header views with ButterKnife, sets
 * the title text and closes when the back icon is tapped.
 */
package cn.ixredor.remotecontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class VoiceTipsAct extends AppCompatActivity {

    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.top_title)
    TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_tips);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);

        topTitle.setText("智能语音助手");
    }

    @OnClick(R.id.back_icon)
    public void onViewClicked() {
        finish();
    }
}
