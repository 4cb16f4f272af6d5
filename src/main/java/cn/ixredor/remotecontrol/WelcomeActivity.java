/*
 * Splash screen that counts down, may show a time-limited ad image, and then opens either the home
 * screen or a first-run banner screen. onCreate sets image options, requests a JSON config over
 * HTTP, starts a one-second Timer and starts IxredorService. The config response can change the
 * countdown length, store news and site URLs in the "IXREDOR" preferences, refill the
 * application's banner list, and load a screen-sized ad image. Timer ticks reach the main thread
 * as message 2 on handler, which lowers count and navigates when it reaches 1. Skip and ad taps
 * cancel the timer and pending messages before navigating, so only one path leaves the screen.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.FirstBannerActivity;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.activity.WebViewActivity;
import cn.ixredor.remotecontrol.bean.BannerBean;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.conn.ConnectionHelper;
import cn.ixredor.remotecontrol.network.IxredorService;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG="WelcomeActivity";
	private TextView closeBtn;
	private long DELAY=5000;
	private Timer numTimer;
	private MyNumberTimeTask myNumTimeTask;
	private ImageView webview;
	private ImageView clickImage;
	private DisplayImageOptions options;
	private String pictureUrl;
	private String newsUrl;
	private String officalUrl;
	private String msgShowTime;
	/**
	 * Seconds shown on the skip button; it starts at 3 and is replaced by adShowTime when the
	 * config has it.
	 */
	private int count = 3;
	
	private String startShowTime;
	private String endShowTime;
	/**
	 * Set and cleared by conn when the service is bound or disconnected.
	 */
	public static IxredorService service = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		webview = (ImageView) findViewById(R.id.webview);
		clickImage = (ImageView) findViewById(R.id.clickImage);
		clickImage.setOnClickListener(this);
		closeBtn = (TextView) findViewById(R.id.closeAD);
		closeBtn.setOnClickListener(this);
		// The default welcome drawable is shown when the ad URI is empty or loading fails; results
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ixredor_welcome)
				// resource or drawable
				.showImageOnFail(R.drawable.ixredor_welcome)
				// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		// The request is asynchronous, so the response may arrive after ticks have started; a new
		// count then changes the remaining ticks, while the label set on the next line shows the
		// default.
		getWelcomeConfigData();
	    init();
		closeBtn.setText(getString(R.string.skip)+count);
		//启动服务
		CommandUtils.application = (IxredorApplication) getApplication();
		Intent intent = new Intent(this, IxredorService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, a background app must use startForegroundService; older versions
			// use startService.
			startForegroundService(intent);
		} else {
			startService(intent);
		}
		
	}
	private void getWelcomeConfigData() {
		
		String url;
		// The ISJSB flag picks the base URL; both variants fetch "info.json".
		if(CommonParam.ISJSB) {
			url = CommonParam.JSB_APP_SPLASH_SCREEN + "info.json";
		}else {
			url = CommonParam.APP_SPLASH_SCREEN + "info.json";
		}
		
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(url, 0, requestReceiver);
	}
	
	private ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver() {
		
		@Override
		public void onResult(int resultId, int requestId, String result) {
			
			// Only 10200 counts as success. Any other code shows a toast and opens home at once,
			// while a success with a null body does nothing and leaves navigation to the
			// countdown.
			if (resultId == 10200) {// 请求成功
				if(result != null) {
					try {
						JSONObject ob = new JSONObject(result);
						// optString yields "" when the key is absent, so the image name then
						// starts with "_".
						String resourceName = ob.optString("resourceName");
						
						if (ob.has("msgShowTime")) {
							msgShowTime = ob.getString("msgShowTime");
						}
						
						// For example, adShowTime 5 makes the next tick show 4.
						if (ob.has("adShowTime")) {
							int showTime = ob.getInt("adShowTime");
							count = showTime;
						}
						
						if (ob.has("msgUrl")) {
							((IxredorApplication) getApplication()).msgUrl = ob.getString("msgUrl");
						}
						if (ob.has("startShowTime")) {
							startShowTime = ob.getString("startShowTime");
						}
						
						if (ob.has("endShowTime")) {
							endShowTime = ob.getString("endShowTime");
						}
						
						if (ob.has("pictureUrl")) {
							pictureUrl = ob.getString("pictureUrl");
						}
						
						if (ob.has("OfficialWebsite")) {
							officalUrl = ob.getString("OfficialWebsite");
						}
						
						if (ob.has("airconditionBrandList")) {
							((IxredorApplication) getApplication()).airconditionBrandList = ob.getJSONArray("airconditionBrandList");
						}
						
						// Preferences are written only when msgUrl is present, and a site URL or
						// show time missing from the JSON is stored as null.
						if (ob.has("msgUrl")) {
							newsUrl = ob.getString("msgUrl");
							SharedPreferences sp = WelcomeActivity.this.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("newsUrl", newsUrl);
							editor.putString("officialWebsite", officalUrl);
							editor.putString("msgShowTime", msgShowTime);
							editor.commit();
						}
						if (ob.has("adList")) {
							JSONArray adList = ob.getJSONArray("adList");
							// The banner list is cleared only when adList has entries, so an empty
							// list keeps the earlier banners.
							if(adList != null && adList.length() > 0) {
								IxredorApplication.getInstance().mBannerUrls.clear();
								for (int i = 0; i < adList.length(); i++) {
									JSONObject adObject = adList.getJSONObject(i);
									BannerBean banner = new BannerBean();
									banner.setAdImageUrl(adObject.optString("adImageUrl", ""));
									banner.setAdUrl(adObject.optString("adUrl", ""));
									
									IxredorApplication.getInstance().mBannerUrls.add(banner);
								}
							}
							
						}
						
						DisplayMetrics dm = new DisplayMetrics();
						WelcomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenHeight = dm.heightPixels;
						int screenWidth = dm.widthPixels;
						
						ImageSize mImageSize = new ImageSize(screenWidth, screenHeight);
						ImageLoader imageLoader= ImageLoader.getInstance();
						String url;
						if(CommonParam.ISJSB) {
							// The image name encodes the screen size, for example resourceName
							// "splash" on 1080x1920 gives "splash_1080x1920.png".
							url = CommonParam.JSB_APP_SPLASH_SCREEN + resourceName+"_"+screenWidth+"x"+screenHeight+".png";
						}else {
							url = CommonParam.APP_SPLASH_SCREEN + resourceName+"_"+screenWidth+"x"+screenHeight+".png";
						}
						
						 // 判断加载广告图的时间是否在活动时间内
						SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
						
						try {
							if (startShowTime != null && endShowTime != null) {
								Date sDt = sFormat.parse(startShowTime);
								Date eDt = sFormat.parse(endShowTime);
								Date curDt = new Date(System.currentTimeMillis());
								Calendar startDt = Calendar.getInstance();
								Calendar endDt = Calendar.getInstance();
								Calendar curTime = Calendar.getInstance();
								startDt.setTime(sDt);
								endDt.setTime(eDt);
								curTime.setTime(curDt);
								
								// All comparisons are strict, so the ad loads only when start <
								// now < end; a time equal to either bound skips it.
								if(startDt.compareTo(curTime) < 0 && startDt.compareTo(endDt) < 0 && curTime.compareTo(endDt) < 0) {  //判断是否时间内
									imageLoader.loadImage(url, mImageSize, options, new ImageLoadingListener (){

										@Override
										public void onLoadingStarted(String arg0, View arg1) {
											
										}

										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
											webview.setImageResource(R.drawable.ixredor_welcome);
										}

										@Override
										public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
											webview.setImageBitmap(arg2);
										}

										@Override
										public void onLoadingCancelled(String arg0, View arg1) {
											
										}
											
									});
									

								}
							}
							
							
						} catch (ParseException e) {
							Log.d(TAG, "Parse err: " + e.toString());
						}
						
						
					}catch(JSONException e){
						Log.d(TAG, "Json err: " + e.toString());
					}
					
				}
				
				
			} else {
				// 请求失败
				handleFailedRequest();
				jumpToMain();
			}
			
		}
	};
	
	private void handleFailedRequest() {
		Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
	}
	/**
	 * @Title loadImage
	 * @Description 加载图片
	 * @param context 上下文
	 * @param img 图标
	 * @param url 图标路径
	 */
	public  void loadImage(Context context,ImageView img, String url) {

		// The icon target width is 48 dp in pixels, for example 144 px at density 3.0; the URL is
		// set as the view's tag before loading.
		if (img != null) {

			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setTag(url);

			int ICON_TARGET_WITDH = (int) (48.0f * context.getResources().getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH,
					R.drawable.music_defalt_item);

		}

	}
	
	private void init() {
		numTimer = new Timer();
		myNumTimeTask = new MyNumberTimeTask();
		// The first tick fires after 1 s, then one every second.
		numTimer.schedule(myNumTimeTask, 1000,
				1000);
	}
	
	private class MyNumberTimeTask extends TimerTask{

		@Override
		public void run() {
			// The Timer runs on its own thread, so the tick is posted to handler and the UI work
			// runs on the main thread where handler was created.
			Message msg = handler.obtainMessage(2);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops further ticks once the screen is gone.
		if(numTimer != null) {
			numTimer.cancel();
			numTimer = null;
		}
		
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int tag=msg.what;
			switch (tag) {
			case 1:
				jumpToMain();
				break;
			case 2:
				// Trace with count 3: the tick at 1 s sets 2; the tick at 2 s sets 1 and
				// navigates. A config count of 0 or 1 navigates on the first tick without changing
				// the label.
				if(count > 1) {
					count = count - 1;
					closeBtn.setText(getString(R.string.skip) + count);
				}
				
				if(count <= 1) {
					numTimer.cancel();
					SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
					// BANNER defaults to false, so the banner screen opens until that flag is
					// stored as true.
					boolean launched = sp.getBoolean("BANNER", false);
					if(launched) {
						jumpToMain();
					}else {
						jumpToBanner();
					}
					
				}
				
			default:
				break;
			}
		}
	
	};
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Acts on release of a tracked, uncanceled back press: pending messages are dropped so the
		// countdown cannot navigate, then the process exits.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.ECLAIR) {
			if (event.isTracking() && !event.isCanceled()) {
				handler.removeCallbacksAndMessages(null);
				finish();
				System.exit(0);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Publishes the bound IxredorService in the static field and clears it on disconnect.
	 */
	public static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder servic) {
			// The cast only works for the in-process binder that IxredorService returns.
			service = ((IxredorService.IxredorBinder) servic).getService();
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clickImage://跳转广告页面
			// Tapping the ad does nothing until the config has supplied pictureUrl, which is
			// passed on as "adUrl" together with startHome 1.
			if(pictureUrl != null) {
				numTimer.cancel();
				handler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(WelcomeActivity.this,WebViewActivity.class);
				intent.putExtra("adUrl", pictureUrl);
				intent.putExtra("startHome", 1);
				startActivity(intent);
				finish();
			}
			break;
		// Stopping the timer and pending messages here prevents the countdown from also
		// navigating.
		case R.id.closeAD:
			numTimer.cancel();
			handler.removeCallbacksAndMessages(null);
			
			SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
			boolean launched = sp.getBoolean("BANNER", false);
			if(launched) {
				jumpToMain();
			}else {
				jumpToBanner();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The splash finishes itself so that back from home does not return to it; jumpToBanner below
	 * does the same with the banner screen.
	 */
	private void jumpToMain() {
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void jumpToBanner() {
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, FirstBannerActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
}
