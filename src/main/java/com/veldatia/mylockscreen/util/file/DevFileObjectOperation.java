/*
 * Stores and loads single objects with Java serialization, reusing createFile from the byte-file
 * base class to turn a path and name into a File. Writes replace the file's content. A read that
 * cannot deserialize deletes the file, so the next read through the path overload recreates it
 * empty and returns null.
 */
package com.veldatia.mylockscreen.util.file;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*****************************
 * 对象读写操作
 * 
 *****************************/
public class DevFileObjectOperation extends DevFileBaseOperationn {

	/**
	 * 向文件中写入对象数据
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            序列化的数据对象
	 * @return
	 */
	public boolean writeObject(String fileName, Object data) {
		String path = "";
		return writeObject(path, fileName, data);
	}

	/**
	 * createFile may return null; the File overload then fails inside its try block and returns
	 * false.
	 */
	public boolean writeObject(String path, String fileNmae, Object data) {
		File file = createFile(path, fileNmae);
		return writeObject(file, data);
	}

	/**
	 * data and everything it references must be Serializable, or writeObject throws and the result
	 * stays false; the path is logged only on success.
	 */
	public boolean writeObject(File file, Object data) {

		boolean result = false;

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {

			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			result = true;

			LogUtils.d("filePath : " + file.getAbsolutePath());

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {

			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			}

		}

		return result;
	}

	/**
	 * 读取Object 数据
	 * 
	 * @param path
	 * @param fileName
	 * @return
	 */
	public Object readObject(String path, String fileName) {

		// Creates the file empty if it is missing, so a first read returns null and leaves a
		// zero-length file.
		File fiel = createFile(path, fileName);
		return fiel != null && fiel.length() > 0 ? readObject(fiel) : null;
	}

	/**
	 * 读取Object 数据，读取失败时删除该文件
	 * 
	 * @param file
	 * @return
	 */
	public Object readObject(File file) {
		Object temp = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);

			temp = ois.readObject();

			LogUtils.d("filePath : " + file.getAbsolutePath());

		} catch (Exception e) {
			// Any failure, including a class that no longer matches the stored form, discards the
			// file so the same bad data is not read again.
			if (file != null) {
				file.delete();
			}
			LogUtils.e(e.getMessage());
		} finally {

			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}

		}

		return temp;
	}
}
