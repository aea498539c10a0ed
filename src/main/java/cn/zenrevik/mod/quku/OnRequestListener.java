/*
 * Receives a request's state, payload bytes, content type and request URL.
 */
package cn.zenrevik.mod.quku;

public interface OnRequestListener {
    public void onRequest(QukuRequestState state, byte[] info, OnlineType mics, String url);
}
