/*
 * Describes one variant of a track by quality, bitrate, format and file size, with value equality
 * and hashing over all four fields.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * 网络资源数据结构
 */
public class NetResource implements Cloneable, Serializable {
    public MusicQuality quality;        //音质
    public int bitrate;                 //比特率
    public MusicFormat format;          //音乐格式
    public int size;                    //文件大小

    public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }

    public NetResource clone() {
        NetResource res = null;
        try {
            // The class implements Cloneable, so this shallow copy succeeds and the null fallback
            // is not reached.
            res = (NetResource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NetResource)) {
            return false;
        }

        NetResource netRes = (NetResource) obj;
        return netRes.quality == quality && netRes.bitrate == bitrate
                && netRes.format == format && netRes.size == size;
    }

    public int hashCode() {
        // Adds the ordinals and the numbers; for example, ordinals 2 and 1 with bitrate 320 and
        // size 5000 give 5323. Equal objects always get equal hashes.
        int result = quality.ordinal() + bitrate + format.ordinal() + size;
        return result;
    }
    
    public boolean isEQ(){
    	return quality.isEQ();
    }
    public boolean isFLAC(){
    	return quality.isFLAC();
    }
   
}
