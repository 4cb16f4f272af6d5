package cn.ixredor.remotecontrol.common;
import cn.ixredor.remotecontrol.bean.TimerBean;
import cn.ixredor.remotecontrol.network.SceneTimerObject;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import java.net.DatagramSocket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、命令行生成utils 2、根据回调解析utils，统一回调给界面
 *
 */
public class CommandUtils {

    /**
     * Every command method reassigns this from IxredorSocket.getInstance() before sending. It
     * therefore holds whatever socket the singleton returned for the most recent command.
     */
    public static DatagramSocket socket;


    /**
     * Builds a "gwadvanced.timeSet" call and sends it to address "00". dateTime and week are
     * passed through without any check.
     */
    public static void GwAdvancedTimeSet(String hostIp, int hostPort, String dateTime, int week, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.timeSet");
            argObj.put("dateTime", dateTime);
            argObj.put("week", week);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, jsonResult is still the empty string here and that empty
        // string is what gets sent. The same holds for every method in this class.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    public static void GwAdvancedZdelaySet(String hostIp, int hostPort, int stageType, int zdelay, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.zdelaySet");
            // A stageType of -1 leaves "stage-type" out of arg entirely, so the key is never sent
            // with the value -1.
            if (stageType != -1) {
                argObj.put("stage-type", stageType);

            }
            argObj.put("zdelay", zdelay);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    /**
     * The update flag is fixed at 1, and the password is sent as a JSON number, not a string.
     */
    public static void GwAdvancedUpdate(String hostIp, int hostPort, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.update");
            argObj.put("password", password);
            argObj.put("update", 1);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    /**
     * This has the same shape as GwAdvancedUpdate, with the fixed flag 1 under "restart" instead
     * of "update".
     */
    public static void GwAdvancedRestart(String hostIp, int hostPort, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.restart");
            argObj.put("password", password);
            argObj.put("restart", 1);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    /**
     * This has the same layout as GwAdvancedIraccSet: target address and port, enable as the int
     * given, and the password, all inside arg.
     */
    public static void GwAdvancedZHSet(String hostIp, int hostPort, String zhIp, int zhPort, int password, int enable, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.zhonghongSet");
            argObj.put("zh-ip", zhIp);
            argObj.put("zh-port", zhPort);
            argObj.put("enable", enable);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    public static void GwAdvancedIraccSet(String hostIp, int hostPort, String iraccIp, int iraccPort, int password, int enable, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.iraccSet");
            argObj.put("iracc-ip", iraccIp);
            argObj.put("iracc-port", iraccPort);
            argObj.put("enable", enable);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    /**
     * This targets one channel through "to", which carries the channel id as a string. For
     * example, channelId 3 becomes "to":"3" rather than a number.
     */
    public static void setChannelName(int channelId, String channelName, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("name", channelName);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channel.setName");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * Unlike the other channel calls, this one takes no address parameter and always sends to
     * "FF".
     */
    public static void getChannelName(int channelId, String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channel.info");
            jsonObj.put("to", String.valueOf(channelId));
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "FF", jsonResult, currentHost);
    }

    /**
     * There is no "to" field, so the query is not tied to a channel id. moreInfo is always false,
     * and the target comes only from the caller's address.
     */
    public static void getChannelInfo(String address, String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channel.info");
            JSONObject arg = new JSONObject();
            arg.put("moreInfo", false);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    public static void getPartyInfo(int channelId, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "party.info");
            jsonObj.put("to", String.valueOf(channelId));
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * type is sent unchanged as "action", and no range is enforced here.
     */
    public static void setParty(int channelId, int type, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("action", type);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "party.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 得到开关机列表
     */
    public static void getPowerOnAndOffList(int channelId, int begin, int size, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // begin and size select a page of timers for the channel. Neither is checked, so zero or
        // negative values reach the host as given.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.list");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * 添加开关机定时器
     */
    public static void addTimer(int channelId, int type, String time, int enable,
                                String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // enable is an int here, so enable 1 is sent as "enable":1. addTimer1 sends the same call
        // with a JSON boolean, "enable":true.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("type", type);
            argObj.put("time", time);
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.add");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 添加开关机定时器
     */
    public static void addTimer1(int channelId, int type, String time, boolean enable,
                                String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // This is identical to addTimer except that enable is written as true or false.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("type", type);
            argObj.put("time", time);
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.add");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 添加定时播放
     */

    public static void addTimerPlay(int channelId, TimerBean timerBean, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // timerBean and the objects returned by getMedia() and getAlbum() must be non-null. They
        // are dereferenced first and only JSONException is caught, so a null throws out of this
        // method and nothing is sent.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject media = new JSONObject();
            JSONObject album = new JSONObject();
            media.put("id", timerBean.getMedia().getId());
            album.put("id", timerBean.getAlbum().getId());
            JSONObject argObj = new JSONObject();
            argObj.put("type", timerBean.getType());
            argObj.put("time", timerBean.getTime());
            argObj.put("enable", timerBean.isEnable());
            // A circleDay of 0 sends "date" and leaves "circleDay" out. Any other value sends
            // "circleDay" and leaves "date" out, so the two keys never appear together.
            if (timerBean.getCircleDay() == 0) {
                argObj.put("date", timerBean.getDate());
            } else {
                argObj.put("circleDay", timerBean.getCircleDay());
            }
            argObj.put("name", timerBean.getName());
            // A volume of -1 leaves the key out, so -1 is never sent as a volume.
            if (timerBean.getVolume() != -1) {
                argObj.put("volume", timerBean.getVolume());
            }
            argObj.put("source", timerBean.getSource());
            argObj.put("media", media);
            argObj.put("album", album);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.add");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * timeId goes into arg as "id", while channelId still goes in "to".
     */
    public static void delTimer(int channelId, int timeId, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", timeId);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.del");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    public static void updateTimer(int channelId, int timeId, int type, String time, int enable, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", timeId);
            argObj.put("type", type);
            // When enable is 0 the "time" key is left out, so disabling a timer sends only id,
            // type and enable. For example, enable 1 includes the given time and enable 0 sends
            // none.
            if (enable != 0) {
                argObj.put("time", time);
            }
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    public static void updateTimerPlay(int channelId, TimerBean timerBean, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject media = new JSONObject();
            JSONObject album = new JSONObject();
            JSONObject argObj = new JSONObject();
            // timer.set carries the existing timer's id here, which addTimerPlay does not send.
            argObj.put("id", timerBean.getId());
            argObj.put("type", timerBean.getType());
            argObj.put("time", timerBean.getTime());
            argObj.put("enable", timerBean.isEnable());
            if (timerBean.getCircleDay() == 0) {
                argObj.put("date", timerBean.getDate());
            } else {
                argObj.put("circleDay", timerBean.getCircleDay());
            }
            argObj.put("name", timerBean.getName());
            argObj.put("source", timerBean.getSource());
            if (timerBean.getVolume() != -1) {
                argObj.put("volume", timerBean.getVolume());
            }
            // A media id of 0 sends the media by name alone and drops "album". Any non-zero id
            // sends both the media and album ids and no name.
            if (timerBean.getMedia().getId() != 0) {
                media.put("id", timerBean.getMedia().getId());
                album.put("id", timerBean.getAlbum().getId());
                argObj.put("media", media);
                argObj.put("album", album);
            } else {
                media.put("name", timerBean.getMedia().getName());
                argObj.put("media", media);
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    public static void updateTimer1(int channelId, int timeId, int type, String time, boolean enable, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", timeId);
            argObj.put("type", type);
            // This works like updateTimer but with a boolean: time is sent only when enable is
            // true.
            if (enable) {
                argObj.put("time", time);
            }
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    // ////////////////////////////////////////////////////////定时信息/关联影院////////////////////////////////////////////////////////////////////////

    public static void getCinemaList(int begin, int size, SearchHostInfo currentHost) {
        // Cinema and scene-timer calls take the host address and port from currentHost, so
        // currentHost must be non-null. They always target address "00".
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.list");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }

    public static void addCinema(String name, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("name", name);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.add");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }

    /**
     * ids holds a single id and is sent as "id".
     */
    public static void delCinema(int ids, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", ids);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.del");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    public static void getSceneTimerListWithBegin(int begin, int size, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerList");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }

    /**
     * itemList must be non-null, since its size is read even when it is empty.
     */
    public static void editSceneTimerWithObj(SceneTimerObject obj, ArrayList<String> itemList, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            if (obj.getId() == -1) {
                argObj.put("id", obj.getId());
            }
            argObj.put("enable", obj.getEnable());
            argObj.put("type", obj.getType());
            // Unlike the other overload, this one always sends both "date" and "circleDay".
            argObj.put("circleDay", obj.getCircleDay());
            argObj.put("itemNum", obj.getItemNum());
            argObj.put("name", obj.getName());
            argObj.put("time", obj.getTime());
            argObj.put("timeEnd", obj.getTimeEnd());
            argObj.put("date", obj.getDate());
            // An empty itemList leaves "itemList" out. Otherwise each entry becomes its own object
            // with the id kept as a string, so ["5","7"] gives [{"stageId":"5"},{"stageId":"7"}].
            if (itemList.size() > 0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < itemList.size(); i++) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("stageId", itemList.get(i));
                    jsonArr.put(itemObject);
                }
                argObj.put("itemList", jsonArr);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerEdit");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }

    /**
     * This overload always sends the timer id, and stage1 and stage2 take the place of an item
     * list.
     */
    public static void editSceneTimerWithObj(SceneTimerObject obj, int dayType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", obj.getId());
            argObj.put("enable", obj.getEnable());
            argObj.put("type", obj.getType());
            argObj.put("itemNum", obj.getItemNum());
            argObj.put("name", obj.getName());
            argObj.put("time", obj.getTime());
            argObj.put("timeEnd", obj.getTimeEnd());
            // dayType 0 sends only "date" and any other value sends only "circleDay", whatever
            // obj.getCircleDay() holds.
            if (dayType == 0) {
                argObj.put("date", obj.getDate());
            } else {
                argObj.put("circleDay", obj.getCircleDay());
            }
            argObj.put("stage1", obj.getStage1());
            argObj.put("stage2", obj.getStage2());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerEdit");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }

}
