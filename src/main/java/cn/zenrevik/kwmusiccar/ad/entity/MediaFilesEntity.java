/*
 * Plain data holder for an ad's playable media: id, bitrate, millisecond timings, the click,
 * tracking and resource addresses, and an icon image.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

public class MediaFilesEntity {
    public int id;
    public AdImgEntity icons;
    public int bitrate;//比特率12000代表12kb/s(千比特率)
    public int duration;//广告播放总长度，单位毫秒
    public int skipoffset;//广告跳过展示时长，单位毫秒
    public String clickTracking;//点击事件上报地址
    public String trackingEvents;//事件上报地址
    public String clickThrough;//点击URL
    public String staticResource;//广告URL


    /**
     * Fills icons with an empty AdImgEntity, so a new instance never has a null icons field.
     */
    public MediaFilesEntity() {
        icons = new AdImgEntity();
    }
}
