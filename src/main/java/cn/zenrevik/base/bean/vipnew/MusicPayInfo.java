/*
 * Serializable holder for a track's pay data: flags, ids and tags, the rpname, rpartist and
 * rpalbum strings, and lists of Rec entries (action, pid, price, rtime) and Rule entries (pid,
 * price). All fields are public and carry no logic.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;
import java.util.List;

public class MusicPayInfo implements Serializable {

    public static class Rec implements Serializable {
        private static final long serialVersionUID = -5957092069864207663L;

        public String action;
        public String pid;
        public double price;
        public long rtime;
    }

    public static class Rule implements Serializable {
        private static final long serialVersionUID = 4812206990540052039L;

        public String pid;
        public double price;
    }

    private static final long serialVersionUID = 6793157937638073170L;

    public boolean isNewPay;
    public int isshowtype;
    public long payTag;
    public List<Rec> recs;
    public long rid;
    public String rpalbum;
    public String rpartist;
    public long rpid;
    public String rpname;
    public List<Rule> rules;

}
