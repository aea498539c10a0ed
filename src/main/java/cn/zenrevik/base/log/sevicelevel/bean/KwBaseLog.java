/*
 * Common root of the log beans: each one renders itself as one string through toLogString.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public abstract class KwBaseLog {
    public abstract String toLogString();
}
