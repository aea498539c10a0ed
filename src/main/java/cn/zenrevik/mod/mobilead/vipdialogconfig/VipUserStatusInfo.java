/*
 * Holds the "text" and "url" strings that VipConfigMgr copies for each of its four status entries.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

/**
 * 用户状态提示信息
 */
public class VipUserStatusInfo {
    private String text;
    private String jumpUrl;
    
    public String getJumpUrl() {
        return jumpUrl;
    }
    
    public String getText() {
        return text;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
    
    public void setText(String text) {
        this.text = text;
    }
}
