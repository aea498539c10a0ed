package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public final class KwFileUtils {
    /** Free space below this counts as no space for downloads. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;
    private static final String INVALID_NAME_CHARS = "[\\\\/:*?\"<>|\\r\\n\\t]";

    private KwFileUtils() {
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Creates the directory and any missing parents. */
    public static boolean mkdir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a directory with all its content. True when the path is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        f.delete();
        return !f.exists();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** Total size of the files in dir; subdirectories count only when recursive. */
    public static long getDirSize(String dir, boolean recursive) {
        long size = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else if (recursive && f.isDirectory()) {
                    size += getDirSize(f.getAbsolutePath(), true);
                }
            }
        }
        return size;
    }

    /**
     * Deletes the least recently modified files in dir until at least bytes have been freed.
     * Returns the number of files deleted.
     */
    public static int deleteOldFilesInDir(String dir, long bytes) {
        File[] files = getFiles(dir);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        long freed = 0;
        int count = 0;
        for (File f : files) {
            if (freed >= bytes) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                freed += len;
                count++;
            }
        }
        return count;
    }

    /** Plain files in dir; empty when there are none. */
    public static File[] getFiles(String dir) {
        return getFiles(dir, null);
    }

    /** Plain files in dir whose names end with one of the suffixes (all files when null). */
    public static File[] getFiles(String dir, String[] suffixes) {
        File[] all = new File(dir).listFiles();
        List<File> result = new ArrayList<File>();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && (suffixes == null || endsWithAny(f.getName(), suffixes))) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new File[result.size()]);
    }

    /** Plain files in dir matching a wildcard pattern such as "*.dat" ('*' and '?'). */
    public static File[] getFilesClassic(String dir, String wildcard) {
        StringBuilder regex = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        List<File> result = new ArrayList<File>();
        for (File f : getFiles(dir)) {
            if (pattern.matcher(f.getName()).matches()) {
                result.add(f);
            }
        }
        return result.toArray(new File[result.size()]);
    }

    /** Subdirectories of dir that are neither hidden nor dot-named. */
    public static List<File> getDirsExHidden(String dir) {
        List<File> result = new ArrayList<File>();
        File[] all = new File(dir).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isDirectory() && !f.isHidden() && !f.getName().startsWith(".")) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    public static String fileRead(String path) {
        return fileRead(path, "UTF-8");
    }

    public static String fileRead(String path, String charset) {
        byte[] data = fileReadBytes(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] fileReadBytes(String path) {
        if (!isExist(path)) {
            return null;
        }
        return IOUtils.bytesFromFile(new File(path));
    }

    /** Writes text as UTF-8, replacing the file and creating missing parent folders. */
    public static boolean fileWrite(String path, String content) {
        File file = new File(path);
        createParent(file);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            IOUtils.writeString(out, content);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeIoStream(out);
        }
    }

    /** Copies the stream into the file, closing the stream afterwards when closeInput is set. */
    public static boolean fileWrite(File file, InputStream in, boolean closeInput) {
        createParent(file);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeIoStream(out);
            if (closeInput) {
                IOUtils.closeIoStream(in);
            }
        }
    }

    public static boolean fileCopy(String src, String dst) {
        return fileCopy(new File(src), new File(dst));
    }

    public static boolean fileCopy(File src, File dst) {
        if (!src.isFile()) {
            return false;
        }
        try {
            return fileWrite(dst, new FileInputStream(src), true);
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames src to dst, falling back to copy and delete across file systems. */
    public static boolean fileMove(String src, String dst, boolean overwrite) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFile(dst);
        }
        createParent(to);
        if (from.renameTo(to)) {
            return true;
        }
        if (fileCopy(from, to)) {
            from.delete();
            return true;
        }
        return false;
    }

    /** Extension without the dot, e.g. "mp3" for ".../a.mp3?x=1"; "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFullFileNameByPath(path);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Last path segment with its extension, e.g. "a.mp3" for "/sdcard/a.mp3". */
    public static String getFullFileNameByPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /** Last path segment without its extension, e.g. "a" for "/sdcard/a.mp3". */
    public static String getFileNameByPath(String path) {
        String name = getFullFileNameByPath(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The whole path without the file's extension, e.g. "/sdcard/a" for "/sdcard/a.mp3". */
    public static String getFileNameWithoutSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String name = getFullFileNameByPath(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? path : path.substring(0, path.length() - name.length() + dot);
    }

    /** Parent folder of the path, without a trailing separator. */
    public static String getFilePath(String path) {
        return new File(path).getParent();
    }

    /** The canonical form of path; null for null (MainPresenter checks all songs then). */
    public static String getCanonicalPath(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    /** Whether filePath lies below the directory dirPath (compared by canonical paths). */
    public static boolean fileInDir(String dirPath, String filePath) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        String dir = getCanonicalPath(dirPath);
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return getCanonicalPath(filePath).startsWith(dir);
    }

    /**
     * Charset of a text file: from its byte order mark, otherwise null for valid UTF-8 and "GBK"
     * for anything else.
     */
    public static String getFileCharset(String path) {
        byte[] data = fileReadBytes(path);
        if (data == null) {
            return null;
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB
                && (data[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (data.length >= 2 && ((data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE
                || (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)) {
            return "UTF-16";
        }
        try {
            Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data));
            return null;
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    /** Whether the app's storage still has room for downloads. */
    public static boolean isExternalSpaceAvailable() {
        return new File(DirUtils.BasePath).getUsableSpace() > MIN_FREE_SPACE;
    }

    /** The name with characters that are not allowed in file names removed. */
    public static String delInvalidFileNameStr(String name) {
        return name == null ? "" : name.replaceAll(INVALID_NAME_CHARS, "");
    }

    private static boolean endsWithAny(String name, String[] suffixes) {
        for (String s : suffixes) {
            if (name.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    private static void createParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
