/*
 * Lists the 37 music article titles and opens the chosen one in MusicArticleActivity at the
 * matching page. init adds header and footer images to the ListView, fills it from buildTitlesData
 * through the inner adapter, and wires the row and back-button listeners. The back key and the
 * header's left button both start MainActivity and then finish with a left-to-right transition. A
 * registered MusicEntryReceiver shares the handler, which finishes the activity on a non-null host
 * string, and onResume closes the screen while the application's static status flag is set.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixredor.jsb.base.BranchGroup;
import cn.ixredor.jsb.common.MusicEntryReceiver;

import java.util.ArrayList;

public class MusicLifeActivity extends BranchGroup implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "MusicLifeActivity";
	private static final long serialVersionUID = 1L;
	private ListView articleTitleListView;
	private ArrayList<String> articleTitles;
	private MusicArticleTitleAdapter adapter;
	private MusicEntryReceiver musicEntryReceiver;
	private final int ACTION_HOST = 11;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	/**
	 * Given to the MusicEntryReceiver in onCreate; a message with what 11 and a non-null String
	 * obj closes this screen, and anything else is ignored.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
		
			switch(msg.what){
			case ACTION_HOST:
				String hostinfo = (String) msg.obj;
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
		setContentView(R.layout.music_life);
		addOrderItem(MusicArticleActivity.class);
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		// Registered once per instance and released in onDestroy; the filter's action is built
		// from Constant.PACKAGENAME.
		if(musicEntryReceiver == null){
			musicEntryReceiver = new MusicEntryReceiver(MusicLifeActivity.this,mHandler);
			registerReceiver(musicEntryReceiver,filter);
		}
	}
	
	@Override
	protected void onResume() {
		// While the shared status flag is set, each resume calls getSearchHost on the application
		// and closes this screen; MusicEntryActivity.onResume resets the flag.
		if (IxredorApplication.status) {
			IxredorApplication app = (IxredorApplication)this.getApplication();
			app.getSearchHost();
			finish();
		}
		super.onResume();
	}

	private void goBack() {
		finish();
		// Called right after finish() so that the given enter and exit animations replace the
		// default ones for this close.
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Only the first back-key event is consumed; key repeats with a count above zero, and all
		// other keys, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			goBack();
			handle = true;
		}

		else {
			handle = super.onKeyDown(keyCode, event);
		}

		return handle;
	}

	private void init() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		articleTitleListView = (ListView) findViewById(R.id.musci_article_title);
		ImageView header = new ImageView(MusicLifeActivity.this);
		header.setImageResource(R.drawable.list_view_devider);
		// The header and footer take the first and last positions in the ListView, which shifts
		// every title row down by one.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		ImageView footer = new ImageView(MusicLifeActivity.this);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		footer.setImageResource(R.drawable.list_view_devider);
		articleTitleListView.addHeaderView(header);
		articleTitleListView.addFooterView(footer);
		titleTextView.setText(getString(R.string.music_life));
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		
		// buildTitlesData fills the field itself and returns the same list, so the adapter and the
		// activity share one list.
		articleTitles = buildTitlesData();
		adapter = new MusicArticleTitleAdapter(MusicLifeActivity.this,
				articleTitles);
		articleTitleListView.setAdapter(adapter);
		articleTitleListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			Intent intent = new Intent(MusicLifeActivity.this, MainActivity.class);
			startActivity(intent);
			goBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MusicLifeActivity.this,
				MusicArticleActivity.class);
		// The ListView position, less the header rows, is sent as the pager's starting page.
		int index = position - articleTitleListView.getHeaderViewsCount();
		// Example: tapping the first title gives position 1 and index 0. The header (position 0)
		// gives -1 and the footer (position 38) gives 37; both are rejected, so no activity
		// starts.
		if (index < 0 || index >= adapter.getCount()) {
			return;
		}
		intent.putExtra("position",index);
		startActivity(intent);
	}

	private ArrayList<String> buildTitlesData() {
		// Built only when the field is null, so a repeat call returns the existing list unchanged;
		// the 37 entries line up with the article pages numbered 1 to 37.
		if (articleTitles == null) {
			articleTitles = new ArrayList<String>();
			articleTitles.add(getString(R.string.music_lift_1));
			articleTitles.add(getString(R.string.music_lift_2));
			articleTitles.add(getString(R.string.music_lift_3));
			articleTitles.add(getString(R.string.music_lift_4));
			articleTitles.add(getString(R.string.music_lift_5));
			articleTitles.add(getString(R.string.music_lift_6));
			articleTitles.add(getString(R.string.music_lift_7));
			articleTitles.add(getString(R.string.music_lift_8));
			articleTitles.add(getString(R.string.music_lift_9));
			articleTitles.add(getString(R.string.music_lift_10));
			articleTitles.add(getString(R.string.music_lift_11));
			articleTitles.add(getString(R.string.music_lift_12));
			articleTitles.add(getString(R.string.music_lift_13));
			articleTitles.add(getString(R.string.music_lift_14));
			articleTitles.add(getString(R.string.music_lift_15));
			articleTitles.add(getString(R.string.music_lift_16));
			articleTitles.add(getString(R.string.music_lift_17));
			articleTitles.add(getString(R.string.music_lift_18));
			articleTitles.add(getString(R.string.music_lift_19));
			articleTitles.add(getString(R.string.music_lift_20));
			articleTitles.add(getString(R.string.music_lift_21));
			articleTitles.add(getString(R.string.music_lift_22));
			articleTitles.add(getString(R.string.music_lift_23));
			articleTitles.add(getString(R.string.music_lift_24));
			articleTitles.add(getString(R.string.music_lift_25));
			articleTitles.add(getString(R.string.music_lift_26));
			articleTitles.add(getString(R.string.music_lift_27));
			articleTitles.add(getString(R.string.music_lift_28));
			articleTitles.add(getString(R.string.music_lift_29));
			articleTitles.add(getString(R.string.music_lift_30));
			articleTitles.add(getString(R.string.music_lift_31));
			articleTitles.add(getString(R.string.music_lift_32));
			articleTitles.add(getString(R.string.music_lift_33));
			articleTitles.add(getString(R.string.music_lift_34));
			articleTitles.add(getString(R.string.music_lift_35));
			articleTitles.add(getString(R.string.music_lift_36));
			articleTitles.add(getString(R.string.music_lift_37));
		}
		return articleTitles;
	}

	public class MusicArticleTitleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private LocalViewHolder localViewHolder;
		private ArrayList<String> articleTitles;

		public MusicArticleTitleAdapter(Context context,
				ArrayList<String> articleTitles) {
			this.articleTitles = articleTitles;
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count comes from the title list, so adding a title here also needs a
			// matching page in MusicArticleActivity, whose count is fixed at 37.
			return articleTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return articleTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row's index in the title list, which does not count the ListView
			// header.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row and a new holder are made on every call, so nothing from convertView
			// carries over between calls.
			localViewHolder = new LocalViewHolder();
			convertView = mInflater
					.inflate(R.layout.music_life_items, null);
			localViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.music_article_title);
			localViewHolder.titleView.setText(articleTitles.get(position));
			convertView.setTag(localViewHolder);
			return convertView;
		}

		class LocalViewHolder {
			public TextView titleView;
			public ImageView iconView;
		}

	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver before the superclass teardown, matching the single
		// registration in onCreate.
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

}
