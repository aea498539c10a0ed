/*
 * A setting entry with an on/off flag and its own name, description and image id for the off
 * state. The name and description passed to KwSetting serve as the on-state text. The flag starts
 * false and changes only through turnOn and turnOff.
 */
package cn.zenrevik.base.bean.setting;

public class KwToggleSetting extends KwSetting {

    private boolean on;

    private int offImgId;

    private String offName;

    private String offDes;

    /**
     * The off-state name and description copy the given ones, so both states show the same text.
     */
    public KwToggleSetting(String name, String des, int tag, int kind, int offImgId) {
        super(name, des, tag, kind);
        this.offImgId = offImgId;
        this.offName = name;
        this.offDes = des;
    }

    public KwToggleSetting(String onName, String onDes, String offName, String offDes, int tag, int kind, int offImgId) {
        super(onName, onDes, tag, kind);
        this.offImgId = offImgId;
        this.offName = offName;
        this.offDes = offDes;
    }

    public int getOffImgId() {
        return offImgId;
    }

    public void setOffImgId(int offImgId) {
        this.offImgId = offImgId;
    }

    public void turnOn() {
        this.on = true;
    }

    public void turnOff() {
        this.on = false;
    }

    public boolean isOn() {
        return on;
    }

    public String getOffName() {
        return offName;
    }

    public String getOffDes() {
        return offDes;
    }
}
