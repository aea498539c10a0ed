package cn.zenrevik.mod.quku;

/**
 * Progress and outcome of an online library request, as reported to OnRequestListener.
 */
public enum QukuRequestState {
    LOADING,
    SUCCESS,
    FAILURE,
    NET_UNAVAILABLE,
    ONLY_WIFI
}
