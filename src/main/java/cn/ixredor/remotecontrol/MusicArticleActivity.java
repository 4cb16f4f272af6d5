/*
 * Shows one music article per page in a swipeable pager, starting at the page index passed in the
 * launching intent's "position" extra. Each page is a WebView built on demand by the inner
 * adapter, which loads a bundled HTML asset numbered one above the page index. A
 * MusicEntryReceiver registered in onCreate and released in onDestroy is given this activity's
 * handler. The activity closes itself when that handler gets a host string, or when it resumes
 * while the application's static status flag is set.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.base.BranchChild;
import cn.ixredor.remotecontrol.common.MultiPageAdapter;
import cn.ixredor.remotecontrol.common.MultiPageView;
import cn.ixredor.jsb.common.MusicEntryReceiver;

public class MusicArticleActivity extends BranchChild implements
		View.OnClickListener {
	private static final String TAG = "MusicArticleActivity";
	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private MultiPageView mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private MusicEntryReceiver musicEntryReceiver;
	private int position;
	/**
	 * Page count for the pager; 37 matches the number of titles MusicLifeActivity lists, so every
	 * title index from 0 to 36 has a page.
	 */
	private int htmlNum = 37;
	private final int ACTION_HOST = 11;
	private Handler mHandler = new Handler(){

		// Only what 11 is acted on: a non-null String in obj finishes the activity, while a null
		// obj or any other what is ignored.
		public void handleMessage(Message msg) {
			String hostinfo = null;
			switch(msg.what){
			case ACTION_HOST:
				hostinfo = (String) msg.obj;
				if(hostinfo != null){
					finish();
				}
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_article);
		Intent intent = getIntent();
		// Expects extras carrying an int "position"; MusicLifeActivity.onItemClick sends the
		// tapped title's index, which becomes the pager's first page.
		position = intent.getExtras().getInt("position");
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		if(musicEntryReceiver == null){
			musicEntryReceiver = new MusicEntryReceiver(MusicArticleActivity.this,mHandler);
			registerReceiver(musicEntryReceiver,filter);
		}
		}

	@Override
	protected void onDestroy() {
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// While the shared status flag is set, a resume calls getSearchHost on the application and
		// closes this screen; MusicEntryActivity.onResume clears the flag.
		if (IxredorApplication.status) {
			IxredorApplication app = (IxredorApplication)this.getApplication();
			app.getSearchHost();
			finish();
		}
		super.onResume();
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		titlTextView.setText(getString(R.string.music_life));
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);

		mViewPager = (MultiPageView) findViewById(R.id.viewpager);
		mViewPagerAdapter = new ViewPagerAdapter(MusicArticleActivity.this);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(position);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;

		}
	}

	private class ViewPagerAdapter extends MultiPageAdapter {
		private Context context;

		public ViewPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return htmlNum;
		}

		@Override
		public View getPageView(int position, View convertView, ViewGroup parent) {
			// A fresh WebView is built for every page request; position 0 loads music_lift_1.html
			// and position 36 loads music_lift_37.html.
			WebView webView = new WebView(context);
			webView.setBackgroundColor(context.getResources().getColor(
					R.color.html_bg));
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Wide viewport with overview mode scales each page to the screen width, and zoom
			// stays available to the reader.
			webView.getSettings().setUseWideViewPort(true);
			WebSettings set = webView.getSettings();
			set.setLoadWithOverviewMode(true);
			set.setSupportZoom(true);
			set.setBuiltInZoomControls(true);
			set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadUrl("file:///android_asset/music_lift_" + (position + 1)
					+ ".html");

			return webView;
		}
	}
}
