package cn.zenrevik.mod.list;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface ICloudMgr extends IModuleBase {
	/**
	 * 同步所有数据到云端
	 * 
	 * @return true，开始同步，false，没有需要拷贝的云端列表
	 */
	boolean synchronize();

	/**
	 * 获取当前同步状态
	 */
	CloudStatus getStatue();

	/**
	 * Sync moves from idle to requesting commands from the server, then to processing the
	 * response.
	 */
	enum CloudStatus {
		CLOUD_IDLE, // idle
		CLOUD_REQUEST, // request command from server
		CLOUD_PROCESS_RESPONSE, // parse and update db
	}

}
