package cn.zenrevik.base.scanner;

/**
 * Callbacks of the native scanner, registered with {@link NativeScanner#addObserver}. The native
 * library calls these methods by name, so their names and signatures must not change.
 */
public interface ScanListener {
    void onScanStart();

    /** file is the path of one file that passed the ScanFilter. */
    void onScanFileFound(String file);

    /** progress is the native scanner's own measure; path is where it is scanning now. */
    void onScanProgress(float progress, String path);

    void onScanComplete();
}
