/*
 * Builds the app's storage directory paths and provides static helpers for copying, writing,
 * deleting and measuring files, for reading and writing Properties files, and for Base64-encoded
 * text files. Directory helpers use external storage when it is mounted and the SDK is KitKat or
 * newer, and the app's internal files directory otherwise. The only shared state is static: a map
 * that caches resolved directory paths by name, and a public list of temp files. Path getters
 * create their directory through ensureDir before returning it. Many I/O helpers log and swallow
 * exceptions, reporting failure as false, an empty string or null instead of throwing.
 */
package app.storage;

import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import app.header.UuidManager;

import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {
	// 英文(小写)表示路径(外部存储)
	public static final String appDataPath = "Android/data/"
			+ AppUtils.getPackageName3();

	public static final String filesDir = "files";
	public static final String iconDir = "icon";
	/**
	 * The map is keyed by bare directory names such as downloadDir. getCachedDir only puts in a
	 * path after ensureDir has confirmed that the directory exists.
	 */
	private static HashMap<String, String> dirCache = new HashMap<String, String>();

	public static final String downloadDir = "download";
	public static List<File> tempFiles = new ArrayList<File>();

	/**
	 * getDirByType compares only against TYPE_FILES, so TYPE_CACHE and any other int both select
	 * the cache directory.
	 */
	public static final int TYPE_FILES = 0;
	public static final int TYPE_CACHE = 1;

	/**
	 * APP下载文件存放路径
	 */
	public static String getDownloadDir() {
		// Returns an empty string when the directory cannot be created.
		return getCachedDir(downloadDir);
	}

	/**
	 * icon存放路径
	 */
	public static String getIconDir() {
		return getCachedDir(iconDir);
	}

	/**
	 * 获取files目录在外部存储的绝对路径
	 */
	public static String getAppFilesDir() {
		// Unlike getCachedDir, this neither checks that external storage is mounted nor creates
		// the directory.
		return getExternalAppDir() + File.separator + filesDir;
	}

	public static String getCacheDir2() {
		return getDirByType(TYPE_CACHE);
	}

	/**
	 * 获取app在外部存储的存储绝对路径
	 */
	public static String getExternalAppDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + appDataPath;
	}

	/**
	 * ensureDir runs on cache hits as well, so a cached directory that was deleted is recreated.
	 * If it cannot be made, the method returns "" and caches nothing. Example: for "download" with
	 * storage mounted on KitKat or newer, the result is <external root>/Android/data/<appDataPath
	 * suffix>/download.
	 */
	public static String getCachedDir(String dirName) {
		String dir = "";
		if (dirCache.containsKey(dirName)) {
			dir = dirCache.get(dirName);
		} else {
			if (isExternalMounted()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				dir = getExternalAppDir() + File.separator + dirName;
			} else {
				dir = AppUtils.getContext().getFilesDir().getAbsolutePath()
						+ File.separator + dirName;
			}
		}

		if (ensureDir(dir)) {
			dirCache.put(dirName, dir);
			return dir;
		} else {
			return "";
		}
	}

	/**
	 * The path is resolved against the external storage root itself, not the app's data folder. If
	 * an exception occurs after path is set, the catch falls through and returns that unverified
	 * path instead of "".
	 */
	public static String getStoragePath(String dirPath) {
		String path = "";
		try {
			if (isExternalMounted()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + dirPath;
			} else {
				path = AppUtils.getContext().getFilesDir().getAbsolutePath()
						+ File.separator + dirPath;
			}
			if (ensureDir(path)) {
				return path;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logDebug(LogUtils.stackTraceToString(e));
		}
		return path;
	}

	/**
	 * Returns true exactly when UuidManager.hasStoragePermission() returns false.
	 */
	public static boolean isNotRestricted() {
		return !UuidManager.hasStoragePermission();
	}

	/**
	 * 获取app在外部存储的存储绝对路径
	 */
	public static String getExternalPackageDir() {
		// Puts the package name directly under the storage root, not under Android/data. It does
		// no mount check and creates no directory.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + AppUtils.getContext().getPackageName();
	}

	/**
	 * 获取路径 类型一共有两种 外部存储可用且 >= Kitkat 时用外部路径，否则用内部路径
	 * 
	 * TYPE_FILES 文件路径 TYPE_CACHE 缓存路径
	 * 
	 * @param type 路径类型
	 */
	public static String getDirByType(int type) {
		if (isExternalMounted()
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Both branches rely on Context: external files and cache directories when storage is
			// mounted on KitKat or newer, internal ones otherwise.
			if (type == TYPE_FILES)
				return AppUtils.getContext().getExternalFilesDir(null)
						.getAbsolutePath();
			return AppUtils.getContext().getExternalCacheDir().getAbsolutePath();
		} else {
			if (type == TYPE_FILES)
				return AppUtils.getContext().getFilesDir().getAbsolutePath();
			return AppUtils.getContext().getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * 判断外部存储目录是否可用
	 */
	public static boolean isExternalMounted() {
		// Only MEDIA_MOUNTED counts. A read-only mount yields false, so callers fall back to
		// internal storage.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 确保该目录存在
	 */
	public static boolean ensureDir(String mDir) {
		// If a regular file already occupies the path, mkdirs fails and this returns false.
		File file = new File(mDir);
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param deleteOldFile
	 *            是否删除原文件
	 */
	public static boolean copyPath(String sSrc, String sTo, boolean deleteOldFile) {
		return copyFile(new File(sSrc), new File(sTo),deleteOldFile);
	}
	
	/**
	 * 拷贝文件
	 * 
	 * @param deleteOldFile
	 *            是否删除原文件
	 */
	public static boolean copyFile(File fSrc, File fTo, boolean deleteOldFile) {
		// A missing source, or a source that is a directory, gives false before any stream opens.
		// FileOutputStream truncates an existing destination.
		if (!fSrc.exists()||!fSrc.isFile()) {
			return false;
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(fSrc);
			fos = new FileOutputStream(fTo);

			byte[] buffer = new byte[1024];
			int num = -1;
			// The loop ends when read returns 0 or -1. The source is deleted only after the whole
			// copy finishes, the result of delete is ignored, and true is still returned.
			while ((num = fis.read(buffer))>0) {
				fos.write(buffer, 0, num);
				fos.flush();
			}
			
			if (deleteOldFile) {
				fSrc.delete();
			}
			
		} catch (Exception e) {
			LogUtils.logThrowable(e);
			return false;
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(fis);
		}
		
		return true;
	}

	/**
	 * 检测当前目录是否可写
	 */
	public static boolean isWritable(String path) {
		try {
			// Empty paths and paths that do not exist both count as not writable.
			if (StringUtils.hasAnyEmpty(path)) {
				return false;
			}
			File file = new File(path);
			if (!file.exists()) {
				return false;
			}
			if (file.canWrite()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			LogUtils.logThrowable(e);
			return false;
		}
	}
	
	/**
	 * 改变文件权限
	 * @param permission
	 *              "777","755","666","664","644","600","400","+rw"
	 */
	public static void changePermission(String dirPath, String permission){
		String command = "";
		try {
			// The command is built by string concatenation and exec is not waited on, so the
			// method returns before chmod finishes and its exit status is never read.
			command = "chmod " + permission + " " + dirPath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
	}

	/**
	 * 把流数据写入文件中
	 * @param inputStream 资源输入流
	 * @param filePath 存放的路径
	 * @param overwrite 是否覆盖
	 */
	public static boolean writeStreamToFile(InputStream inputStream,String filePath, boolean overwrite) {
		boolean success=false;
		File file=new File(filePath);
		OutputStream os=null;
		try {
			// With overwrite false and an existing file, nothing is written and false is returned.
			// The finally block closes inputStream in every case, even when it was never read.
			if (overwrite) {
				if (file.exists()) {
					file.delete();
				}
			}
			if (!file.exists()) {
				if (inputStream!=null) {
					String fileDir=file.getParent();
					File dir = new File(fileDir);  
			        if(!dir.exists()) {//文件夹不存在则创建  
			             dir.mkdirs();   
			        }  
					byte[] buffer=new byte[1024];
					int length = 0;  
					os=new FileOutputStream(file);
					while( (length = inputStream.read(buffer)) != -1){  
			            os.write(buffer,0,length);  
			        }
					success=true;
				}
			}
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}finally{
			IoUtils.closeQuietly(os);
			IoUtils.closeQuietly(inputStream);
		}
		return success;
	}

	public static boolean writeBytesToFile(byte[] bytes, String file, boolean isAppend) {
		boolean success = false;
		RandomAccessFile randomAccessFile = null;
		File fileHandler = new File(file);
		try {
			// When isAppend is false, an existing file is deleted and recreated empty, so the
			// later seek to its length lands at 0. Example: appending 5 bytes to a 10-byte file
			// writes positions 10 to 14, giving 15 bytes.
			if (fileHandler.exists()) {
				if (!isAppend) {
					fileHandler.delete();
					fileHandler.createNewFile();
				}
			} else {
				fileHandler.createNewFile();
			}
			if (!fileHandler.canWrite()) {
				return success;
			}
			randomAccessFile = new RandomAccessFile(fileHandler, "rw");
			randomAccessFile.seek(randomAccessFile.length());
			randomAccessFile.write(bytes);
			success = true;
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		} finally {
			IoUtils.closeQuietly(randomAccessFile);
		}
		return success;
	}

	/**
	 * 写入buff数据
	 * @param buff 要写入的数据
	 * @param path 保存的路径（带名字）
	 * @param isAppend 是否追加到文件末尾
	 */
	public static boolean writeStringToFile(String buff, String path, boolean isAppend) {
		// getBytes uses the platform default charset.
		byte[] bytes = buff.getBytes();
		return writeBytesToFile(bytes, path, isAppend);
	}

	public static void saveProperty(String filePath,String key,String value,String comment) {
		if (StringUtils.hasAnyEmpty(key)){
			return;
		}
		if (StringUtils.hasAnyEmpty(filePath)){
			return;
		}
		FileInputStream  fis= null;
		FileOutputStream fos = null;
		File file = new File(filePath);
		try {
			if(!file.exists() || !file.isFile())
				file.createNewFile();
			// The whole file is loaded, one key is set, and all entries are rewritten.
			// Properties.store also adds the comment and a timestamp line. A null value makes
			// setProperty throw before the output stream opens, so the file is left unchanged.
			fis= new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);
			props.setProperty(key, value);
			fos= new FileOutputStream(file);
			props.store(fos, comment);
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		} finally {
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(fos);
		}
	}

	public static String readProperty(String filePath, String key, String ifEmptyValue) {
		if (StringUtils.hasAnyEmpty(key)){
			return null;
		}
		if (StringUtils.hasAnyEmpty(filePath)){
			return null;
		}
		FileInputStream  fis= null;
		String value = null;
		File file = new File(filePath);
			try {
			if(!file.exists() || !file.isFile())
				file.createNewFile();
			fis= new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);
				value = props.getProperty(key, ifEmptyValue);
			return value;
		} catch (IOException e) {
				LogUtils.logThrowable(e);
		} finally {
			IoUtils.closeQuietly(fis);
		}
		return value;
	}

	/**
	 * 保存属性
	 * @param filePath 文件路径
	 * @param properties 属性集（保存的数据）
	 * @param isAppend 是否先读取文件中原有的属性
	 * @param comment 保存属性的注释说明
	 */
    public static void saveProperties(String filePath,
                               Map<String, String> properties,boolean isAppend,String comment) {
        if (null == properties || properties.size() == 0){
        	return;
        }
		if (StringUtils.hasAnyEmpty(filePath)){
			return;
		}
        FileInputStream  fis= null;
		FileOutputStream fos = null;
        File file = new File(filePath);
        try {
            if(!file.exists() || !file.isFile())
                file.createNewFile();
            Properties props = new Properties();
            // When isAppend is false, existing entries are discarded and the file holds only the
            // given map.
            if (isAppend) {
                fis= new FileInputStream(file);
                props.load(fis);
            }
            props.putAll(properties);
            fos= new FileOutputStream(file);
            props.store(fos, comment);
        } catch (Exception e) {
                LogUtils.logThrowable(e);
        } finally {
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(fos);
        }
    }

	public static Map<String, String> readProperties(String filePath, String comment) {
		if (StringUtils.hasAnyEmpty(filePath)){
			return null;
		}
		FileInputStream  fis= null;
		File file = new File(filePath);
		try {
			if(!file.exists() || !file.isFile())
				file.createNewFile();
			fis= new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);
			// Properties is a Map<Object, Object>, hence the raw cast. Entries loaded from a file
			// are strings, so the copy holds only strings, and an empty file yields an empty map.
			return new HashMap<String, String>((Map) props);
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		} finally {
			IoUtils.closeQuietly(fis);
		}
		return null;
	}
    
	public static boolean moveFile(String sSrc, String sTo, boolean isDelete) {
        File fsource= new File(sSrc);
        // Unlike copyFile, there is no isFile check. A directory source fails when its input
        // stream opens and returns false.
        if(!fsource.exists()){
            return false;
        }
        File fTo= new File(sTo);
        FileInputStream fis= null;
        FileOutputStream fos= null;
        try {
            fis= new FileInputStream(fsource);
            fos= new FileOutputStream(fTo);
            
            byte[] buffer= new byte[1024];
            int num= -1;
            while ((num= fis.read(buffer)) != -1) {
                fos.write(buffer, 0, num);
                fos.flush();
            }
        } catch (Exception e) {
                LogUtils.logThrowable(e);
            return false;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }

        // Deletion happens only after the copy loop completes without an exception, because the
        // catch has already returned false.
        if(isDelete){
            fsource.delete();
        }
        return true;
    }
    
    // 目录超过设定大小(MB)时整体删除
    public static void trimCacheFiles(File pre, File next) {
        long preSize = 0;
        if (pre != null) {
            preSize = getDirSize(pre);
            // Sizes are divided with integer division, so a directory of 314,572,799 bytes (299.99
            // MB) gives 299 and is kept, while exactly 300 MB is deleted. deleteRecursively
            // removes the directory itself as well as its contents.
            if (preSize / (1024 * 1024) >= 300) {
                deleteRecursively(pre);
            }
        }

        long nextSize = 0;
        if (next != null) {
            nextSize = getDirSize(next);
            if (nextSize / (1024 * 1024) >= 1) {
                deleteRecursively(next);
            }
        }
    }

    // get the size of a dir
    public static long getDirSize(File dir) {
        long size = 0;
        try {
            // listFiles returns null for a regular file or an unreadable directory, so such an
            // argument gives 0 rather than the file's length.
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {
                        size += getDirSize(listFiles[i]);
                    } else {
                        size += listFiles[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

	/**
	 * 递归删除文件
	 */
	public static void deleteRecursively(File file) {
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}

		// Children are deleted first because File.delete fails on a non-empty directory. All
		// delete results are ignored, and a path that does not exist does nothing.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				deleteRecursively(childFiles[i]);
			}
			file.delete();
		}
	}
    
	public static File createFileInDir(String dir, String fileName) throws IOException {
	    	
        File dirStore = new File(dir);
        if(!dirStore.exists()) {
            dirStore.mkdirs();
        }
		// An existing file is returned as it is, without truncation. An IOException from
		// createNewFile propagates to the caller.
		String fileDir = dir + "/" + fileName;
		File fileStore = new File(fileDir);
		if(!fileStore.exists()){
			fileStore.createNewFile();
		}
	    return fileStore;
	}

	/**
	 * 缓存数量达到设定数量时清空磁盘缓存.
	 * 
	 * @param cacheDir
	 *            缓存目录
	 * @param numberToKeep
	 *            触发清理的缓存数量
	 */
	public static void cleanupDir(String cacheDir, int numberToKeep) {
		File file = new File(cacheDir);
		if (!file.exists() || !file.isDirectory()) {
			return;
		}

		File[] listFiles = file.listFiles();
		// An empty or unlistable directory is itself removed, and nothing more is done.
		if (listFiles == null || listFiles.length == 0) {
			file.delete();
			return;
		}
		// Only direct children are counted. Example: with numberToKeep 50, 49 entries are left
		// alone, while 50 entries are all deleted. The directory itself stays.
		if (listFiles.length < numberToKeep) {
			return;
		}

		for (int i = 0; i < listFiles.length; i++) {
			deleteRecursively(listFiles[i]);
		}
	}

	public static String readEncodedFile(File file) {
		BufferedSource bufferedSource = null;
		String content = "";
		try {
			bufferedSource = Okio.buffer(Okio.source(file));
			// If reading fails, content stays "" and decodes to an empty string. A malformed
			// Base64 string makes Base64.decode throw IllegalArgumentException, which is not
			// caught here.
			content = bufferedSource.readUtf8();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedSource != null) {
				try {
					bufferedSource.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new String(Base64.decode(content, Base64.DEFAULT));
	}

	public static boolean writeEncodedFile(File file, String content) {
		BufferedSink bufferedSink = null;

		// Base64.DEFAULT inserts line breaks, and readEncodedFile's DEFAULT decoding accepts them.
		// Okio.sink replaces any existing file content.
		content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);

		boolean result = false;
		try {
			bufferedSink = Okio.buffer(Okio.sink(file));
			bufferedSink.writeUtf8(content);
			bufferedSink.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedSink != null) {
				try {
					bufferedSink.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}
