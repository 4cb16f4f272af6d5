package cn.ixredor.jsb.common.remoteutil;

/**
 * 品牌/型号列表里的一项：名称、服务器给的行号和排序用的首字母（A-Z 或 "#"）。
 */
public class SortModel {

    private String name;
    private int row;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
