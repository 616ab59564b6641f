/*
 * Reads a whole file into memory with one read call, and closes streams without throwing.
 */
package com.symerio.platform.common.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
	public static final String TAG = "n";

	/**
	 * Returns null if the file cannot be opened; once the array exists, a later failure returns it
	 * as allocated. Exceptions are printed, never thrown.
	 */
	public static byte[] readBytes(String fileName){
		File file;
		FileInputStream fis = null;
		byte[] bs = null;
		try {
			file=new File(fileName);
			int size = (int)file.length();
			fis = new FileInputStream(file);
			bs = new byte[size];
			fis.read(bs, 0, size);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			FileUtils.closeQuietly(fis);
		}
		return bs;
	}

	public static void closeQuietly(Closeable closeable){
		try{
			if(closeable!=null){
				closeable.close();
			}
		}catch(IOException e){
			Log.e("ReadFileUtils Error", "Method:readFile, Action:closeReader" +
					"\t" + e.getMessage());
		}
	}
}
