/*
 * Runs the splash screen: it shows a welcome image, counts down a skip label once a second, and
 * then routes to the home screen or the first-run banner screen. onCreate fetches a remote
 * info.json. Its fields fill this screen's fields, the shared application object and the IXREDOR
 * preferences, and they may swap in a remote image if the current time lies inside its show
 * window. A Timer task posts a tick to the main-thread handler each second. The handler lowers
 * count and, at 1 or below, cancels the timer and routes. Skip and ad taps cancel the timer and
 * clear queued ticks before leaving, so a later tick cannot route a second time.
 */
package cn.ixredor.jsb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.activity.FirstBannerActivity;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.WebViewActivity;
import cn.ixredor.jsb.bean.BannerBean;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.user.LoginActivity;
import cn.ixredor.jsb.weight.BaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "WelcomeActivity";
	private long DELAY = 5000L;
	private Timer numTimer;
	private MyNumberTimeTask myNumTimeTask;
	private ImageView webview;
	/**
	 * Seconds left on the skip label. It starts at 5 and may be replaced by adShowTime from the
	 * config before or during the countdown.
	 */
	private int count = 5;
	/**
	 * Both come from the config's msgUrl and OfficialWebsite keys and are saved to preferences
	 * together.
	 */
	private String newsUrl, officalUrl;
	private String msgShowTime;
	private String startShowTime;
	private String endShowTime;
	/**
	 * Target page for a tap on the welcome image; while it is empty, taps on the image do nothing.
	 */
	private String pictureUrl;
	/**
	 * An empty URI or a failed load falls back to the bundled welcome drawable, and results are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	private ImageView clickImage;
	private TextView closeBtn;

	/**
	 * Shows the network error toast for every request id other than 10200; results for 10200 are
	 * ignored.
	 */
	private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int requestId, int errorCode, String responseJson) {
			if (requestId != 10200) {
				handleFailedRequest();
			}
		}
	};

	/**
	 * Created on the main thread, so ticks posted from the Timer thread are handled here, where
	 * views may be touched. A what of 1 routes straight home; a what of 2 is a countdown tick.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jumpToMain();
				break;
			// One tick arrives per second from MyNumberTimeTask. With count 5, ticks at 1 s, 2 s,
			// 3 s and 4 s bring it to 4, 3, 2 and 1, so the screen leaves after about 4 s. The
			// countdown ends once count is 1 or less.
			case 2:
				if (count > 1) {
					--count;
					closeBtn.setText(getString(R.string.skip) + count);
				}
				// This is also true on the very first tick if adShowTime set count to 1 or less,
				// so the screen routes without ever showing a lower number.
				if (count <= 1) {
					// Cancelling and nulling the timer stops further ticks and lets onDestroy and
					// the click handlers skip it.
					if (numTimer != null) {
						numTimer.cancel();
						numTimer = null;
					}

					// The BANNER flag picks the destination: true goes to home, while false or
					// absent goes to the banner screen.
					SharedPreferences preferences = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
					if (preferences.getBoolean("BANNER", false)) {
						jumpToMain();
					} else {
						jumpToBanner();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		webview = (ImageView) findViewById(R.id.webview);
		clickImage = (ImageView) findViewById(R.id.clickImage);
		clickImage.setOnClickListener(this);
		closeBtn = (TextView) findViewById(R.id.closeAD);
		closeBtn.setOnClickListener(this);
		// Built before the config request so the image load listener can use it.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ixredor_welcome)
				.showImageOnFail(R.drawable.ixredor_welcome).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		// The request starts before the timer, so the config can change count before the first
		// tick one second later. A response that arrives later resets count to adShowTime in the
		// middle of the countdown.
		getWelcomeConfigData();
		init();
		closeBtn.setText(getString(R.string.skip) + count);
		// Stores the application object in the static CommandUtils.application field.
		CommandUtils.application = (IxredorApplication) getApplication();
	}

	/**
	 * Fetches info.json from the JSB or default splash base, chosen by CommonParam.ISJSB, and on
	 * success copies its fields out. A request error only shows the toast, leaving the bundled
	 * image and the default countdown.
	 */
	private void getWelcomeConfigData() {
		String msg_url;
		if (CommonParam.ISJSB) {
			msg_url = CommonParam.JSB_APP_SPLASH_SCREEN + "info.json";
		} else {
			msg_url = CommonParam.APP_SPLASH_SCREEN + "info.json";
		}
		OkHttpUtils.get().url(msg_url).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						handleFailedRequest();
					}

					@Override
					public void onResponse(String response, int id) {
						// Each field is copied only when its key is present, so missing keys leave
						// earlier values in place.
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);

								String resourceName = jsonObject.optString("resourceName");
								if (jsonObject.has("msgShowTime")) {
									msgShowTime = jsonObject.getString("msgShowTime");
								}
								if (jsonObject.has("adShowTime")) {
									// Replaces the countdown length; the label keeps the old
									// number until the next tick rewrites it.
									count = jsonObject.getInt("adShowTime");
								}
								if (jsonObject.has("msgUrl")) {
									IxredorApplication application = (IxredorApplication) getApplication();
									application.msgUrl = jsonObject.getString("msgUrl");
								}
								if (jsonObject.has("updateTime")) {
									jsonObject.getString("updateTime");
								}
								if (jsonObject.has("startShowTime")) {
									startShowTime = jsonObject.getString("startShowTime");
								}
								if (jsonObject.has("endShowTime")) {
									endShowTime = jsonObject.getString("endShowTime");
								}
								if (jsonObject.has("pictureUrl")) {
									pictureUrl = jsonObject.getString("pictureUrl");
								}
								if (jsonObject.has("OfficialWebsite")) {
									officalUrl = jsonObject.getString("OfficialWebsite");
								}
								if (jsonObject.has("airconditionBrandList")) {
									JSONArray airconditionBrandList = jsonObject.getJSONArray("airconditionBrandList");
									((IxredorApplication) getApplication()).airconditionBrandList = airconditionBrandList;
								}
								// Saving happens only when msgUrl is present; officialWebsite and
								// msgShowTime are written with whatever the fields hold, which may
								// be null when their keys were absent.
								if (jsonObject.has("msgUrl")) {
									newsUrl = jsonObject.getString("msgUrl");
									SharedPreferences preferences = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("newsUrl", newsUrl);
									editor.putString("officialWebsite", officalUrl);
									editor.putString("msgShowTime", msgShowTime);
									editor.commit();
								}
								if (jsonObject.has("adList")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("adList");
									// A present but empty adList keeps the earlier banner list,
									// while a non-empty one replaces it. A missing adImageUrl or
									// adUrl is stored as an empty string.
									if (jsonArray != null && jsonArray.length() > 0) {
										IxredorApplication.getInstance().mBannerUrls.clear();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject childObject = jsonArray
													.getJSONObject(i);
											BannerBean bannerBean = new BannerBean();
											bannerBean.setAdImageUrl(childObject
													.optString("adImageUrl", ""));
											bannerBean.setAdUrl(childObject.optString("adUrl", ""));
											IxredorApplication.getInstance().mBannerUrls
													.add(bannerBean);
										}
									}
								}
								// Screen size in pixels sets the decode target for the image and,
								// in JSB mode, the file name.
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								int screenHeight = dm.heightPixels;
								int screenWidth = dm.widthPixels;
								ImageSize imageSize = new ImageSize(screenWidth,
										screenHeight);
								ImageLoader loader = ImageLoader.getInstance();
								String welcomeResourceUrl;
								// Example: resourceName splash on a 720x1280 screen gives
								// splash_720x1280.png in JSB mode; otherwise the name always ends
								// in _1080x1920.png.
								if (CommonParam.ISJSB) {
									welcomeResourceUrl = CommonParam.JSB_APP_SPLASH_SCREEN + resourceName + "_"
											+ screenWidth + "x" + screenHeight + ".png";
								} else {
									welcomeResourceUrl = CommonParam.APP_SPLASH_SCREEN + resourceName
											+ "_1080x1920.png";
								}
								// The URL is stored on the application even when the time window
								// below rejects it.
								IxredorApplication.getInstance().resourceUrl = welcomeResourceUrl;
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm", Locale.getDefault());
								try {
									// A missing start or end time makes this parse an empty
									// string, which throws ParseException, so no image is loaded
									// and the bundled one stays.
									Date startTime = format.parse(startShowTime == null ? "" : startShowTime);
									Date endTime = format.parse(endShowTime == null ? "" : endShowTime);
									Date standardTime = new Date(System.currentTimeMillis());

									Calendar startTimeCalendar = Calendar.getInstance();
									Calendar endTimeCalendar = Calendar.getInstance();
									Calendar standardTimeCalendar = Calendar
											.getInstance();
									startTimeCalendar.setTime(startTime);
									endTimeCalendar.setTime(endTime);
									standardTimeCalendar.setTime(standardTime);

									// The remote image is loaded only when start is strictly
									// before now and now is strictly before end; an equal minute
									// on either side fails the check.
									if (startTimeCalendar
											.compareTo(standardTimeCalendar) < 0
											&& startTimeCalendar
													.compareTo(endTimeCalendar) < 0
											&& standardTimeCalendar
													.compareTo(endTimeCalendar) < 0) {
										loader.loadImage(welcomeResourceUrl,
												imageSize, options,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {

													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
														// On a failed load the bundled welcome image is set
														// instead.
														webview.setImageResource(R.drawable.ixredor_welcome);
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {
														// The loaded image goes into the webview ImageView,
														// not into clickImage.
														webview.setImageBitmap(loadedImage);
													}

													@Override
													public void onLoadingCancelled(
															String imageUri,
															View view) {
													}
												});
									}
								} catch (ParseException e) {
									Log.d(TAG, "Parse err: " + e.toString());
								}
							} catch (JSONException e) {
								Log.d(TAG, "Json err: " + e.toString());
							}
						}
					}
				});
	}

	/**
	 * Shows the fixed network error toast; it neither retries nor changes routing, so the
	 * countdown keeps running.
	 */
	private void handleFailedRequest() {
		ToastUtils.showToast("网络异常");
	}

	/**
	 * Fits the icon to the view, tags the view with its URL and loads it with corners of 48 dp
	 * converted to pixels; for example, density 2.0 gives a corner of 96. A null view returns at
	 * once.
	 */
	public void loadImage(Context context, ImageView atmosphereLightImgView, String iconUrl) {
		if (null == atmosphereLightImgView) {
			return;
		}
		atmosphereLightImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		atmosphereLightImgView.setTag(iconUrl);
		float scale = context.getResources().getDisplayMetrics().density;
		int corner = (int) (48 * scale);
		Utils.loadRoundCornerIcon(atmosphereLightImgView, iconUrl, corner, R.drawable.music_defalt_item);
	}

	/**
	 * First tick after one second, then one every second, each run on the Timer's own thread.
	 */
	private void init() {
		numTimer = new Timer();
		myNumTimeTask = new MyNumberTimeTask();
		numTimer.schedule(myNumTimeTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer if it still runs, so no further tick is posted for a destroyed
		// activity.
		if (numTimer != null) {
			numTimer.cancel();
			numTimer = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// back键
		if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
			// Only a tracked, completed and not cancelled back release counts. Queued ticks are
			// dropped, the activity is finished and the process is ended with System.exit(0).
			if (keyCode == KeyEvent.KEYCODE_BACK&& event.isTracking() && !event.isCanceled()) {
				handler.removeCallbacksAndMessages(null);
				this.finish();
				System.exit(0);
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs on the Timer thread and only posts a what 2 message, leaving every view and count
	 * change to the handler.
	 */
	private class MyNumberTimeTask extends TimerTask {

		@Override
		public void run() {
			Message message = handler.obtainMessage(2);
			handler.sendMessage(message);
		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.clickImage:
			// A tap works only once the config has supplied pictureUrl. The countdown is stopped
			// before the web page opens with startHome 1, and then this screen finishes.
			if (!TextUtils.isEmpty(pictureUrl)) {
				if (numTimer != null) {
					numTimer.cancel();
					numTimer = null;
				}
				handler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("adUrl", pictureUrl);
				intent.putExtra("startHome", 1);
				startActivity(intent);
				finish();
			}
			break;
		// Skip routes at once. The timer and queued ticks are stopped first.
		case R.id.closeAD:
			if (numTimer != null) {
				numTimer.cancel();
				numTimer = null;
			}
			handler.removeCallbacksAndMessages(null);
			SharedPreferences preferences = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
			if (preferences.getBoolean("BANNER", false)) {
				jumpToMain();
			} else {
				jumpToBanner();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each jump starts its target, finishes this screen so that back does not return to it, and
	 * plays a right-to-left slide.
	 */
	private void jumpToMain() {
		Intent itMin = new Intent();
		itMin.setClass(this, HomeActivity.class);
		startActivity(itMin);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void jumpToLogin() {
		Intent itLogin = new Intent();
		itLogin.setClass(this, LoginActivity.class);
		startActivity(itLogin);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void jumpToBanner() {
		Intent itBanner = new Intent();
		itBanner.setClass(this, FirstBannerActivity.class);
		startActivity(itBanner);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
