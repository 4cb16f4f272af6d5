package cn.ixredor.jsb.common;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按名称的拼音排序 {名称, ...} 数组（中文排序规则）
 */
public class PinyinComparator implements Comparator<String[]> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String[] o1, String[] o2) {
        return collator.compare(o1[0], o2[0]);
    }
}
