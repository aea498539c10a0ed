package cn.zenrevik.mod.download;

/**
 * Life cycle of a download task, in the order a task normally passes through it.
 */
public enum DownloadState {
    Waiting,
    Preparing,
    Downloading,
    Paused,
    Failed,
    Finished
}
