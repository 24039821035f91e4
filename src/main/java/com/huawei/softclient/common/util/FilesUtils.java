/*
 * Gathers static file helpers for an Android app. They cover writing, copying, reading and
 * deleting files, sorting paths into attachment kinds by extension, picking non-colliding file
 * names, and turning byte counts into readable sizes. Most methods catch their own I/O errors, log
 * them, and report failure through a false, null, empty or zero result instead of throwing;
 * fileToByte and createFile are the ones that let IOException propagate. Paths starting with
 * "/sdcard" or "/mnt/sdcard" go through getFileByPath, which rebinds them to the device's external
 * storage directory. closeStream is the shared null-safe closer used by several of the copy and
 * write methods.
 */
package com.huawei.softclient.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.softclient.common.global.MimeTypes;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilesUtils {
    private static final String TAG = FilesUtils.class.getSimpleName();

    public static final String ATTACH_TYPE_PIC = "picture";

    public static final String ATTACH_TYPE_FILE = "file";

    public static final String ATTACH_TYPE_VIDEO = "video";

    /**
     * Chunk size for the channel copy in copyFile: 100 * 1024 = 102400 bytes per transfer.
     */
    private static final int BUFFER_SIZE = 100 * 1024;

    /**
     * The name is appended straight onto dir with no separator added, so dir must end with "/"
     * (for example "/data/x/" + "a.bin"). Missing directories are created first; errors are only
     * logged and nothing is returned.
     */
    public static void writeFile(String dir, String fileName, byte[] file) {
        FileOutputStream file_out = null;

        try {
            File dirFile = new File(dir);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            file_out = new FileOutputStream(new File(dir + fileName));
            file_out.write(file);
        }
        catch (FileNotFoundException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
        catch (IOException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
        finally {
            if (file_out != null) {
                try {
                    file_out.close();
                }
                catch (IOException e) {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }
        }
    }

    /**
     * The command is split on whitespace by Runtime.exec, so a name containing spaces becomes
     * several arguments. exec returns without waiting for the process, so the new mode may not be
     * in place when this method returns.
     */
    public static void chmod(String name, String authority) {
        try {
            StringBuffer command = new StringBuffer();
            command.append("chmod").append(" ").append(name).append(" ").append(authority);
            Runtime.getRuntime().exec(command.toString());
        }
        catch (IOException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
    }

    /**
     * Returns the lower-cased text after the last dot, e.g. "/x/Photo.JPG" gives "jpg", and
     * returns "" for null, empty or dot-free input. The dot is searched in the whole path, so
     * "/a.b/c" gives "b/c".
     */
    public static String getFileTypeString(String filePath) {
        String strType = "";

        if (TextUtils.isEmpty(filePath)) {
            return strType;
        }

        int index = filePath.lastIndexOf(".");

        if (index != -1) {
            strType = filePath.substring(index + 1);
            strType = strType.toLowerCase();
        }

        return strType;
    }

    public static String getMIMEType(String filePath) {
        String mime_type = MimeTypes.getMIMEType(filePath);
        return mime_type;
    }

    /**
     * Picture extensions are those accepted by checkType; the video set here (mkv, avi, rm, rmvb,
     * mp4, flv) differs from the one isVideoType uses. Anything else, including a path with no
     * extension, counts as a plain file.
     */
    public static String getAttachType(String path) {
        String file_type = getFileTypeString(path);
        if (checkType(file_type)) {
            return ATTACH_TYPE_PIC;
        }
        else if (file_type.toLowerCase().equals("mkv") || file_type.toLowerCase().equals("avi")
                || file_type.toLowerCase().equals("rm") || file_type.toLowerCase().equals("rmvb")
                || file_type.toLowerCase().equals("mp4") || file_type.toLowerCase().equals("flv")) {
            return ATTACH_TYPE_VIDEO;
        }
        else {
            return ATTACH_TYPE_FILE;
        }
    }

    /**
     * Matches png, jpg, jpeg, bmp and gif case-insensitively; file_type must not be null.
     */
    private static boolean checkType(String file_type) {
        if (file_type.toLowerCase().equals("png")) {
            return true;
        }
        if (file_type.toLowerCase().equals("jpg")) {
            return true;
        }
        if (file_type.toLowerCase().equals("jpeg")) {
            return true;
        }
        if (file_type.toLowerCase().equals("bmp")) {
            return true;
        }
        if (file_type.toLowerCase().equals("gif")) {
            return true;
        }

        return false;
    }

    /**
     * Instance method, so a FilesUtils object is needed to call it. The object graph must be
     * Serializable; any failure, including NotSerializableException, is logged at info level and
     * leaves a possibly partial file behind. The object stream is closed before the file stream
     * underneath it.
     */
    public void serializeFile(Object obj, String filepath) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;

        try {
            File file = new File(filepath);

            if (!file.exists()) {
                file.createNewFile();
            }

            fileOut = new FileOutputStream(filepath);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(obj);
            objectOut.flush();
        }
        catch (Exception e) {
            Logger.i(TAG, e.getLocalizedMessage());
        }
        finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                }
                catch (IOException e) {
                    Logger.i(TAG, e.getLocalizedMessage());
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                }
                catch (IOException e) {
                    Logger.i(TAG, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * The result is never null: a missing file, a read or class-resolution error, or a stored null
     * all yield a fresh plain Object, so callers should test the type with instanceof rather than
     * test for null.
     */
    public Object restoreSerializeFile(String fileName) {
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        Object obj = new Object();

        if (new File(fileName).exists()) {
            try {
                fileIn = new FileInputStream(fileName);
                objectIn = new ObjectInputStream(fileIn);
                obj = objectIn.readObject();
            }
            catch (Exception e) {
                Logger.i(TAG, e.getLocalizedMessage());
            }
            finally {
                if (objectIn != null) {
                    try {
                        objectIn.close();
                    }
                    catch (IOException e) {
                        Logger.i(TAG, e.getLocalizedMessage());
                    }
                }
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    }
                    catch (IOException e) {
                        Logger.i(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }

        if (obj == null) {
            obj = new Object();
        }

        return obj;
    }

    /**
     * Creates the destination's parent directories and an empty destination file before copying. A
     * null argument, a failed mkdirs or a failed createNewFile returns false.
     */
    public static boolean copyFile(final File srcPath, final File dstpath) {
        if (checkPara(srcPath, dstpath)) {
            return false;
        }

        if (!dstpath.exists()) {
            File parentFile = dstpath.getParentFile();

            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    Logger.i(TAG, "copyFile failed, cause mkdirs return false");
                    return false;
                }
            }

            try {
                dstpath.createNewFile();
            }
            catch (Exception e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        }

        FileChannel in = null;
        FileChannel out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(srcPath);
            outStream = new FileOutputStream(dstpath);
            in = inStream.getChannel();
            out = outStream.getChannel();

            // transferTo with an explicit position does not move the channel's position, so it is
            // advanced by hand after each chunk. For a 250000-byte source the chunks are 102400,
            // 102400 and 45200, and the loop ends when the position reaches the size; an empty
            // source returns true at once.
            while (true) {
                if (in.position() == in.size()) {
                    closeStream(inStream);
                    closeStream(outStream);
                    return true;
                }

                int count;

                if ((in.size() - in.position()) < BUFFER_SIZE) {
                    count = (int) (in.size() - in.position());
                }
                else {
                    count = BUFFER_SIZE;
                }

                in.transferTo(in.position(), count, out);
                in.position(in.position() + count);
            }
        }
        catch (Exception e) {
            closeStream(inStream);
            closeStream(outStream);
            return false;
        }
        finally {
            closeStream(inStream);
            closeStream(outStream);
        }
    }

    /**
     * Returns true when either argument is null, meaning the caller should stop.
     */
    private static boolean checkPara(final Object arg1, final Object arg2) {
        if ((arg1 == null) || (arg2 == null)) {
            return true;
        }

        return false;
    }

    /**
     * Copies a raw resource, identified by its resource id srcPath, into the app's private files
     * directory. openFileOutput uses only dstpath's name, so the bytes go to that private
     * directory; the directory and empty file created at dstpath itself stay as they are.
     * MODE_PRIVATE overwrites any earlier content with the same name.
     */
    public static boolean copyFile(final int srcPath, final Context context, final File dstpath) {
        if (checkPara(context, dstpath)) {
            return false;
        }

        if (!dstpath.exists()) {
            File parentFile = dstpath.getParentFile();

            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    Logger.i(TAG, "copyFile failed, cause mkdirs return false");
                    return false;
                }
            }

            try {
                dstpath.createNewFile();
            }
            catch (Exception e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        }

        InputStream RingTonefile = null;
        OutputStream os = null;

        try {
            // A missing resource id surfaces as Resources.NotFoundException, which neither catch
            // clause handles, so it propagates to the caller.
            RingTonefile = context.getResources().openRawResource(srcPath);
            os = context.openFileOutput(dstpath.getName(), Context.MODE_PRIVATE);

            int byteCount = 0;
            byte[] buffer = new byte[1024];

            while ((byteCount = RingTonefile.read(buffer)) != -1) {
                os.write(buffer, 0, byteCount);
            }

            return true;
        }
        catch (FileNotFoundException e) {
            Logger.d(TAG, "ring file not exists");
            return false;
        }
        catch (IOException e) {
            Logger.d(TAG, e.getMessage());
            return false;
        }
        finally {
            setClose(RingTonefile, os);
        }
    }

    /**
     * Closes the output before the input. One catch covers both, so an IOException from the first
     * close is logged and the second close is not attempted.
     */
    private static void setClose(InputStream RingTonefile, OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }

            if (RingTonefile != null) {
                RingTonefile.close();
            }
        }
        catch (IOException e) {
            Logger.d(TAG, "e=" + e.toString());
        }

    }
    
    /**
     * Byte-for-byte copy using a 1 MB buffer, creating the destination's parent directories when
     * needed. An existing destination is truncated. Failures are only logged, so the caller cannot
     * tell success from failure.
     */
    public static void fileRW(String srcFilePath, String dstFilePath) {
        FileInputStream fis = null;

        FileOutputStream fos = null;

        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilePath)) {
            LogX.getInstance().e(TAG, "srcFilePath or dstFilePath is null");
            return;
        }

        try {
            fis = new FileInputStream(srcFilePath);
            File destFile = new File(dstFilePath);
            File parentFile = destFile.getParentFile();

            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            fos = new FileOutputStream(dstFilePath);
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;

            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
                // Logs the size of each chunk, e.g. a 2.5 MB file logs 1048576 twice and then
                // 524288, though a read may return fewer bytes than the buffer holds.
                Logger.d(TAG, "count=" + count);
            }

            fos.flush();
        }
        catch (FileNotFoundException e) {
            Logger.d(TAG, "e=" + e.toString());
        }
        catch (IOException e) {
            Logger.d(TAG, "e=" + e.toString());
        }
        finally {
            setClose(fis, fos);
        }
    }

    /**
     * An empty ".nomedia" file tells the Android media scanner to skip the directory. Returns true
     * only when the marker was newly created here, and false when it already existed or creation
     * failed.
     */
    public static boolean setNoMediaFlag(File dir) {
        File file = new File(dir, ".nomedia");

        if (!file.exists()) {
            try {
                return file.createNewFile();
            }
            catch (IOException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Creates parent directories and then a new empty file, choosing a free name when the path is
     * taken. The path must contain "/", since the parent part is cut at the last slash, and
     * /sdcard prefixes are remapped by getFileByPath.
     */
    public static File createFile(String path) throws IOException {
        (FilesUtils.getFileByPath(path.substring(0, path.lastIndexOf("/")))).mkdirs();
        File ret = FilesUtils.getFileByPath(path);

        if (!ret.exists()) {
            ret.createNewFile();
        }
        else {
            // Recurses with the next numbered name until one is free, e.g. "a.txt" taken leads to
            // "a(1).txt", then "a(2).txt".
            ret = createFile(getNextPath(path));
        }

        return ret;
    }

    // Adds "(1)" before the extension, or increments an existing "(n)." counter
    private static String getNextPath(String path) {
        // Matches a parenthesised number directly followed by a dot, such as "(12)."; the loop
        // keeps the last match in the path.
        Pattern fileNumber = Pattern.compile("\\(\\d{1,}\\)\\.");
        Matcher matcher = fileNumber.matcher(path);
        String ret = null;
        String oldNumber = null;

        while (matcher.find()) {
            ret = matcher.group(matcher.groupCount());
            oldNumber = ret;
        }

        if (null == oldNumber) {
            int idx = path.lastIndexOf(".");

            if (idx != -1) {
                // With no "(n)." present, "(1)" goes before the last dot, e.g. "dir/a.txt" becomes
                // "dir/a(1).txt". A dot-free path like "a" becomes "a(1)", and since that has no
                // "(n)." a later call gives "a(1)(1)".
                return path.substring(0, idx) + "(1)" + path.substring(idx);
            }
            else {
                return path + "(1)";
            }
        }
        else {
            // The replaceAll keeps only the digits, so "(12)." yields 12; the counter becomes
            // "(13).". String.replace then substitutes every occurrence of the old marker in the
            // path.
            ret = oldNumber.replace(oldNumber,
                    "(" + (Integer.parseInt(oldNumber.replaceAll("[^\\d]*(\\d)[^\\d]*", "$1")) + 1) + ").");
        }

        return path.replace(oldNumber, ret);
    }

    /**
     * Backslashes are turned into "/". A path starting with "/sdcard" or "/mnt/sdcard" has that
     * prefix dropped and is rebuilt under the external storage directory, e.g.
     * "/mnt/sdcard/a/b.jpg" becomes externalDir plus "/a/b.jpg". The check is a plain prefix test,
     * so "/sdcardX" also matches. Other paths are used as given.
     */
    public static File getFileByPath(String path) {
        String result = path.replaceAll("\\\\", "/");
        File file = null;
        boolean headCheck = false;
        int removeLen = 0;

        if (!headCheck) {
            if (result.indexOf("/sdcard") == 0) {
                headCheck = true;
                removeLen = "/sdcard".length();
            }
        }

        if (!headCheck) {
            if (result.indexOf("/mnt/sdcard") == 0) {
                headCheck = true;
                removeLen = "/mnt/sdcard".length();
            }
        }

        // For a prefixed path, the result is null when external storage is not mounted on a
        // non-emulator device.
        if (headCheck) {
            if (isExistSdcard()) {
                File externalDir = Environment.getExternalStorageDirectory();
                String real_path = result.substring(removeLen);
                file = new File(externalDir, real_path);
            }
            else {
                if (isEmulator()) {
                    File externalDir = Environment.getExternalStorageDirectory();
                    String real_path = result.substring(removeLen);
                    file = new File(externalDir, real_path);
                }
            }

            return file;
        }

        file = new File(result);

        return file;
    }

    /**
     * On an emulator storage is always reported present; otherwise it counts as present only in
     * the MEDIA_MOUNTED state, and read-only mounts do not count.
     */
    private static boolean isExistSdcard() {
        if (isEmulator()) {
            return true;
        }

        boolean ret = false;

        if (!isEmulator()) {
            String state = Environment.getExternalStorageState();

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                ret = true;
            }
            else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Treats the device as an emulator only when Build.MODEL is exactly "sdk".
     */
    private static boolean isEmulator() {
        boolean emulator = "sdk".equals(Build.MODEL);

        return emulator;
    }

    /**
     * Writes buf to filepath, creating parent directories. Returns null only when those
     * directories cannot be made; otherwise the File is returned even when writing failed. Opening
     * the stream truncates the file, so if tryLock returns null because another process holds a
     * lock, the result is an empty file.
     */
    public static File byteToFile(byte[] buf, String filepath) {
        File file = null;
        FileLock fileLock = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        try {
            file = new File(filepath);

            if (!file.exists()) {
                File parent = file.getParentFile();

                if (null != parent) {
                    if (!parent.exists()) {
                        boolean ret = parent.mkdirs();
                        if (!ret) {
                            return null;
                        }
                    }
                }
            }

            fos = new FileOutputStream(file);
            FileChannel fileChannel = fos.getChannel();
            fileLock = fileChannel.tryLock();
            if (null != fileLock) {
                bos = new BufferedOutputStream(fos);
                bos.write(buf);
            }
        }
        catch (IOException e) {
            Logger.e(TAG, "byteToFile error", e);
        }
        finally {
            if (null != fileLock) {
                try {
                    fileLock.release();
                }
                catch (IOException e) {
                    Logger.e(TAG, "fileLock.release() error");
                }
            }
            // Closing the buffered stream flushes its bytes to fos before fos itself is closed.
            closeStream(bos);
            closeStream(fos);
        }

        return file;
    }

    
    /**
     * filePath must not be null. The compared suffix includes the dot, and the accepted set
     * matches checkType. A dot in a directory name, as in "/a.png/b", also counts.
     */
    public static boolean isPictureType(String filePath) {
        boolean res = false;
        String strType = "";
        int index = filePath.lastIndexOf(".");

        if (index != -1) {
            strType = filePath.substring(index).toLowerCase();
            if (".png".equals(strType) || ".gif".equals(strType) || ".jpg".equals(strType)
                    || ".bmp".equals(strType) || ".jpeg".equals(strType)) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Accepts only mp4, 3gp and rmvb, a different set from the video list in getAttachType.
     */
    public static boolean isVideoType(String filePath) {
        boolean res = false;
        String strType = "";
        strType = getFileTypeString(filePath);
        if ("mp4".equals(strType) || "3gp".equals(strType) || "rmvb".equals(strType)) {
            res = true;
        }
        return res;
    }

    /**
     * Recurses into directories but deletes only regular files, so the directory tree itself
     * remains. For example, dir/sub/a.txt loses a.txt while dir and sub stay. File.delete signals
     * failure by returning false, which is ignored here.
     */
    public static void deleteAllFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();

            for (int i = 0; i < files.length; i++) {
                deleteAllFile(files[i].getPath());
            }
        }

        if (file.isFile()) {
            try {
                file.delete();
            }
            catch (Exception e) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Returns true only when a regular file existed and was deleted. A null or blank path, a
     * directory or a missing file all give false.
     */
    public static boolean deleteFiles(String filePath) {
        boolean result = false;

        try {
            if ((null == filePath) || (filePath.trim().length() < 1)) {
                return result;
            }

            File file = new File(filePath);

            if ((null != file) && file.exists()) {
                if (file.isFile()) {
                    try {
                        result = file.delete();
                    }
                    catch (Exception e) {
                        Logger.e(TAG, "delete file error", e);
                        file.deleteOnExit();
                    }
                }
            }
        }
        catch (Exception ef) {
        }

        return result;
    }
    
    /**
     * Same rules as deleteFiles, taking a File instead of a path.
     */
    public static boolean deleteFile(final File file) {
        boolean result = false;
        try {
        	if (null != file) {
        		if ( file.exists()) {
        			if (file.isFile()) {
        				try {
        					result = file.delete();
        				}
        				catch (Exception e) {
        					Logger.e(TAG, "delete file error", e);
        					file.deleteOnExit();
        				}
        			}
        		}
        	}
        }
        catch (Exception ef) {
        }

        return result;
    }

    /**
     * Returns the last path element, extension included, e.g. "/x/a.txt" gives "a.txt". A null
     * path makes the File constructor throw, and null is returned.
     */
    public static String getFileNameWithSuffix(String filePath) {
        String result = null;

        try {
            File file = new File(filePath);
            result = file.getName();
        }
        catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Drops everything from the last dot onward, e.g. "/x/a.tar.gz" gives "/x/a.tar". Input
     * without a dot is returned whole, and null or empty input gives "".
     */
    public static String getFileName(final String fileUrl) {
        String fileName = "";

        if (TextUtils.isEmpty(fileUrl)) {
            return fileName;
        }

        int index = fileUrl.lastIndexOf(".");

        if (index != -1) {
            fileName = fileUrl.substring(0, index);
        }
        else {
            if (fileUrl.indexOf(".") != -1) {
                return fileName;
            }
            else {
                fileName = fileUrl;
            }
        }

            return fileName;	
    }

    /**
     * Returns 0 for a null or blank path, and File.length also gives 0 for a missing file, so a
     * missing file and an empty one look alike.
     */
    public static long getFileLength(String filePath) {
        long fileLen = 0;

        try {
            if ((null == filePath) || (filePath.trim().length() < 1)) {
                return fileLen;
            }

            File file = new File(filePath);
            fileLen = file.length();
        }
        catch (Exception e) {
            return fileLen;
        }

            return fileLen;

    }

    /**
     * Goes through getFileByPath, so "/sdcard" paths are remapped. When that returns null because
     * storage is unmounted, exists() throws NullPointerException.
     */
    public static boolean isFileExists(String fileName) {
        return getFileByPath(fileName).exists();
    }

    /**
     * Creates the directory with any missing parents; the mkdirs result is not checked.
     */
    public static void createDir(String dirName) {
        File file = new File(dirName);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Uses 1024-based units. Appending "000" guarantees two digits after the dot to cut at, e.g.
     * 1536 gives "1.5" and then "1.5000", cut to "1.50KB", while 3 GiB gives "3.00GB". Values
     * under 1024 print as whole bytes, e.g. "512B".
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = null;

        if (fileS >= 1024 * 1024 * 1024) {
            fileSizeString = String.valueOf(fileS / 1073741824.0f);
            int index = fileSizeString.indexOf(".");
            fileSizeString = (fileS / 1073741824.0f) + "000";
            fileSizeString = fileSizeString.substring(0, index + 3) + "GB";
        }
        else {
            if (fileS >= 1024 * 1024) {
                fileSizeString = String.valueOf(fileS / 1048576.0f);
                int index = fileSizeString.indexOf(".");
                fileSizeString = (fileS / 1048576.0f) + "000";
                fileSizeString = fileSizeString.substring(0, index + 3) + "MB";
            }
            else {
                if (fileS >= 1024) {
                    fileSizeString = String.valueOf(fileS / 1024.0f);
                    int index = fileSizeString.indexOf(".");
                    fileSizeString = (fileS / 1024.0f) + "000";
                    fileSizeString = fileSizeString.substring(0, index + 3) + "KB";
                }
                else {
                    if (fileS < 1024) {
                        fileSizeString = Long.toString(fileS) + "B";
                    }
                }
            }
        }

        return fileSizeString;
    }

    /**
     * Megabytes get one decimal place, e.g. 1572864 gives "1.5MB". Kilobytes use integer division,
     * so 1536 gives "1KB". A zero length, including a missing file, gives "0B".
     */
    public static String getFileSizeFromPath(String filePath) {
        String fileSize = "";

        DecimalFormat Format = new DecimalFormat("0.0");

        long fileLength = getFileLength(filePath);
        if (fileLength >= 1024 * 1024) {
            fileSize = Format.format(fileLength / 1048576.0) + "MB";
        }
        else if ((fileLength >= 1024) && (fileLength < 1024 * 1024)) {
            fileSize = ((fileLength / 1024) + "KB");
        }
        else if ((fileLength >= 1) && (fileLength < 1024)) {
            fileSize = ((fileLength / 1) + "B");
        }
        else {
            fileSize = "0B";
        }

        return fileSize;
    }

    /**
     * bufsiz must be positive: a zero-length buffer makes read return 0 and the loop never ends.
     * Returns the whole file as bytes, or null after any error, which is only logged.
     */
    public static byte[] getFileByte(String filePath, int bufsiz) {
        byte[] buffer = null;
        FileInputStream fin = null;
        ByteArrayOutputStream bout = null;

        try {
            fin = new FileInputStream(filePath);
            bout = new ByteArrayOutputStream();
            int readLen = 0;
            byte[] bufSize = new byte[bufsiz];

            while ((readLen = fin.read(bufSize)) != -1) {
                bout.write(bufSize, 0, readLen);
            }

            buffer = bout.toByteArray();
        }
        catch (FileNotFoundException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
        catch (IOException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
        finally {
            if (bout != null) {
                try {
                    bout.close();
                }
                catch (IOException e) {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                }
                catch (IOException e) {
                    LogX.getInstance().w(TAG, e.toString());
                }
            }
        }

        return buffer;
    }

    /**
     * Unlike getFileByte, I/O errors propagate to the caller. The stream is closed in finally, and
     * a file stream's read returns -1 at end, which ends the loop.
     */
    public static byte[] fileToByte(File file) throws IOException {
        byte[] ret = null;
        InputStream in = new FileInputStream(file);

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;

            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }

            ret = out.toByteArray();
        }
        finally {
            closeStream(in);
        }

        return ret;
    }

    /**
     * Null-safe close. Returns false only when close threw, and a null stream counts as success.
     */
    public static boolean closeStream(final Closeable stream) {
        boolean result = true;

        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
                Logger.e(TAG, "close stream error", e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Reads a file packaged in the app's assets into memory. Any failure, including a missing
     * asset, is logged and gives null.
     */
    public static byte[] readBytesFromAssetsFile(final Context context, final String fileName) {
        InputStream inputStream = null;
        byte[] bytes = null;

        try {
            inputStream = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;

            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }

            bytes = out.toByteArray();
        }
        catch (Exception e) {
            LogX.getInstance().e(TAG, "readBytesFromAssetsFile error", e);
        }
        finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    LogX.getInstance().e(TAG, "readBytesFromAssetsFile error", e);
                }
            }
        }

        return bytes;
    }
}
