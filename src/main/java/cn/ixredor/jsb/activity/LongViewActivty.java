/*
 * Shows one image from the app's assets in a BigView under a fixed header, with only the back
 * button active. onCreate sets the layout, initData picks the asset name from the intent, and
 * initView opens that asset, hands the stream to the view and closes it.
 */
package cn.ixredor.jsb.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.BigView;

import java.io.IOException;
import java.io.InputStream;

public class LongViewActivty extends BaseActivity implements View.OnClickListener{

	private ImageView mLeftBtn;
	private TextView mCommonHeaderTitle;
	private ImageView mRightBtn;
	private TextView mTvRight;
	private RelativeLayout mCommHeadLayout;
	private BigView mBigview;
	/**
	 * This default is replaced by the "file" extra whenever the intent carries one.
	 */
	private String file="pass_feel.png";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_view);
		initData();
		initView();
	}
	private void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bl=intent.getExtras();
			if(bl!=null){
				// An extra mapped to null also keeps the default name, since getString returns the
				// default in that case.
				file=bl.getString("file", file);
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
		mRightBtn.setVisibility(View.GONE);
		mTvRight.setVisibility(View.GONE);
		mLeftBtn.setOnClickListener(this);
		mCommonHeaderTitle.setText("音乐生活");
		try {
			AssetManager am = getAssets();
			// An asset that cannot be opened throws IOException, which is only printed, so
			// setImage is never called.
			InputStream stream = am.open(file);
			mBigview.setImage(stream);
			// The stream is closed as soon as setImage returns.
			if(stream!=null){
				stream.close();
			}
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

		default:
			break;
		}
	}

}
