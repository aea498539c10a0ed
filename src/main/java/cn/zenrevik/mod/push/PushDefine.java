/*
 * String constants for push messaging: command names sent to the push handler, keys for a push's
 * type, text, title, content and id, and a setting-state key.
 */
package cn.zenrevik.mod.push;

public class PushDefine {

    public static final String PUSH_PARAM_KEY = "cn.zenrevik.kwmusiccar.PushHandler";
    
    public static final String PUSH_CTOS_OPEN_PUSHSETTING = "setting.open.push";
    public static final String PUSH_CTOS_CLOSE_PUSHSETTING = "setting.close.push";
    public static final String PUSH_CTOS_STOPSERVCE = "PushHandler.stop";
    
    /**
     * These parameter keys share the PushHandler prefix with the stop command.
     */
    public static final String PUSH_PARAM_TYPE="PushHandler.type";
    public static final String PUSH_PARAM_TEXT="PushHandler.text";
    public static final String PUSH_PARAM_TITLE="PushHandler.title";
    public static final String PUSH_PARAM_CONTENT="PushHandler.content";
    public static final String PUSH_PARAM_PUSHID="PushHandler.pushid";
    
    public static final String PUSH_SETTING_STATE = "push_setting_state";
}
