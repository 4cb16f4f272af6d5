/*
 * Home screen fragment that shows one of two layouts, chosen by whether the application already
 * knows any central hosts. With hosts, a scroll view with a host spinner and shortcut tiles is
 * shown, and selecting a host stores it on the application and sends a device-list request over
 * the shared datagram socket. Without hosts, a list view with a banner header is filled from a
 * product JSON fetched over HTTP: parseJson fills productList and adList, then feeds the banner
 * and FragmentHomeAdapter. initViews must run before initData because it inflates the views and
 * binds the annotated fields. Product rows and banner images open their URLs in an external
 * viewer, and the tiles start feature activities.
 */
package cn.ixredor.remotecontrol.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ixredor.remotecontrol.AiModel.AIMusicZoneActivity;
import cn.ixredor.jsb.ControlActivity;
import cn.ixredor.remotecontrol.InfraredModelListAct;
import cn.ixredor.remotecontrol.NewFunctionActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RingListActivity;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends BaseFragmentNew {

    private View view;
    private View bannerView;
    private Banner banner;

    /**
     * Address and port of the selected central host, refreshed on each spinner selection and
     * passed to sendGetDeviceListMsg.
     */
    private String ip;
    private int port;
    private DatagramSocket socket;
    /**
     * Replaced by a new task on every device-list request.
     */
    private IxredorTimeTask timeTask;

    /**
     * Each entry maps the product_icon, product_name, product_abstract, product_url and
     * product_price keys to strings; the adapter and item clicks read it by index.
     */
    private ArrayList<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();
    /**
     * Entry order matches the banner image order, so a banner click position indexes this list
     * directly.
     */
    private ArrayList<Map<String, Object>> adList = new ArrayList<Map<String, Object>>();

    private ArrayAdapter<String> arrAdapter;
    //设置主机状态 -1 初始化 0 没有切换  1改变
    private int isChangeHost = -1;

    /**
     * Spinner labels, index-aligned with application.zkHostList so a selected position maps back
     * to the same host.
     */
    private List<String> zkHostNameList = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.home_list)
    ListView listView;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.item_model)
    RelativeLayout itemModel;
    @BindView(R.id.item_device)
    RelativeLayout itemDevice;
    @BindView(R.id.item_musiczone)
    RelativeLayout itemMusiczone;
    @BindView(R.id.item_menling)
    RelativeLayout itemMenling;
    @BindView(R.id.item_infrared)
    RelativeLayout itemInfrared;


    /**
     * 加载Fragment视图
     */
    @Override
    public View initViews() {
        // The banner is inflated separately so it can be added as a list header instead of being
        // part of the fragment layout.
        view = View.inflate(mActivity, R.layout.fragment_home,null);
        bannerView = View.inflate(mActivity,R.layout.home_banner,null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 加载Fragment数据
     * 1.listview添加banner头部  listview.addheaderview(banner)
     * 2.有主机时用spinner切换主机，否则网络请求获取产品列表和广告
     */
    @Override
    public void initData() {
        super.initData();
        this.banner = (Banner) bannerView.findViewById(R.id.banner);
        // Added before any adapter is set, in both layouts; it takes list position 0, so product
        // rows start at position 1.
        listView.addHeaderView(bannerView);
        // The layout choice is made once per initData; a host appearing later does not switch the
        // fragment to the host view here.
        if (application.zkHostList.size() > 0){
            scrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            showZkHostList();//spinner更改主机
        }else {
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            showProductList();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 减 1 跳过 banner 头部
                Uri uri = Uri.parse((String) productList.get(position-1).get("product_url"));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    /**
     * okhttp请求服务器数据
     * 成功：parsejson->detail产品列表和广告图显示
     * 失败：toast
     */
    public void showProductList() {
        // Fetched asynchronously; results arrive on the callbacks below, after initData has
        // returned.
        String path = "http://data.vendor.example/app/app_splash_screen/product.json";
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        StringUtils.showToast(mActivity, "错误提示：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                            // ButterKnife's unbind in onDestroyView nulls the bound views, so a
                            // response arriving after the view is gone is dropped here.
                            if (listView == null) {
                                return;
                            }
                            parseJson(response.trim());
                    }
                });
    }

    /**
     * 1.获取productlist里面有多组内容（icon，name，price。。。），遍历list，拆分出每个组item对应填充到相应ui
     * 2.获取adlist
     * 3.list->adapter->setadapter
     */
    public void parseJson(String string){
        try
        {
            JSONObject object = new JSONObject(string);
            JSONArray tNewsArray = object.optJSONArray("productList");
            // Clearing before refilling keeps a repeated response from duplicating rows.
            productList.clear();
            for (int i = 0; i < tNewsArray.length(); i++){
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("product_icon",tNewsArray.getJSONObject(i).optString("product_icon"));
                item.put("product_name",tNewsArray.getJSONObject(i).optString("product_name"));
                item.put("product_abstract",tNewsArray.getJSONObject(i).optString("product_abstract"));
                item.put("product_url",tNewsArray.getJSONObject(i).optString("product_url"));
                item.put("product_price",tNewsArray.getJSONObject(i).optString("product_price"));
                productList.add(item);
            }

            JSONArray ADArray = object.optJSONArray("ADList");
            adList.clear();
            for (int i = 0; i < ADArray.length(); i++){
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("ad_image_url",ADArray.getJSONObject(i).optString("ad_image_url"));
                item.put("ad_url",ADArray.getJSONObject(i).optString("ad_url"));
                adList.add(item);
            }
        } catch (Exception e){
            e.printStackTrace();
            StringUtils.showToast(mActivity, "错误提示：" + e);
            return;
        }

        // Image URLs are copied in adList order, keeping banner positions aligned with adList for
        // the click handler.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++){
            images.add((String) adList.get(i).get("ad_image_url"));
        }

        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .start();

        // A fresh adapter is set on every successful parse instead of notifying an existing one.
        listView.setAdapter(new FragmentHomeAdapter());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Uri uri = Uri.parse((String) adList.get(position).get("ad_url"));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    /**
     * Builds the spinner from application.zkHostList, then shows feature tiles according to host
     * types in application.hostList, a separate list.
     */
    public void showZkHostList() {
        zkHostNameList.clear();
        for (int i = 0; i < application.zkHostList.size(); i++) {
            SearchHostInfo info = application.zkHostList.get(i);
            if (info.getHostName().length() < 1) {
                zkHostNameList.add("Ixredor_");
            } else {
                zkHostNameList.add(info.getHostName() + "_" + info.getHostIp());
            }
        }

        arrAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, zkHostNameList);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //主机变化时，重新发送查询主机下设备列表请求
                if (application.zkHostList.size() > (int) id){
                    application.zkHostInfo = application.zkHostList.get((int) id);
                    String oldIp = ip;
                    try {
                        if (application.zkHostInfo != null) {
                            ip = application.zkHostInfo.getHostIp();
                            port = application.zkHostInfo.getHostPort();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // oldIp is null on the first selection, equalsIgnoreCase(null) is false, and
                    // isChangeHost becomes 1; reselecting the same IP gives 0.
                    if (!application.zkHostInfo.getHostIp().equalsIgnoreCase(oldIp)) {
                        isChangeHost = 1;
                    }else {
                        isChangeHost = 0;
                    }
                    if (application.zkHostInfo != null) {
                        ip = application.zkHostInfo.getHostIp();
                        port = application.zkHostInfo.getHostPort();
                    }
                    // A request is sent on every selection, whether or not the IP changed.
                    sendGetDeviceListMsg(ip,port);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tiles are only made visible here, never hidden; a "76" type shows itemMenling and a "75"
        // type shows itemInfrared.
        for (int i = 0; i < application.hostList.size(); i++) {
            String type = application.hostList.get(i).getHostType();
            if ("76".equalsIgnoreCase(type)) {
                itemMenling.setVisibility(View.VISIBLE);
            }
            if ("75".equalsIgnoreCase(type)) {
                itemInfrared.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发包 GetDeviceListModel
     */
    private void sendGetDeviceListMsg(String ip, int port){
        // Without a selected host nothing is sent; a send IOException is only logged.
        if(application.zkHostInfo != null) {
            GetDeviceListModel modelRequest = new GetDeviceListModel("00",0,500);
            // Reuses the socket held by the IxredorSocket singleton rather than opening one per
            // request.
            socket =  IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket,ip, port,null);
                timeTask.sendMessage(modelRequest.getTranMessage(),application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class FragmentHomeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts products only; the banner header is added by the ListView, not this adapter.
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHold{
            ImageView iconImg;
            TextView name;
            TextView price;
            TextView productAbstract;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null){
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_home,null);
                viewHold.name = (TextView) convertView.findViewById(R.id.item_text2);
                viewHold.productAbstract = (TextView) convertView.findViewById(R.id.product_abstract);
                viewHold.price = (TextView) convertView.findViewById(R.id.price);
                viewHold.iconImg = (ImageView) convertView.findViewById(R.id.item_image2);
                convertView.setTag(viewHold);
            }else {
                viewHold = (ViewHold) convertView.getTag();
            }
            // Rebinds all four views on every call, because a recycled row still shows the
            // previous product's data.
            Glide.with(mActivity).load(productList.get(position).get("product_icon")).into(viewHold.iconImg);
            viewHold.name.setText(productList.get(position).get("product_name").toString());
            viewHold.productAbstract.setText(productList.get(position).get("product_abstract").toString());
            viewHold.price.setText(productList.get(position).get("product_price").toString());
            return convertView;
        }
    }

    /**
     * Glide 图片加载
     */
    class GlideImageLoader extends ImageLoader {
        /**
         * Called by the banner library once per image path passed to setImages.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads with the fragment's activity rather than the passed context; color_bg shows
            // until the image arrives.
            Glide.with(mActivity).load(path).placeholder(R.drawable.color_bg).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which the HTTP callback depends on to detect a
        // destroyed view.
        unbinder.unbind();
    }

    @OnClick({R.id.item_musiczone, R.id.item_device, R.id.item_model, R.id.item_infrared, R.id.item_menling})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_musiczone:
                startActivity(new Intent(mActivity, AIMusicZoneActivity.class));
                break;
            case R.id.item_device:
                startActivity(new Intent(mActivity, NewFunctionActivity.class));
                break;
            case R.id.item_model:
                // The model tile opens ControlActivity with extra isType set to 1.
                startActivity(new Intent(mActivity, ControlActivity.class).putExtra("isType", 1));
                break;
            case R.id.item_infrared:
                startActivity(new Intent(mActivity, InfraredModelListAct.class));
                break;
            case R.id.item_menling:
                startActivity(new Intent(mActivity, RingListActivity.class));
                break;
            default:
                break;
        }
    }
}
