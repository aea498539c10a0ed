/*
 * Lifecycle contract for modules that ModMgr registers: init when created, release on shutdown.
 */
package cn.zenrevik.core.modulemgr;

public interface IModuleBase {
	public void release();
	public void init();
}
