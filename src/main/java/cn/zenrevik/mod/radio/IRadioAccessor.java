package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.BytesResult;

/**
 * 电台访问器：同步请求电台服务接口。每个方法在当前线程发请求，失败时返回null
 */
public interface IRadioAccessor {

    /**
     * 报告离开频道
     */
    BytesResult synReportLeaveChannel(int fid);

    /**
     * 歌曲操作反馈；mtaste 为操作类型，不能为0
     */
    BytesResult synReportOperation(int fid, long mid, int mtaste);

    /**
     * 分类电台列表
     */
    BytesResult synRequestChannelsByType(String cat);

    /**
     * 首页频道
     */
    BytesResult synRequestMainPageChannels();

    /**
     * 电台信息
     */
    BytesResult synRequestRadioInfos(int[] fids);

    /**
     * 收听人数
     */
    BytesResult synRequestRadioListenersCount(int[] fids);

    /**
     * 电台歌曲，每次最多 size 首
     */
    BytesResult synRequestRadioMusics(int[] fids, int size);
}
