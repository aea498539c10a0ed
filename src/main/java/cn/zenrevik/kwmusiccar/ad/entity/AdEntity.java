package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * Ad record whose startTime and endTime are millisecond timestamps that bound when it plays.
 */
public class AdEntity {
    public String adTitle;//广告文字描述
    public String advertiser;//广告商
    public long startTime;//广告开始播放毫秒时间戳
    public long endTime;//广告结束播放毫秒时间戳
    public String errorUrl;//播放错误时请求上报事件
    public AdImgEntity splashImg;//闪屏广告
    public MediaFilesEntity media;//播放广告
}
