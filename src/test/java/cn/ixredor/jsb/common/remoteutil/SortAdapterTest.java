package cn.ixredor.jsb.common.remoteutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Brand names are grouped by the first letter of their pinyin (A-Z, "#" last) and the side bar
 * jumps to the first name of a letter, as BrandListActivity builds its list.
 */
@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

    @Test
    public void brandsSortByPinyinAndLettersFindTheirFirstRow() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("suoniTV", parser.getSelling("索尼TV"));
        List<SortModel> list = new ArrayList<>();
        for (String name : new String[]{"索尼", "1More", "康佳", "海信", "创维", "三星"}) {
            SortModel m = new SortModel();
            m.setName(name);
            String first = parser.getSelling(name).substring(0, 1).toUpperCase();
            m.setSortLetters(first.matches("[A-Z]") ? first : "#");
            list.add(m);
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (SortModel m : list) {
            order.append(m.getName()).append(' ');
        }
        assertEquals("创维 海信 康佳 三星 索尼 1More ", order.toString());

        SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals(3, adapter.getPositionForSection('S'));
        assertEquals(5, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('Z'));
    }
}
