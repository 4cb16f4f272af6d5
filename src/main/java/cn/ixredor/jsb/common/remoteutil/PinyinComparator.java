package cn.ixredor.jsb.common.remoteutil;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z 在前，"#"（非字母开头）排在最后；首字母相同的按拼音排。
 */
public class PinyinComparator implements Comparator<SortModel> {

    private final CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (l1.equals(l2)) {
            return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
