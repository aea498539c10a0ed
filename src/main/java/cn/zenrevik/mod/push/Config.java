/*
 * Mutable static push state, starting as an empty id and zero.
 */
package cn.zenrevik.mod.push;

public class Config {
    public static String personal_id = "";
    public static int push_lastMsgId = 0;

}
