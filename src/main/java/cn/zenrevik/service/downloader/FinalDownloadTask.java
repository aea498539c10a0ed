/*
 * Mutable record for one queued download, filled by DownloadMgr.addTask and updated while it runs.
 * Music-based tasks use music and quality, while FILE tasks use url and savePath.
 */
package cn.zenrevik.service.downloader;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.downloader.antistealing.AntiStealing;
import cn.zenrevik.service.downloader.strategies.IStrategy;

public final class FinalDownloadTask {
	public IStrategy downloadStrategy; // 下载策略
	public DownloadProxy.DownType type; // 下载类型
	public DownloadProxy.Quality quality; // 用户选择的音质
	public DownloadDelegate delegate; // 下载数据回调
	public Handler targetHandler;
	// 选项
	public String savePath; // 文件保存路径
	public Music music;
	
	// 状态
	public int taskID;
	public int bitrate; // 比特率
	public String format; // 文件类型
	public int totalSize; // 文件总大小
	public boolean started;
	
	/**
	 * Read by DownloadMgr's schedule and removeTask to decide whether the core must be started or
	 * stopped.
	 */
	public boolean running;
	// 反盗链请求结果
	public AntiStealing.AntiStealingResult antiResult;
	public String tempPath;
	public String url;
}
