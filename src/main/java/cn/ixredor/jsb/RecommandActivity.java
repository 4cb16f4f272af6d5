/*
 * Shows a grid of recommended items built from a JSON array cached on the application object, and
 * fetches that array with OkHttpUtils when the cache is empty or refresh is tapped. The cache path
 * and every download outcome post UPDATE to mHandler, which parses jsonStr into recommandList and
 * refreshes the adapter. Tapping an item opens MusicListActivity with the item and the host
 * details from the launching intent. The back key, the left button and two close broadcasts all
 * finish the screen with a slide animation.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.RecommandAdapter;
import cn.ixredor.jsb.json.Recommand;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecommandActivity";
	private TextView titlTextView;
	private ImageView leftBtn, rightBtn;
	private RecommandAdapter gridAdapter;
	private GridView gridview;
	private RecommandReceiver receiver;
	private SearchHostInfo curHost;
	private String address;
	private String hostIp;
	private Fragment fragment1;
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private ArrayList<Recommand> recommandList = new ArrayList<Recommand>();
	/**
	 * Stays at the default server port unless the launching intent supplies hostPort.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private IxredorApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_recommand);
		application = IxredorApplication.getInstance();
		initData();
		initReceive();
		titlTextView = (TextView) this.findViewById(R.id.common_header_title);
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);

		titlTextView.setText(getString(R.string.main_ixredor_recommand));
		rightBtn.setImageResource(R.drawable.home_refresh_selector);
		rightBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		gridview = (GridView) this.findViewById(R.id.recommand_gridview);
		gridAdapter = new RecommandAdapter(this, recommandList);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(RecommandActivity.this,
						MusicListActivity.class);
				Bundle bundle = new Bundle();
				Recommand recommand = recommandList.get((int) id);
				bundle.putParcelable("recommand", recommand);
				intent.putExtra("host", curHost);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", hostPort);
				intent.putExtra("address", address);
				intent.putExtra("ablum", recommand.getResourceName());
				intent.putExtra("pic", recommand.getPictureUrl());
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		// The cached array is reused across visits, so only the first visit or a refresh reaches
		// the network; posting UPDATE defers parsing until after onCreate returns.
		jsonStr = application.ixredor_recommend_json;
		Log.i(TAG, "jsonstr: " + jsonStr);
		if(jsonStr!=null){
			mHandler.sendEmptyMessage(UPDATE);
		}else{
			initRecommandData();
		}
		
	}
	private final int UPDATE=1;
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==UPDATE){
				updateRecommand();
			}
		}
	};
	/**
	 * Always dismisses the progress dialog, which is why the error paths also post UPDATE; with
	 * jsonStr still null the grid stays as it was.
	 */
	private void updateRecommand() {
		dismissDialog1();
		Log.i(TAG, "jsonstr: " + jsonStr);
		if(jsonStr!=null){
			try {
				JSONArray recommandArr = new JSONArray(jsonStr);
				// The list is cleared first so a refresh rebuilds it instead of adding duplicates;
				// keys missing from an item leave its fields unset.
				recommandList.clear();
				for (int i = 0; i < recommandArr.length(); i++) {
					JSONObject json = recommandArr.getJSONObject(i);
					Recommand recommand = new Recommand();
					if (json.has("pictureUrl")) {
						recommand.pictureUrl = json.getString("pictureUrl");
					}
					if (json.has("title")) {
						recommand.title = json.getString("title");
					}
					if (json.has("resourceName")) {
						recommand.resourceName = json.getString("resourceName");
					}
					if (json.has("resourceType")) {
						recommand.resourceType = json.getString("resourceType");
					}
					recommandList.add(recommand);
				}
				if(gridAdapter!=null){
					gridAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Each extra is copied only when present, so missing keys keep the field defaults.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("hostIp") != null) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.getString("address") != null) {
				address = bundle.getString("address");
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("host")) {
				curHost = (SearchHostInfo) bundle.getParcelable("host");
			}
		}
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// The null check prevents a double registration; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new RecommandReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			// Downloads again even when a cached array exists.
			initRecommandData();

			break;

		default:
			break;
		}
	}

	private void goBack() {
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private class RecommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.CLOSE_RECEIVER.equals(action)) {
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through goBack with the slide animation, and the event is still passed to
		// the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initRecommandData(){
		showDialog1("刷新中...");
		String url=null;
		// The ISJSB flag chooses between two URL prefixes; both fetch info.json.
		if(CommonParam.ISJSB){
			url = CommonParam.JSB_PREFIX_CLOUD_MUSIC
					+ "info.json";
		}else{
			url = CommonParam.PREFIX_CLOUD_MUSIC
					+ "info.json";
		}
		OkHttpUtils.get().url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e,
							int requestId) {
						// A failed request still posts UPDATE so the dialog closes and any earlier
						// jsonStr is shown again.
						Log.d(TAG,
								"onError: " + e.getMessage());
						mHandler.sendEmptyMessage(UPDATE);
					}

					@Override
					public void onResponse(String response, int requestId) {
						if (response != null) {
							try {
								JSONObject object = new JSONObject(
										response);
								// The response must hold an integer cloudType, stored as
								// application.protocolId, and an ixredor_recommend array, stored
								// as text in the shared cache and in jsonStr.
								int cloudType = object
										.getInt("cloudType");
								application.protocolId = cloudType;
								JSONArray recommendArr = object
										.getJSONArray("ixredor_recommend");
								application.ixredor_recommend_json = recommendArr
										.toString();
								jsonStr=application.ixredor_recommend_json;
								mHandler.sendEmptyMessage(UPDATE);
							} catch (JSONException e1) {
								// A malformed response still posts UPDATE to close the dialog, and
								// jsonStr keeps its previous value.
								mHandler.sendEmptyMessage(UPDATE);
								Log.d(TAG,
										"Json err: "
												+ e1.toString());
							}

						}
					}
				});
		
	}
	/**
	 * Text of the recommendation array; it stays null until it is taken from the application cache
	 * or a download.
	 */
	private String jsonStr;
}
