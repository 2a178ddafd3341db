/*
 * Helpers that read and list files in the app's assets. getFileString opens an asset twice. The
 * first time, getCode sniffs the encoding from the first two bytes and then closes that stream.
 * The second time, up to 200 lines are read with that charset and joined by newlines. The listing
 * helpers return 0 or false when listing fails.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class QGGetAssetsUtils {
	/**
	 * 获取assets目录下的指定文件
	 * @param context
	 * @param assetsFileName
	 */
	public static String getFileString(Context context,String assetsFileName){
		StringBuffer result = new StringBuffer();
		AssetManager assetManager = context.getAssets();
		try {

			InputStream inputStream = assetManager.open(assetsFileName);
			String readType = getCode(inputStream);
			// The asset has to be reopened because getCode consumed and closed the first stream.
			inputStream = assetManager.open(assetsFileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,readType));
			//最多读取200行
			int index = 0;
			String line = br.readLine();
			do {
				if(null != line){
					index++;
					// A newline goes before every line except the first, so the result has no
					// trailing newline.
					if(index >= 2){
						result.append("\n");
					}
					result.append(line);
				}else{
					break;
				}
				
				line = br.readLine();
			} while (index != 200);
			br.close();
		} catch (IOException e) {
		}
		return result.toString();
	}
	//Read file code type
	public static String getCode(InputStream is){
		BufferedInputStream bin = null;
		try {
			bin = new BufferedInputStream(is);
			// The first two bytes are combined big-endian: bytes FE FF give 0xFEFF, which selects
			// UTF-16BE.
			int firstTwoBytes = (bin.read() << 8) + bin.read();
			String code;
			switch (firstTwoBytes) {
			case 0xefbb:
				code = "UTF-8";
				break;
			case 0xfffe:
				code = "Unicode";
				break;
			case 0xfeff:
				code = "UTF-16BE";
				break;
			default:
				// Any other prefix, including UTF-8 text without a byte-order mark, is read as
				// GBK.
				code = "GBK";
			}
			is.close();
			return code;
		} catch (IOException e) {
		}
		return "";
	}
	/**
	 * 判断assets下指定文件夹下有多少文件
	 * @return
	 */
	public static int getFolderSize(Context context,String assetsDir){
		String[] list;
		try {
			list = context.getAssets().list(assetsDir);
			return list.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 判断assets目录中是否有指定文件
	 * @param fileName
	 * @return
	 */
	public static boolean containsFile(Context context,String fileName){
		AssetManager assets = context.getAssets();
		try {
			String[] list = assets.list("");
			// Only names at the top level of the assets are compared, so a nested path such as
			// "dir/file" never matches.
			return Arrays.asList(list).contains(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 判断assets目录下指定文件夹中是否有同名条目
	 * @param dirName
	 * @return
	 */
	public static boolean containsDir(Context context,String dirName){
		try {
			String[] list = context.getAssets().list(dirName);
			// Checks whether the folder dirName contains an entry with the same name, such as
			// "fonts/fonts".
			return Arrays.asList(list).contains(dirName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
