package cn.zenrevik.service.downloader.strategies;

import cn.zenrevik.service.downloader.FinalDownloadTask;

/*
 * 下载策略接口
 */
public interface IStrategy {
	/*
	 * 产生下载最终保存到本地的路径。
	 */
	String createSavePath(FinalDownloadTask task);

	/*
	 * 产生临时文件名
	 */
	String createTempPath(FinalDownloadTask task);

	/*
	 * 下载成功时的处理，可进行文件的加密解密等操作
	 */
	boolean onSuccess(FinalDownloadTask task);
}
