package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Base of the logs of user operations (search, list edits, settings). They carry the shared
 * online-log fields and add their own in toLogString.
 */
public abstract class OperationLog extends OnlineLog {
}
