/*
 * Binds a conversation list. Each node has a question, an answer and a type code that decides what
 * the row embeds: 0 plain text, 1 a tappable line, 2 a host list, 3 a room list, 4 weather, 5
 * infrared remotes. Clicks in the nested lists store the chosen host or room in IxredorVoiceUtils
 * and send commands through CommandUtils or MusicUtils. Rows share state: the host picked in a
 * type 2 row becomes curHostInfo, which type 5 clicks then address, and a single room adapter
 * serves every type 3 row.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

public class UnderstanderAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<UnderstanderNode> nodesList = new ArrayList<UnderstanderNode>();
    /**
     * Remotes for type 5 rows. setInfraredDevice replaces the whole list, and type 5 clicks index
     * the field at click time.
     */
    private List<RemoteNode> remoteNodes = new ArrayList<RemoteNode>();
    private LayoutInflater mInflater;
    /**
     * A single holder field, overwritten on each getView call, so it only refers to the row being
     * bound at that moment.
     */
    private ViewHolder holder;
    private UnderstanderHostAdapter hostAdapter;
    private UnderstanderRoomAdapter roomAdapter;
    private UnderstanderWeatherAdapter understanderWeatherAdapter;
    /**
     * Host from the most recent type 2 click. Type 5 clicks take IP, port and host object from it,
     * so before any host click they use this default-constructed instance.
     */
    private SearchHostInfo curHostInfo = new SearchHostInfo();
    private LineItemButtonClicker onItemButtonClicker;


    public UnderstanderAdapter(Context context, ArrayList<UnderstanderNode> nodesList) {
        mContext = context;
        this.nodesList = nodesList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Replaces the remote list and rebinds every row, so each type 5 row gets a new
     * RemoteListAdapter over this list.
     */
    public void setInfraredDevice(List<RemoteNode> list) {
        remoteNodes = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodesList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a fresh row and holder without reusing convertView, so nested adapters
     * and listeners are rebuilt on every bind; only the room adapter carries over. The type branch
     * runs first, then the shared tail sets question, answer and nested-list visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UnderstanderNode node = nodesList.get(position);
        if (nodesList!= null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.understander_item, null);
                holder.lineLayout = (RelativeLayout)convertView.findViewById(R.id.lineLayout);
                holder.questionText= (TextView)convertView.findViewById(R.id.questionText);
                holder.questionLayout = (LinearLayout) convertView.findViewById(R.id.questionLayout);
                holder.answerText = (TextView)convertView.findViewById(R.id.answerText);
                holder.contentListView = (MyListView)convertView.findViewById(R.id.contentListView);
                holder.enterIcon = (ImageView)convertView.findViewById(R.id.enter);
                convertView.setTag(holder);
                
                // Host rows get a new host adapter per bind, and the nested list is sized to fit
                // all host rows.
                if (node.getType() == 2) {
                    holder.enterIcon.setVisibility(View.GONE);
                    hostAdapter = new UnderstanderHostAdapter(mContext, node.getContentHost());
                    holder.contentListView.setAdapter(hostAdapter);
                    setListViewHeightBasedOnChildren(holder.contentListView,hostAdapter);
                    
                    holder.contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The row id indexes the node's host list. The chosen host's device
                            // and scene lists go to IxredorVoiceUtils before a remote list request
                            // goes to that host's address, IP and port.
                            curHostInfo = node.getContentHost().get((int)arg3);
                            IxredorVoiceUtils.setDeviceInfos(curHostInfo.deviceInfos);
                            IxredorVoiceUtils.setSceneInfos(curHostInfo.sceneInfos);
                            if (curHostInfo!=null) {
                                IxredorVoiceUtils.setZKSearchHostInfo(curHostInfo);
                            }
                          CommandUtils.getRemoteList(10, 1, curHostInfo.getAddress(),
                                  curHostInfo.getHostIp(), curHostInfo.getHostPort(),curHostInfo);
                        }
                    });
                }else if (node.getType() == 3) {
                    holder.enterIcon.setVisibility(View.GONE);
                    // The room adapter is created once and reused across binds. The selected index
                    // set by clicks and controlRoomItem therefore survives redraws, and the
                    // adapter keeps the room list of the first type 3 node bound; every type 3
                    // row shows that list, and its clicks act on it.
                    if (roomAdapter==null) {
                        roomAdapter = new UnderstanderRoomAdapter(mContext, node.getContentRoom());
                    }
                    holder.contentListView.setAdapter(roomAdapter);
                    setListViewHeightBasedOnChildren(holder.contentListView,roomAdapter);
                    
                    holder.contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // Picking a room stores it and its host in IxredorVoiceUtils and marks
                            // it selected. A room whose getIsPowerOn() is 0 is switched on through
                            // MusicUtils, using a channel address built from its model and channel
                            // id.
                            MusicZoneInfo room = (MusicZoneInfo) roomAdapter.getItem((int) arg3);
                            IxredorVoiceUtils.setMusicZoneInfo(room);
                            IxredorVoiceUtils.setSearchHostInfo(room.getHost());
                            roomAdapter.setSelectIndex((int) arg3);
                            if (room.getIsPowerOn()==0) {
                                String  address = null;
                                if (room!=null) {
                                     address = ProtocolUtils.setAddress(room.getModel(),Integer.valueOf(room.getChannelId()));
                                }                     
                                MusicUtils.changeChannelPower(room.getHostIP(), room.getHostPort(), address, 1, room.getHost());
                            }
                            // Refreshing the outer adapter rebinds every row, which reattaches the
                            // same room adapter, so the new selection appears in all type 3 rows.
                            if (roomAdapter!=null) {
                                roomAdapter.notifyDataSetChanged();
                                UnderstanderAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }else if (node.getType() == 0) {
                    holder.enterIcon.setVisibility(View.GONE);
                    holder.contentListView.setVisibility(View.GONE);
                    
                }else if (node.getType() == 1) {
                    // Only type 1 rows react to taps, on either the whole line or the question
                    // area, and both report this row's position.
                    holder.contentListView.setVisibility(View.GONE);
                    holder.enterIcon.setVisibility(View.VISIBLE);
                    holder.lineLayout.setOnClickListener(new Line_Click(position));
                    holder.questionLayout.setOnClickListener(new Line_Click(position));
                }else if (node.getType() == 4) {
                    holder.enterIcon.setVisibility(View.GONE);
                    holder.contentListView.setVisibility(View.VISIBLE);
                    
                    // The header is added before setAdapter, the order older ListView versions
                    // require. It reads the first entry of the application's weatherList. That
                    // list must hold at least one map whose weatherType is an Integer, or this
                    // bind throws; a missing date, temp or city prints as "null".
                    View headView = View.inflate(mContext, R.layout.listvew_header_weather, null);
                    holder.contentListView.addHeaderView(headView);//添加头部
                    understanderWeatherAdapter = new UnderstanderWeatherAdapter(mContext);
                    holder.contentListView.setAdapter(understanderWeatherAdapter);
                    
                    TextView today = (TextView)headView.findViewById(R.id.today);
                    TextView tempRange = (TextView)headView.findViewById(R.id.tempRange);
                    TextView city = (TextView)headView.findViewById(R.id.city);
                    ImageView weatherIcon = (ImageView)headView.findViewById(R.id.weather_icon);
                     
                    today.setText(""+IxredorApplication.getInstance().weatherList.get(0).get("date"));
                    tempRange.setText(IxredorApplication.getInstance().weatherList.get(0).get("temp")+"°C");
                    city.setText(""+IxredorApplication.getInstance().weatherList.get(0).get("city"));
                    int weatherType = (Integer)IxredorApplication.getInstance().weatherList.get(0).get("weatherType");
                    // A weatherType of 0, 1, 2 or 3 picks one of four drawables; any other value
                    // leaves the image from the layout.
                    if (weatherType==0)
                    {
                        weatherIcon.setImageResource(R.drawable.sun);
                    }
                    if (weatherType==1)
                    {
                        weatherIcon.setImageResource(R.drawable.duoyun_big);
                    }
                    if (weatherType==2)
                    {
                        weatherIcon.setImageResource(R.drawable.xiayu_big);
                    }
                    if (weatherType==3)
                    {
                        weatherIcon.setImageResource(R.drawable.zhenyu_big);
                    }
                    if (understanderWeatherAdapter!=null) {
                        understanderWeatherAdapter.notifyDataSetChanged();
                    }

                }else if (node.getType() == 5) {
                    holder.contentListView.setVisibility(View.VISIBLE);
                    holder.contentListView.setBackgroundColor(Color.BLACK);
                    

                    RemoteListAdapter remoteListAdapter=new RemoteListAdapter(mContext, remoteNodes);
                    holder.contentListView.setAdapter(remoteListAdapter);
                    remoteListAdapter.notifyDataSetChanged();
                    
                    holder.contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The click position indexes remoteNodes directly because this list
                            // has no header. A mapped key of 0xc001 sends an air remote command
                            // with fixed settings. Any other key, including 0 for unknown types,
                            // sends a plain remote command. Both commands go to the host in
                            // curHostInfo.
                            RemoteNode remoteNode = remoteNodes.get(arg2);
                            if (getKeyInDeviceType(remoteNode.type)==0xc001) {
                                CommandUtils.setAirRemote(curHostInfo.getHostIp(), curHostInfo.getHostPort(), "00", remoteNode.remoteId,
                                        getKeyInDeviceType(remoteNode.type), "", 1, "", 1, 25, 2, 2, 1, 2, 1, curHostInfo);
                           }else{
                               CommandUtils.setRemote(curHostInfo.getHostIp(), curHostInfo.getHostPort(), "00", remoteNode.remoteId,
                                       getKeyInDeviceType(remoteNode.type), "", 1, "", curHostInfo);
                        }
                        }
                        
                    });
                }
        }
        // The question must be non-null. An empty one hides the question area, leaving only the
        // answer.
        if (node.getQuestion().length()<1) {
            holder.questionLayout.setVisibility(View.GONE);
            holder.questionText.setVisibility(View.GONE);
        }else{
            holder.questionLayout.setVisibility(View.VISIBLE);
            holder.questionText.setVisibility(View.VISIBLE);
        }
        
        holder.questionText.setText(node.getQuestion());
        holder.answerText.setText(node.getAnswer());
        // Runs after the type branches and overrides them: the nested list shows for every type
        // except 0 and 1, including unknown codes, which show it with no adapter.
        if (node.getType() == 0 || node.getType() == 1) {
            holder.contentListView.setVisibility(View.GONE);
        }else{
            holder.contentListView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
    /**
     * Marks a room selected and redraws the room list; a position of -1 only redraws. Does nothing
     * until a type 3 row has created the room adapter.
     */
    public void controlRoomItem(int position){
        if (roomAdapter!=null) {
            if (position!=-1) {
                roomAdapter.setSelectIndex(position);
            }
            roomAdapter.notifyDataSetChanged();
        }
    }
    
    private class ViewHolder{
        RelativeLayout lineLayout;
        TextView questionText;
        LinearLayout questionLayout;
        TextView answerText;
        MyListView contentListView;
        ImageView enterIcon;
    }

    /**
     * Sets the nested list's height to the sum of its rows. Each row is built, measured with
     * unspecified specs, and counted with 4 extra pixels, then dividers between rows are added.
     * The adapter measured is the one already set on the list view, which must be a host adapter;
     * the parameter only selects this overload. Example: 3 rows of 40 px and a 1 px divider give 3
     * × 44 + 2 × 1 = 134. With no rows the result is minus one divider height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,UnderstanderHostAdapter listAdapter) {
        UnderstanderHostAdapter listAdapter1 = (UnderstanderHostAdapter) listView.getAdapter(); 
        if (listAdapter1 == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter1.getCount();
        for (int i = 0; i < len; i++) { 
            View listItem = listAdapter1.getView(i, null, listView);
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight()+4; 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divHeight = listView.getDividerHeight();
        params.height = totalHeight+ divHeight * (listAdapter1.getCount() - 1);
        listView.setLayoutParams(params);
    }
    
    /**
     * Same sizing for the room list, with 2 extra pixels per row: 3 rows of 40 px and a 1 px
     * divider give 3 × 42 + 2 = 128.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,UnderstanderRoomAdapter listAdapter) {
        UnderstanderRoomAdapter listAdapter1 = (UnderstanderRoomAdapter) listView.getAdapter(); 
        if (listAdapter1 == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter1.getCount();
        for (int i = 0; i < len; i++) { 
            View listItem = listAdapter1.getView(i, null, listView);
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight()+2; 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divHeight = listView.getDividerHeight();
        params.height = totalHeight+ divHeight * (listAdapter1.getCount() - 1);
        listView.setLayoutParams(params);
    }
    
    
    /**
     * Holds the row position it was built for. It forwards only taps on the line or question
     * layout, and only when a callback is set.
     */
    class Line_Click implements View.OnClickListener{
        private int position;
        Line_Click(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.questionLayout:
            case R.id.lineLayout:
                if (onItemButtonClicker!=null) {
                    onItemButtonClicker.clickLinePosition(position);
                }
                break;
            default:
                break;
            }
        }
    }
    
    public interface LineItemButtonClicker{
        void clickLinePosition(int position);
    }
    
    public void setOnItemButtonClick(LineItemButtonClicker onItemButtonClicker){
        this.onItemButtonClicker = onItemButtonClicker;
    }
    
    /**
     * Only 0xc000 maps to 0xc001, the key the type 5 click treats as an air remote. For example,
     * 0x2000 yields 0x200b and an unlisted type such as 0x1000 yields 0.
     */
    public int getKeyInDeviceType(int Id) {
        // maps a remote device type to the key code sent for it, 0 if unknown
        return Id == 0x2000 ? 0x200b
                : Id == 0xc000 ? 0xc001 : Id == 0x4000 ? 0x4001
                        : Id == 0x2100 ? 0x2101
                                : Id == 0x8000 ? 0x8001 : Id == 0xa000 ? 0xa001
                                        : Id == 0x6000 ? 0x600d
                                                : Id == 0x2900 ? 0x290b : 0;

    }
}
