/*
 * Shows a searchable list of brand or model names for one device type, with a letter index, and
 * opens a matching screen when the user picks an entry. Start-up reads the host and device extras.
 * It then either reuses the name list cached on the application object for that device type, or
 * shows a progress dialog and fetches the list over HTTP, and the response fills that cache. Each
 * loaded list is turned into SortModel rows by filledData, sorted with pinyinComparator and passed
 * to the adapter. The type extra chooses the cache (brands for 1 and 3, models for 2) and the next
 * activity, while the side bar jumps to a letter and the search box filters rows by substring or
 * pinyin prefix.
 */
package cn.ixredor.jsb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.RIDeviceBrand;
import cn.ixredor.jsb.common.remoteutil.CharacterParser;
import cn.ixredor.jsb.common.remoteutil.PinyinComparator;
import cn.ixredor.jsb.common.remoteutil.SideBar;
import cn.ixredor.jsb.common.remoteutil.SortAdapter;
import cn.ixredor.jsb.common.remoteutil.SortModel;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in the application's activityList in onCreate and removes itself before
 * finishing on the back button, on scroll-back and when onResume sees the status flag.
 */
public class BrandListActivity extends BaseActivity2 implements View.OnClickListener,
    OnSrcollBackListener
{
    private String TAG = "BrandListActivity";

    private ImageView leftBtn;

    private ImageView rightBtn;

    private TextView titleText;

    private EditText searchEdit;

    /**
     * Replaced by each dialogSearchShow call; dismissed after a fetch result, a failed request or
     * a local search.
     */
    private ProgressDialog mDialog;

    /**
     * 各个品牌列表
     */
    private ArrayList<RIDeviceBrand> brandArray = new ArrayList<RIDeviceBrand>();

    private SideBar sideBar;

    private TextView dialog;

    private SortAdapter adapter;

    private ListView sortListView;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * Sorted rows for the whole current list; filterData searches it, and an emptied search box
     * puts it back into the adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Trimmed text of the last submitted search.
     */
    private String key;

    /**
     * Parcelled device type; its type field indexes the cache lists and its Id builds the request
     * URL. onCreate reads device.type whenever type is 1, 2 or 3, so callers must pass deviceType
     * in those cases.
     */
    private RIDevice device;

    /**
     * Keeps CommConst.SERVER_PORT unless a hostPort extra is supplied; it is passed on unchanged
     * to the next activity.
     */
    private int hostPort = CommConst.SERVER_PORT;

    private SearchHostInfo curHost;

    /**
     * Chooses the workflow: 1 and 3 load brand lists, 2 loads model lists. Any other value loads
     * nothing, and item clicks then start no activity.
     */
    private int type;

    private String hostIp;

    private String hostName;

    private IxredorApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_list);
        application = (IxredorApplication) getApplication();
        // Each extra is read only when its key is present, so missing keys leave the field
        // defaults in place.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("deviceType"))
                device = extras.getParcelable("deviceType");
            if (extras.containsKey("hostPort"))
                hostPort = extras.getInt("hostPort");
            if (extras.containsKey("hostIp"))
                hostIp = extras.getString("hostIp");
            if (extras.containsKey("hostName"))
                hostName = extras.getString("hostName");
            if (extras.containsKey("host"))
                curHost = extras.getParcelable("host");
            if (extras.containsKey("type"))
                type = extras.getInt("type");
        }
        // Must run before loading, because it creates characterParser, pinyinComparator and
        // adapter, which filledData, the sort and the list update below use.
        initViews();
        if ((type == 1) || (type == 3))
        {
            // The cache is created lazily with one empty list per device type plus one. For
            // example, 4 entries in deviceTypeList give 5 slots, indexes 0 to 4.
            if (application.deviceBrandList.size() < 1)
            {
                for (int i = 0; i < application.deviceTypeList.size() + 1; i++)
                {
                    application.deviceBrandList.add(new ArrayList<RIDeviceBrand>());
                }
            }
            // When device.type is outside the created slots, nothing is loaded and the list stays
            // empty.
            if (application.deviceBrandList.size() > device.type)
            {
                // An empty slot triggers a network fetch whose response fills it; a filled slot is
                // reused without a request.
                if (application.deviceBrandList.get(device.type).size() < 1)
                {
                    dialogSearchShow();
                    getDeviceBrand();
                }
                else
                {
                    // Reuses the cached list object itself, not a copy made here.
                    brandArray = application.deviceBrandList.get(device.type);
                    SourceDateList = filledData(brandArray);
                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    if (adapter != null)
                    {
                        adapter.updateListView(SourceDateList);
                    }
                }
            }
        }
        else if (type == 2)
        {
            // Same lazy slot creation as for brands, but in the separate model cache.
            if (application.deviceModelList.size() < 1)
            {
                for (int i = 0; i < application.deviceTypeList.size() + 1; i++)
                {
                    application.deviceModelList.add(new ArrayList<RIDeviceBrand>());
                }
            }
            if (application.deviceModelList.size() > device.type)
            {
                if (application.deviceModelList.get(device.type).size() < 1)
                {
                    dialogSearchShow();
                    getDeviceModel();
                }
                else
                {
                    brandArray = application.deviceModelList.get(device.type);
                    SourceDateList = filledData(brandArray);
                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    if (adapter != null)
                    {
                        adapter.updateListView(SourceDateList);
                    }
                }
            }
        }
        ((IxredorApplication) getApplication()).activityList.add(this);
        // Lets the scroll-back gesture close this screen through onScrollBack.
        setScrollBackListener(this);
    }

    @Override
    protected void onResume()
    {
        // When IxredorApplication.status is set, a new host search is started and this screen closes
        // before it resumes.
        if (IxredorApplication.status)
        {
            ((IxredorApplication) getApplication()).getSearchHost();
            ((IxredorApplication) getApplication()).activityList.remove(this);
            finish();
        }
        super.onResume();
    }

    /**
     * Binds the header, search box, side bar and list, then builds the adapter from the current
     * brandArray. On first creation that list is empty, so the rows appear only after onCreate or
     * the network result updates the adapter.
     */
    private void initViews()
    {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        // Hidden but still clickable in code; onClick has no case for its id, so a click would do
        // nothing.
        rightBtn.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.common_header_title);
        titleText.setText("请选择");
        searchEdit = (EditText) findViewById(R.id.search_brand_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId,
                                          KeyEvent event)
            {
                boolean flag = false;
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // brandArray may be the cached list object, so this clear also empties that
                    // cache slot, and the next onCreate for this device type fetches again. The
                    // displayed rows are not affected because filterData reads SourceDateList.
                    if (brandArray.size() > 0)
                        brandArray.clear();
                    key = searchEdit.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                    {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // filterData dismisses this dialog at its end, in the same call.
                    dialogSearchShow();
                    filterData(key);
                    flag = true;
                }
                return flag;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Clearing the box restores the full sorted list without pressing search.
                if (s.length() == 0)
                {
                    if (adapter != null)
                        adapter.updateListView(SourceDateList);
                }
            }
        });

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.brand_listView);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int index,
                                    long id)
            {
                // A fresh RIDeviceBrand is built from the clicked row because sorting and
                // filtering change the order. The row field keeps the entry's index from the
                // server response.
                RIDeviceBrand deviceBrand = new RIDeviceBrand();
                deviceBrand.name = ((SortModel) adapter.getItem(index)).getName();
                deviceBrand.row = ((SortModel) adapter.getItem(index)).getRow();
                // Type 1 opens MatchActivity, 2 opens Match2Activity and 3 opens Match3Activity;
                // each receives the same six extras.
                if (type == 1)
                {
                    Intent intent = new Intent(BrandListActivity.this,
                        MatchActivity.class);
                    intent.putExtra("hostIp", hostIp);
                    intent.putExtra("hostPort", hostPort);
                    intent.putExtra("type", type);
                    intent.putExtra("deviceType", device);
                    intent.putExtra("deviceBrand", deviceBrand);
                    intent.putExtra("host", curHost);
                    startActivity(intent);
                }
                else if (type == 2)
                {
                    Intent intent = new Intent(BrandListActivity.this,
                        Match2Activity.class);
                    intent.putExtra("hostIp", hostIp);
                    intent.putExtra("hostPort", hostPort);
                    intent.putExtra("type", type);
                    intent.putExtra("deviceType", device);
                    intent.putExtra("deviceBrand", deviceBrand);
                    intent.putExtra("host", curHost);
                    startActivity(intent);
                }
                else if (type == 3)
                {
                    Intent intent = new Intent(BrandListActivity.this,
                        Match3Activity.class);
                    intent.putExtra("hostIp", hostIp);
                    intent.putExtra("hostPort", hostPort);
                    intent.putExtra("type", type);
                    intent.putExtra("deviceType", device);
                    intent.putExtra("deviceBrand", deviceBrand);
                    intent.putExtra("host", curHost);
                    startActivity(intent);
                }
            }

        });

        // 根据a-z进行排序
        SourceDateList = filledData(brandArray);
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * 开启搜索对话框
     */
    private void dialogSearchShow()
    {
        // A new dialog is created on each call, and the field drops the reference to any earlier
        // one.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.loading));
        mDialog.show();
    }

    /**
     * 为ListView填充数据
     * 
     * @param brands
     */
    private ArrayList<SortModel> filledData(ArrayList<RIDeviceBrand> brands)
    {
        // Copies each entry's name and row, then takes the first character of
        // characterParser.getSelling(name), upper-cased, as the section letter. For example, if
        // getSelling returns "abc" the letter is "A"; if it returns "3ab", "3" fails [A-Z] and the
        // row goes under "#". substring(0, 1) throws StringIndexOutOfBoundsException if getSelling
        // returns an empty string.
        ArrayList<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < brands.size(); i++)
        {
            SortModel sortModel = new SortModel();
            RIDeviceBrand deviceBrand = brands.get(i);
            sortModel.setName(deviceBrand.name);
            sortModel.setRow(deviceBrand.row);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(deviceBrand.name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]"))
            {
                sortModel.setSortLetters(sortString.toUpperCase());
            }
            else
            {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr)
    {
        // Case-sensitive match: a row is kept when its name contains filterStr or its pinyin
        // starts with it. For example, "ab" keeps a row whose pinyin is "abc" even if the name
        // itself has no "ab".
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr))
        {
            // With empty input the result is SourceDateList itself, so the sort below reorders
            // that list in place.
            filterDateList = SourceDateList;
        }
        else
        {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList)
            {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                    || characterParser.getSelling(name)
                                      .startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        // Closes the dialog opened by the search action.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    private void getDeviceBrand()
    {
        // When CommonParam returns null, no request is sent and the dialog opened in onCreate
        // stays up.
        String url = CommonParam.GET_DEVICE_BRAND(device.Id);
        if (url != null)
        {
            String host = url.split("/")[2];
            ConnectionHelper conn = ConnectionHelper.obtainInstance();
            // The response is delivered to rr with request id 0.
            conn.httpGet(url, 0, rr);
        }
    }

    private void getDeviceModel()
    {
        String url = CommonParam.GET_DEVICE_MODEL(device.Id);
        if (url != null)
        {
            String host = url.split("/")[2];
            ConnectionHelper conn = ConnectionHelper.obtainInstance();
            conn.httpGet(url, 0, rr);
        }
    }

    /**
     * Shared by the brand and model requests. Result code 10200 counts as success: a non-empty
     * body is parsed, then the dialog is dismissed. Any other code goes to handleFailedRequest.
     */
    private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver()
    {
        @Override
        public void onResult(int resultCode,
                             int requestId,
                             String rawResponses)
        {
            if (resultCode == 10200)
            {
                if (rawResponses != null && rawResponses.length() > 0)
                {
                    parseJsonData(rawResponses);
                }
                if (mDialog != null && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
            else
            {
                handleFailedRequest();
            }
        }
    };

    /**
     * Reads the "root" array from the response. For brands, each element is a string and its index
     * becomes row. For models, each element is an object whose "model" and "row" fields are used.
     * For example, {"root":["A","B"]} gives brand rows 0 and 1.
     */
    private void parseJsonData(String result)
    {
        try
        {
            if (result.length() >= 1)
            {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("root");
                // The slot is cleared first, so a refetch replaces earlier entries instead of
                // appending to them.
                if ((type == 1) || (type == 3))
                    application.deviceBrandList.get(device.type).clear();
                else if (type == 2)
                    application.deviceModelList.get(device.type).clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    if ((type == 1) || (type == 3))
                    {
                        RIDeviceBrand deviceBrand = new RIDeviceBrand();
                        deviceBrand.name = jsonArray.getString(i);
                        deviceBrand.row = i;
                        application.deviceBrandList.get(device.type)
                                                   .add(deviceBrand);
                    }
                    else if (type == 2)
                    {
                        RIDeviceBrand deviceBrand = new RIDeviceBrand();
                        deviceBrand.name = jsonArray.getJSONObject(i)
                                                    .getString("model");
                        deviceBrand.row = jsonArray.getJSONObject(i)
                                                   .getInt("row");
                        application.deviceModelList.get(device.type)
                                                   .add(deviceBrand);
                    }
                }

                // Any type other than 1 or 3 reads the model cache here.
                if ((type == 1) || (type == 3))
                {
                    brandArray = application.deviceBrandList.get(device.type);
                }
                else
                {
                    brandArray = application.deviceModelList.get(device.type);
                }
                SourceDateList = filledData(brandArray);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                // The adapter update is posted through runOnUiThread, so the list view is changed
                // on the UI thread whichever thread delivered the response.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (adapter != null)
                                {
                                    adapter.updateListView(SourceDateList);
                                }
                            }
                        });
                    }
                }.start();
            }
        }
        catch (JSONException e)
        {
            // JSON errors are only printed. The cache slot keeps the entries added before the
            // error, and the list is not refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Closes any open progress dialog and shows a short network-error toast. The cache slot stays
     * empty, so the next onCreate for this device type tries again.
     */
    private void handleFailedRequest()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        Toast.makeText(BrandListActivity.this, R.string.networkerror,
            Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View arg0)
    {
        // left_btn leaves the screen; the search_cancel case dismisses the progress dialog.
        switch (arg0.getId())
        {
        case R.id.left_btn:
        {
            goBack();
            break;
        }
        case R.id.search_cancel:
        {
            mDialog.dismiss();
            break;
        }
        default:
            break;
        }
    }

    /**
     * Removes this activity from activityList before finishing, then plays a slide-right exit
     * animation.
     */
    private void goBack()
    {
        ((IxredorApplication) getApplication()).activityList.remove(this);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
            android.R.anim.slide_out_right);
    }

    /**
     * Same removal as goBack, but it finishes without the slide animation.
     */
    @Override
    public void onScrollBack()
    {
        ((IxredorApplication) getApplication()).activityList.remove(this);
        finish();
    }

}
