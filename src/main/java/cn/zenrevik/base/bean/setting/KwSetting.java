package cn.zenrevik.base.bean.setting;

/**
 * One entry of a settings screen: its name and description, a tag that identifies it and the
 * kind of entry it is.
 */
public class KwSetting {
    private String name;
    private String des;
    private int tag;
    private int kind;

    public KwSetting(String name, String des, int tag, int kind) {
        this.name = name;
        this.des = des;
        this.tag = tag;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public int getTag() {
        return tag;
    }

    public int getKind() {
        return kind;
    }
}
