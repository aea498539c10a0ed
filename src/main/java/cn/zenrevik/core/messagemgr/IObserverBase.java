package cn.zenrevik.core.messagemgr;

/**
 * Marker for every observer interface that MessageManager can attach to a MessageID.
 */
public interface IObserverBase {
}
