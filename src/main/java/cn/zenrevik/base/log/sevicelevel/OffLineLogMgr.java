/*
 * Stores log records that could not be uploaded, one file per record, in the directory from
 * DirUtils.getDirectory(12), and reads them back for retry, deletes them after upload and purges
 * expired ones. Each file name is the save time in milliseconds, an underscore, the log string's
 * hash code and the .dat suffix. isOutDate parses that name, and the two filters built on it split
 * the directory into live files (listed, read and counted) and expired or non-matching files
 * (deleted). Everything is static and the files are the only state.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class OffLineLogMgr {

    private static final String FILE_SUFFIX = ".dat";
    /**
     * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000.
     */
    private static final long OUT_DATE_TIME = 1000L * 60 * 60 * 24 * 7;

    /**
     * Accepts files still inside their retention window; listing, reading and counting use only
     * these.
     */
    private static FileFilter validFileFilter = new FileFilter() {
        public boolean accept(File file) {
            return !isOutDate(file);
        }
    };

    /**
     * The exact complement of validFileFilter, so files whose names don't fit the pattern are
     * removed along with expired ones.
     */
    private static FileFilter invalidFileFilter = new FileFilter() {
        public boolean accept(File file) {
            return isOutDate(file);
        }
    };


    /**
     * Returns true whenever the directory could be listed, even if nothing was found or a delete
     * failed; false only when listFiles returns null, for example when the directory is missing.
     */
    public static boolean cleanOutTimeLog() {
        boolean clean = false;
        File[] outTimeFiles = new File(DirUtils.getDirectory(12)).listFiles(invalidFileFilter);
        if (outTimeFiles != null) {
            for (File file : outTimeFiles) {
                KwFileUtils.deleteFile(file.getAbsolutePath());
            }
            clean = true;
        }
        return clean;
    }

    public static boolean deleteOffLineLog(OfflineLog offLineLog) {
        boolean deleteSuccess = false;
        // The stored name is the bare file name set in getOffLineLogs, joined to the same
        // directory string that saveLog uses.
        String path = DirUtils.getDirectory(12) + offLineLog.getFileName();
        deleteSuccess = KwFileUtils.deleteFile(path);

        return deleteSuccess;
    }

    /**
     * Reads each live file whole into memory and pairs its content with its file name; a file that
     * fails to read is skipped. Returns null, not an empty list, when nothing was read.
     */
    public static List<OfflineLog> getOffLineLogs() {
        List<OfflineLog> offLineLogs = null;

        List<File> offlineFiles = getOfflineFiles();
        if (offlineFiles != null) {
            offLineLogs = new ArrayList<>();
            for (File offlineFile : offlineFiles) {
                BufferedInputStream input = null;
                try {
                    input = new BufferedInputStream(new FileInputStream(offlineFile));
                    byte[] buffer = new byte[256];
                    int readCount = -1;
                    ByteArrayOutputStream bas = new ByteArrayOutputStream();

                    while ((readCount = input.read(buffer)) != -1) {
                        bas.write(buffer, 0, readCount);
                    }

                    // Decodes with the platform default charset, matching the default-charset
                    // bytes that saveLog writes.
                    String logContent = bas.toString();
                    OfflineLog offLineLog = new OfflineLog(offlineFile.getName(), logContent);
                    offLineLogs.add(offLineLog);
                } catch (Exception e) {
                } catch (Throwable e) {
                    throw e;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (offLineLogs.size() <= 0) {
                offLineLogs = null;
            }
        }

        return offLineLogs;
    }

    private static List<File> getOfflineFiles() {
        File dir = new File(DirUtils.getDirectory(12));
        File[] files = dir.listFiles(validFileFilter);
        return Arrays.asList(files);
    }

    public static boolean hasOfflineFiles() {
        boolean hasOfflineFiles = false;

        File file = new File(DirUtils.getDirectory(12));
        File[] files = file.listFiles(validFileFilter);
        if (files != null && files.length > 0) {
            hasOfflineFiles = true;
        }

        return hasOfflineFiles;
    }

    /**
     * A file is live only if it is a regular file named digits_anything.dat and now is before
     * local midnight of the day seven days after the saved time. Example: saved at 15:00 on day D,
     * plus seven days gives 15:00 on D+7, truncated below to 00:00 on D+7, so it expires about six
     * days and nine hours after saving. All other files count as out of date.
     */
    private static boolean isOutDate(File file) {

        boolean outTime = true;

        if (file != null && file.isFile()) {
            String fileName = file.getName();
            if (fileName.endsWith(FILE_SUFFIX) && fileName.contains("_")) {
                fileName = fileName.replace(FILE_SUFFIX, "");
                String[] fileNames = fileName.split("_");
                if (TextUtils.isDigitsOnly(fileNames[0])) {
                    long logTime = Long.parseLong(fileNames[0]);
                    long currentTime = System.currentTimeMillis();

                    Date currDate = new Date(currentTime);
                    Date logDate = new Date(logTime + OUT_DATE_TIME);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(logDate);
                    // Rebuilding from year, month and day alone drops the time of day, giving
                    // midnight in the default time zone.
                    GregorianCalendar gregorianCalendar = new GregorianCalendar(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE));
                    logDate = gregorianCalendar.getTime();


                    if (currDate.before(logDate)) {
                        outTime = false;
                    }
                }
            }
        }

        return outTime;
    }

    /**
     * Writes the log string as the whole file, named from the current time and the string's hash,
     * so two saves collide only with the same millisecond and the same hash. A negative hash keeps
     * its minus sign, which isOutDate ignores because it reads only the part before the first
     * underscore. Errors are swallowed, so the caller gets no signal of a failed save.
     */
    public static void saveLog(KwBaseLog baseLog) {
        String path = DirUtils.getDirectory(12)
                + System.currentTimeMillis()
                + "_"
                + baseLog.toLogString().hashCode()
                + FILE_SUFFIX;

        BufferedOutputStream output = null;

        try {
            output = new BufferedOutputStream(new FileOutputStream(path));
            output.write(baseLog.toLogString().getBytes());
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }
}
