/*
 * File and JSON helpers shared by the parsing and screen code. isJson guards every Gson parse.
 * ReadTxtFile reads a downloaded file into a string and turns a missing or unreadable file into an
 * empty string.
 */
package com.callerix.cloudclassroom_zwy.tools;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/** 文本是否为JSON对象或数组（null 为 false） */
	public static boolean isJson(String text) {
		if (text == null) {
			return false;
		}
		try {
			JsonElement element = JsonParser.parseString(text);
			// Bare values such as a number or a quoted string count as not JSON.
			return element.isJsonObject() || element.isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}

	/** 读取文本文件（UTF-8），文件不存在或读不了时返回"" */
	public static String ReadTxtFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is buffered before decoding, so a multibyte character split across
			// two reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}
}
