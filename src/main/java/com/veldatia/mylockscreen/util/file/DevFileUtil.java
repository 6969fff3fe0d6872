/*
 * Single entry point that forwards byte and object file work to one shared base-operation delegate
 * and one object-operation delegate. It also adds its own helpers for deleting trees, making
 * directories and files, and writing logs or byte arrays. Most of those helpers first check that
 * external storage is mounted and return false or null without touching the disk when it is not.
 * The forwarding methods make no such check. The delegates are static fields filled by the private
 * constructor, which runs on the first getInstance call.
 */
package com.veldatia.mylockscreen.util.file;

import android.os.Environment;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DevFileUtil {

	/**
	 * Lazily created singleton; the two delegate fields below are assigned only by the
	 * constructor.
	 */
	private static DevFileUtil mFileUtil = null;
	private static DevFileBaseOperationn mFileBaseOperation = null;
	private static DevFileObjectOperation mFileObjectOperation = null;

	private DevFileUtil() {
		mFileBaseOperation = new DevFileBaseOperationn();
		mFileObjectOperation = new DevFileObjectOperation();
	}

	public static DevFileUtil getInstance() {
		if (mFileUtil == null) {
			mFileUtil = new DevFileUtil();
		}
		return mFileUtil;
	}

	/**
	 * Callbacks fired by delFilesByDir as entries are removed.
	 */
	public static interface OnFileChangeListener {

		/**
		 * 删除文件
		 * 
		 * @param fileName
		 */
		public void onDeleteFiled(String fileName);

		/**
		 * 删除目录
		 * 
		 * @param DiectName
		 */
		public void onDeleteDirectoryed(String DiectName);
	}

	/**
	 * 从输入流中读出来，并存入一个文件
	 * 
	 * @param file
	 *            文件
	 * @param is
	 *            输入流
	 * @return
	 */
	public boolean wriet(File file, InputStream is) {
		// Ownership of is passes to the delegate, which closes it on every path.
		return mFileBaseOperation.write(file, is);
	}

	/**
	 * 读取文件，返回读取的文件字节数组，如果字节数组为Null，则应该注意返回的结果
	 * 
	 * @param file
	 * @return
	 */
	public byte[] readFile(File file) {
		// Returns null for an unreadable file; an empty file gives a zero-length array, not null.
		return mFileBaseOperation.read(file);
	}
	

	public byte[] read(InputStream is) {
		return mFileBaseOperation.read(is);
	}

	/**
	 * Unlike readFile, this path creates the file empty if it is missing and then returns null.
	 */
	public byte[] read(String paht, String fileName) {
		return mFileBaseOperation.read(paht, fileName);
	}

	public Object readObject(String paht, String fileName) {
		// The raw List cast throws ClassCastException when the stored object is not a List; null
		// passes through.
		return (List) mFileObjectOperation.readObject(paht, fileName);
	}

	public boolean writeMyAppInfo(String paht, String fileName, List<Object> data) {
		return mFileObjectOperation.writeObject(paht, fileName, data);
	}

	public boolean writeFile(byte[] data, File file) {
		// No mount check here, unlike writeFile(File, byte[]); existing content is replaced.
		return mFileBaseOperation.write(file, data);
	}

	public boolean write(String paht, String fileName, byte[] data) {
		return mFileBaseOperation.write(paht, fileName, data);
	}

	public boolean writeObject(String paht, String fileName, Object data) {
		return mFileObjectOperation.writeObject(paht, fileName, data);
	}

	/**
	 * 删除一个文件夹
	 * 
	 * @param filePath
	 */
	public void delFilesByDir(String filePath) {
		delFilesByDir(filePath, null);
	}

	/**
	 * 删除一个文件夹
	 * 
	 * @param filePath
	 * @param listener
	 *            监听者
	 */
	public void delFilesByDir(String filePath, OnFileChangeListener listener) {
		// Same depth-first deletion as deleteDirectory in the base class, with listener calls.
		// onDeleteDirectoryed fires only for a directory found empty. onDeleteFiled fires for
		// every entry, subdirectories included, after its delete call, whatever delete returned. A
		// non-empty starting directory remains, emptied.
		File f = new File(filePath);
		if (f.exists() && f.isDirectory()) { // 判断是否存在目录
			if (f.listFiles() != null && f.listFiles().length == 0) {// 若目录下没有文件则直接删除
				try {
					f.delete();
					if (listener != null) {
						listener.onDeleteDirectoryed(f.getAbsolutePath());
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			} else {// 若有则把文件放进数组，并判断是否有下级目录
				try {
					File delFile[] = f.listFiles();
					int i = f.listFiles().length;
					for (int j = 0; j < i; j++) {
						if (delFile[j].isDirectory()) {
							delFilesByDir(delFile[j].getAbsolutePath(), listener);// 递归调用del方法并取得子目录路径
						}
						try {
							delFile[j].delete();// 删除文件
							if (listener != null) {
								listener.onDeleteFiled(delFile[j].getAbsolutePath());
							}
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						}
						LogUtils.d("删除文件: ->" + delFile[j].getAbsolutePath());
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	public void deleteFile(String filePath) {
		// Only regular files are removed; directories and missing paths are ignored.
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 将输入流写入到Byte字节中
	 * 
	 * @param inputstream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readByte(InputStream inputstream) throws Exception {
		// 创建字节输出流对象
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		// Reads until end of stream, so memory grows with the whole input; the input stream is
		// closed here and read errors propagate to the caller.
		byte[] buffer = new byte[1024];
		int len = 0;
		// 将inputstream中的内容读取到buffer中,再写入到outputstream中
		while ((len = inputstream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputstream.close();

		return outStream.toByteArray();
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 *            目录名
	 */
	public boolean createDir(String path) {
		boolean isCreateSuccss = false;
		// Without mounted external storage nothing is attempted and false is returned; an existing
		// directory counts as success, while a path naming a plain file makes mkdirs return false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File rootFile = new File(path);
			try {
				if (!rootFile.exists() || !rootFile.isDirectory()) {
					isCreateSuccss = rootFile.mkdirs();
				} else {
					isCreateSuccss = true;
				}
			} catch (Exception e) {
				LogUtils.e(e.toString());
			}
		}
		return isCreateSuccss;
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 *            目录名
	 * @param fileName
	 *            文件名
	 */
	public boolean createFile(String path, String fileName) {
		boolean isCreateSuccss = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File rootFile = new File(path);
			// Any existing file is deleted first, so on success the result is always a new empty
			// file, never one with old content.
			File file = new File(path + "/" + fileName);
			try {
				if (file.exists()) {
					file.delete();
				}
				boolean rootFolderExists;
				// A path that exists but is not a directory makes mkdirs return false, so
				// rootFolderExists is false and no file is made.
				if (!rootFile.exists()) {
					rootFolderExists = rootFile.mkdirs();
				} else if (!rootFile.isDirectory()) {
					rootFolderExists = rootFile.mkdirs();
				} else {
					rootFolderExists = true;
				}

				if (rootFolderExists) {
					// 重新新建文件
					if (!file.exists()) {
						isCreateSuccss = file.createNewFile();
					} else if (!file.isFile()) {
						isCreateSuccss = file.createNewFile();
					} else {
						isCreateSuccss = true;
					}
				}
			} catch (Exception e) {
				LogUtils.e(e.toString());
			}
		}
		return isCreateSuccss;
	}

	/**
	 * 写入日志
	 * 
	 * @param file
	 *            文件
	 * @param log
	 *            日志
	 */
	public synchronized boolean writeLog(File file, String log) {
		boolean writeSuccess = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// 写入log
				FileWriter fw = new FileWriter(file);
				fw.write(log);
				fw.close();
				writeSuccess = true;

			} catch (IOException e) {
				LogUtils.e("写入log报错：" + e.getMessage());
				writeSuccess = false;
			}
		}
		return writeSuccess;
	}

	/**
	 * 将Byte写入文件
	 * 
	 * @param file
	 *            文件
	 * @param data
	 *            数据
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean writeFile(File file, byte[] data) throws Exception {
		boolean writeSuccess = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A failed write deletes the partial file; an exception from close in the finally
			// block is not caught and reaches the caller, which is why the method declares throws
			// Exception.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
				writeSuccess = true;
			} catch (Exception e) {
				writeSuccess = false;
				LogUtils.e(e.toString());
				file.delete();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
		return writeSuccess;
	}

	/**
	 * 将Byte写入文件
	 * 
	 * @param data
	 *            数据
	 * @param file
	 *            文件
	 * @return 是否创建成功
	 */
	public boolean writeFileByNewContent(byte[] data, File file) {

		boolean result = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The empty FileWriter pass truncates the file before the bytes are written; a
				// null data array then fails on data.length, leaving the file empty, and false is
				// returned.
				FileWriter fw = new FileWriter(file);
				fw.write("");
				fw.close();

				FileOutputStream fos = new FileOutputStream(file);
				// Buffer size is 80 * 256 = 20480 bytes.
				BufferedOutputStream bos = new BufferedOutputStream(fos, 80 * 256);
				bos.write(data, 0, data.length);
				bos.flush();

				bos.close();
				fos.close();

				result = true;
			} catch (Exception e) {
				LogUtils.e(e.toString());
			}
		}

		return result;
	}

	/**
	 * 将Bytes数组写入文件
	 * 
	 * @param b
	 * @param outputFile
	 * @return
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			BufferedOutputStream stream = null;
			try {
				// file is assigned before the stream opens, so a failed write still returns this
				// File; only unmounted storage gives null.
				file = new File(outputFile);
				FileOutputStream fstream = new FileOutputStream(file);
				stream = new BufferedOutputStream(fstream);
				stream.write(b);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

}
