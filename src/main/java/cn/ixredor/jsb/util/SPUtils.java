package cn.ixredor.jsb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用偏好(IXREDOR)的读写，以及歌曲搜索历史
 */
public class SPUtils {

    private static final String SP_NAME = "IXREDOR";
    private static final String KEY_HISTORY = "SEARCH_HISTORY";
    // 历史记录条数上限
    private static final int HISTORY_MAX = 10;
    // 历史记录之间的分隔符
    private static final String HISTORY_SPLIT = "\n";

    private static SPUtils sInstance;

    private final SharedPreferences sp;
    // 同一个列表对象，界面的适配器持有它，刷新时就地更新
    private final List<String> historyList = new ArrayList<>();

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtils(context);
        }
        return sInstance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, null);
    }

    /**
     * 保存一条搜索历史：最新的在最前，重复的移到最前，最多保留HISTORY_MAX条
     */
    public void saveHistory(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        List<String> list = getHistoryList();
        list.remove(keyWord);
        list.add(0, keyWord);
        while (list.size() > HISTORY_MAX) {
            list.remove(list.size() - 1);
        }
        sp.edit().putString(KEY_HISTORY, TextUtils.join(HISTORY_SPLIT, list)).apply();
    }

    public List<String> getHistoryList() {
        historyList.clear();
        String history = sp.getString(KEY_HISTORY, "");
        if (!TextUtils.isEmpty(history)) {
            for (String s : history.split(HISTORY_SPLIT)) {
                if (!TextUtils.isEmpty(s)) {
                    historyList.add(s);
                }
            }
        }
        return historyList;
    }

    public void cleanHistory() {
        sp.edit().remove(KEY_HISTORY).apply();
        historyList.clear();
    }
}
