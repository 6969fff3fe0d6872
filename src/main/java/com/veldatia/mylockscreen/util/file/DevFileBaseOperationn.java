/*
 * Reads and writes whole files as raw bytes, and removes directory trees. The path-and-name
 * overloads get a File from createFile, which makes missing parent directories and an empty file
 * if none exists. They then hand that File to the File overloads, which do the stream work. Byte
 * results come back as a generic T that is really a byte array, so callers must store them as
 * byte[]. Failures are logged and reported as false or null rather than thrown.
 */
package com.veldatia.mylockscreen.util.file;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DevFileBaseOperationn {

	/**
	 * Delegates with an empty directory string; the file itself is obtained through createFile.
	 */
	public boolean write(String saveFile, byte[] b) {

		String paht = "";
		return write(paht, saveFile, b);

	}

	/**
	 * Returns false without writing when createFile yields null, which happens when the name is an
	 * existing directory or creation fails.
	 */
	public boolean write(String paht, String saveFile, byte[] b) {
		boolean result = false;
		File file = createFile(paht, saveFile);
		if (file != null) {// 文件不为空启动写操作
			result = write(file, b);
		}
		return result;
	}

	/**
	 * Opens without append, so any existing content is replaced; result becomes true only after
	 * write and flush succeed, and a later close failure is only logged.
	 */
	public boolean write(File file, byte[] data) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			result = true;
		} catch (Exception e) {
			result = false;
			LogUtils.e(e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					LogUtils.e(ex.getMessage());
				}
			}
		}

		return result;
	}

	public boolean write(String filename, InputStream in) {

		String path = "";
		return write(path, filename, in);

	}

	/**
	 * When createFile returns null the copy never runs, so the stream is left as it was.
	 */
	public boolean write(String filename, String name, InputStream in) {

		boolean result = false;

		File file = createFile(filename, name);
		if (file != null) {// 文件不为空启动写操作
			result = write(file, in);
		}

		return result;

	}

	/**
	 * 将输入流写入文件，写入并关闭所有流后才返回true
	 * 
	 * @param file
	 * @param is
	 * @return
	 */
	public boolean write(File file, InputStream is) {
		// The input stream is closed on every path, so the caller must not reuse it; true needs
		// the full copy and all three closes to succeed.
		boolean result = false;

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);

			bos = new BufferedOutputStream(fos);

			// Copies in 1024-byte chunks; on a read or write failure the finally below closes is
			// and the file stream.
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();

			bos.close();

			is.close();

			fos.close();

			result = true;

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			try {
				if (fos != null) fos.close();
				is.close();
			} catch (Exception ex) {
				LogUtils.e(ex.getMessage());
			}
		}

		return result;

	}

	public <T> T read(String fileName) {
		String paht = "";
		return read(paht, fileName);
	}

	/**
	 * A missing file is created empty by createFile, so this call leaves a zero-length file behind
	 * and returns null; an existing empty file also gives null.
	 */
	public <T> T read(String paht, String fileName) {
		File file = null;
		file = createFile(paht, fileName);
		if (file != null && file.length() > 0) {
			return read(file);
		}
		return null;
	}

	/**
	 * 根据路径获取文件，如果路径不存在，则创建文件路径并返回文件
	 * 
	 * @param paht
	 * @param fileName
	 * @return
	 */
	protected File createFile(String paht, String fileName) {

		File result = null;
		File file_path = new File(paht);
		if (!file_path.exists()) {// 判断文件路径是否存在，不存在就自动创建一个
			file_path.mkdirs();
		}

		File file = new File(file_path, fileName);// 判断 文件是否存在，不存在就创建文件
		try {

			// An existing regular file is reused with its content kept; a name that points to a
			// directory fails both tests, createNewFile returns false, and null is returned.
			if (file.isFile() && file.exists()) {
				result = file;
			} else if (file.createNewFile()) {// 创建文件
				result = file;
			}

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return result;
	}

	/**
	 * Loads the whole file into memory, at most 1024 bytes per read; for example a 2500-byte file
	 * fills the output buffer to 2500 bytes and that array is returned, while any exception gives
	 * null.
	 */
	public <T> T read(File file) {
		T object = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {

			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 1024);

			bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = bis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();

			// The cast is unchecked, so a caller that binds T to anything other than byte[] fails
			// with ClassCastException where it stores the result.
			object = (T) bos.toByteArray();

			bos.close();

			bis.close();

			fis.close();

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			object = null;
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception ex) {
				LogUtils.e(ex.getMessage());
			}
		}
		return object;
	}

	/**
	 * Unlike read(File), this closes the caller's stream on success and drops exceptions without
	 * logging, returning null.
	 */
	public <T> T read(InputStream is) {
		T object = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			bis = new BufferedInputStream(is, 1024);

			bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = bis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();

			object = (T) bos.toByteArray();

			bos.close();
			bis.close();
			is.close();

		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	/**
	 * 删除一个文件夹及其中的文件
	 * 
	 * @param paht
	 */
	public void deleteDirectory(String paht) {
		// Works depth first: each subdirectory is emptied by the recursive call and then removed
		// by the delete in the loop. The directory passed in is removed only when it is already
		// empty; otherwise its entries are deleted but it stays in place.
		File f = new File(paht);
		if (f.exists() && f.isDirectory()) { // 判断是否存在目录
			if (f.listFiles().length == 0) {// 若目录下没有文件则直接删除
				LogUtils.d("删除目录: ->" + f.getAbsolutePath());
				try {
					f.delete();
				} catch (Exception e) {
					Log.e("mumayi", "FileUtil: " + e.getMessage());
				}
			} else {// 若有则把文件放进数组，并判断是否有下级目录
				try {
					File delFile[] = f.listFiles();
					int i = f.listFiles().length;
					for (int j = 0; j < i; j++) {
						if (delFile[j].isDirectory()) {
							deleteDirectory(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
						}
						try {
							delFile[j].delete();// 删除文件
						} catch (Exception e) {
							Log.e("mumayi", "FileUtil: " + e.getMessage());
						}
						LogUtils.d("删除文件: ->" + delFile[j].getAbsolutePath());
					}
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			}
		}
	}
}
