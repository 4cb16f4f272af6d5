/*
 * Shows one image from the app's assets in a BigView under a header whose left button closes the
 * screen. onCreate runs initData before initView because initView opens the asset named by file,
 * which initData may first replace with the launching intent's "file" extra.
 */
package cn.ixredor.remotecontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.BigView;

import java.io.IOException;
import java.io.InputStream;

public class LongViewActivty extends BaseActivity implements View.OnClickListener {
	/**
	 * Default asset name; it is kept when the launching intent names no file.
	 */
	private String file = "pass_feel.png";
	private RelativeLayout mCommHeadLayout;
	private ImageView mLeftBtn;
	private TextView mCommonHeaderTitle;
	private ImageView mRightBtn;
	private TextView mTvRight;
	private BigView mBigview;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_view);
		initData();
		initView();
	}
	
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			Bundle extras = intent.getExtras();
			if(extras != null) {
				// The "file" extra replaces the default only when it is present.
				file = extras.getString("file", file);
			}
		}
	}
	
	private void initView() {
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mCommonHeaderTitle = (TextView) findViewById(R.id.common_header_title);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mCommHeadLayout = (RelativeLayout) findViewById(R.id.comm_head_layout);
		mBigview = (BigView) findViewById(R.id.bigview);
		
		// The right-hand header icon and text are hidden, so the left button is the only header
		// action.
		mRightBtn.setVisibility(View.GONE);
		mTvRight.setVisibility(View.GONE);
		mLeftBtn.setOnClickListener(this);
		mCommonHeaderTitle.setText("音乐生活");

			// The asset stream is handed to BigView and closed right after; if no asset has that
			// name, open throws IOException, the trace is printed and the view is left without an
			// image.
			try {
				InputStream open = getAssets().open(file);
				mBigview.setImage(open);
				open.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
		}
	}
}
