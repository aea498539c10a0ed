/*
 * Plain data holder for one ad image's slot id, pixel size, millisecond timings and click,
 * tracking and resource addresses. AdEntity uses it for its splash image and MediaFilesEntity for
 * its icons.
 */
package cn.zenrevik.kwmusiccar.ad.entity;

public class AdImgEntity {
    public String adSlotID;
    public int width;
    public int height;
    public int duration;//广告播放总长度，单位毫秒
    public int skipoffset;//广告跳过展示时长，单位毫秒
    public String clickTracking;//点击事件上报地址
    public String trackingEvents;//事件上报地址
    public String clickThrough;//点击URL
    public String staticResource;//广告URL
    public String altText;//替代文字，描述广告详细信息

}
