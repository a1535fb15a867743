/*
 * Keeps small strings in files on external storage, naming each file from its key and passing each
 * body through LocalDataProtection via encrypt_Base64 and decrypt_Base64. There are three groups
 * of files. Generic key files are named by the key's MD5 under SDCARD_SDK_DIRECTORY. Account
 * records of the form "time||account" sit in one MD5-named subdirectory there. Order records are
 * under SDCARD_GAME_DIRECTORY, named by the protected order id. Every public method first needs
 * the storage permission and a mounted card, and otherwise returns false, an empty string or null.
 * Reading the account directory without an account name copies every record into DataHelper and
 * may write records back to the card.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.db.DataHelper;
import com.belvilio.sdk.iab.google.gutils.Base64;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.IoUtil;
import com.belvilio.sdk.util.LocalDataProtection;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.MessageDigestHelper;
import com.belvilio.sdk.util.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * SD卡文件帮助类
 */
public class SdCardFileHelper {

	/**
	 * 保存数据
	 * @param unlock_sdk_context unlock_sdk_content
	 * @param unlock_sdk_key unlock_sdk_key
	 * @param unlock_sdk_content unlock_sdk_content
	 * @return 是否保存成功
	 */
	public static boolean saveContent(Context unlock_sdk_context, String unlock_sdk_key, String unlock_sdk_content) {
		
		//把MD5加密之后的key当做文件名
		String unlock_sdk_fileName = unlock_sdk_key;
		
		// The result stays false unless the write finishes; every early return and every caught
		// exception leaves it false.
		boolean unlock_sdk_bool = false;
		// Empty content is refused here because encrypt_Base64 returns null for it, so an empty
		// body is never written by this method.
		if (unlock_sdk_content == null || TextUtils.isEmpty(unlock_sdk_key) || TextUtils.isEmpty(unlock_sdk_content)) {
			return unlock_sdk_bool;
		}

		//权限检查 与 是否存在内存卡
		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return unlock_sdk_bool;
		}
		// The file name is the hex MD5 of the key, so the same key always maps to the same file,
		// and getContent and clearContent find it by hashing again; the key text itself never
		// appears on the card.
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_SDK_DIRECTORY, MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_fileName));
		if (!unlock_sdk_fileParent.exists()) {
			// Only the parent directory is created; FileOutputStream creates or truncates the file
			// itself, so a second save for a key replaces the earlier content.
			unlock_sdk_fileParent.getParentFile().mkdirs();
		}
		FileOutputStream unlock_sdk_output = null;
		try {
			unlock_sdk_output = new FileOutputStream(unlock_sdk_fileParent);
			// The protected text is written as UTF-8, the encoding the readers decode with.
			unlock_sdk_output.write(encrypt_Base64(unlock_sdk_content).getBytes("utf-8"));
			unlock_sdk_output.flush();
			unlock_sdk_bool = true;
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_output);
		}
		return unlock_sdk_bool;
	}

	/**
	 * 获取数据
	 * @param unlock_sdk_context unlock_sdk_content
	 * @param unlock_sdk_key unlock_sdk_key
	 * @return 返回获取的字符串
	 */
	public static String getContent(Context unlock_sdk_context, String unlock_sdk_key) {
		if (unlock_sdk_context == null || TextUtils.isEmpty(unlock_sdk_key)) {
			return "";
		}
		String unlock_sdk_content = "";

		//权限检查 与 是否存在内存卡
		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return unlock_sdk_content;
		}
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_SDK_DIRECTORY, MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_key));
		// A missing file and a path that is a directory both return "", as does a missing
		// permission, so callers cannot tell never-saved from unavailable.
		if (!unlock_sdk_fileParent.exists()) {
			return unlock_sdk_content;
		}
		
		if (!unlock_sdk_fileParent.isFile()) {
			return unlock_sdk_content;
		}
		
		FileInputStream unlock_sdk_inputStream = null;
		try {
			unlock_sdk_inputStream = new FileInputStream(unlock_sdk_fileParent);
			byte[] unlock_sdk_buffer = new byte[512];
			int unlock_sdk_len = 0;
			// Reads 512-byte chunks and appends them in order until read returns -1; if reading
			// fails midway, whatever was read so far is still decrypted below.
			while ((unlock_sdk_len = unlock_sdk_inputStream.read(unlock_sdk_buffer)) > -1) {
				unlock_sdk_content += new String(unlock_sdk_buffer, 0, unlock_sdk_len, "utf-8");
			}
		} catch (Exception unlock_sdk_e) {

			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_inputStream);
		}
		// An empty file returns "" without decrypting; otherwise the caller gets the result of
		// LocalDataProtection.decrypt_base64.
		return TextUtils.isEmpty(unlock_sdk_content) ? "" : decrypt_Base64(unlock_sdk_content);
	}

	/**
	 * --- 清除文件数据
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_key unlock_sdk_key
	 * @return ---- 是否清除成功
	 */
	public static boolean clearContent(Context unlock_sdk_context, String unlock_sdk_key) {
		if (unlock_sdk_context == null || TextUtils.isEmpty(unlock_sdk_key)) {
			return false;
		}
		// Logged at error level on every call that passes the argument check, even when nothing
		// gets deleted.
		Logger.e("clear content from sd card file called");

		boolean unlock_sdk_bool = false;
		
		//权限检查 与 是否存在内存卡
		if (PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File unlock_sdk_file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_key));
				if (unlock_sdk_file.exists()) {
					// The result is also false when the file never existed, so false does not mean
					// a file is still on the card.
					unlock_sdk_bool = unlock_sdk_file.delete();
				}
			} catch (Exception unlock_sdk_e) {
				unlock_sdk_e.printStackTrace();
			}
		}
		return unlock_sdk_bool;
	}

	//======================================================
	
	/**
	 * 往内存卡保存账号信息. The card is shared storage that other apps can read, so the password is
	 * not written there: the file holds the time and the account only.
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_account unlock_sdk_account
	 * @param unlock_sdk_pwd unlock_sdk_pwd, kept off the card
	 * @param unlock_sdk_time unlock_sdk_time
	 * @return ---- 是否保存成功
	 */
	public static boolean saveAccountContent(Context unlock_sdk_context, String unlock_sdk_account, String unlock_sdk_pwd, String unlock_sdk_time) {
		
		if (null == unlock_sdk_context || TextUtils.isEmpty(unlock_sdk_account)) {
			return false;
		}
		String unlock_sdk_content = "";
		if (TextUtils.isEmpty(unlock_sdk_time)) {
			// Example: with time "1000" and account "u1" the stored text is "1000||u1"; with no
			// time, the current epoch milliseconds take its place. The password argument is never
			// used, so these records have two fields.
			unlock_sdk_content = new java.util.Date().getTime() + "||" + unlock_sdk_account;
		} else {
			unlock_sdk_content = unlock_sdk_time + "||" + unlock_sdk_account;
		}
		
		
		boolean unlock_sdk_bool = false;
		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return unlock_sdk_bool;
		}
		
		// Every account file goes into the same directory, the MD5 of the fixed
		// "unlock_sdk_accountinfo", and is named by the account's MD5; getAccountContent and
		// readDirectoryAllFile rely on this layout to scan all accounts.
		String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_accountinfo") + File.separator + MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_account);
		
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_SDK_DIRECTORY, unlock_sdk_filePath);
		if (!unlock_sdk_fileParent.exists()) {

			unlock_sdk_fileParent.getParentFile().mkdirs();
		}
		FileOutputStream unlock_sdk_output = null;
		try {
			unlock_sdk_output = new FileOutputStream(unlock_sdk_fileParent);
			// Replaces any earlier record for the same account; readDirectoryAllFile uses this to
			// rewrite a record.
			unlock_sdk_output.write(encrypt_Base64(unlock_sdk_content).getBytes("utf-8"));
			unlock_sdk_output.flush();
			unlock_sdk_bool = true;
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_output);
		}
		return unlock_sdk_bool;
	}
	
	/**
	 * 从内存卡读取账号信息
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_account unlock_sdk_account
	 * @return ---- 返回信息
	 */
	public static String getAccountContent(Context unlock_sdk_context, String unlock_sdk_account) {
		if (null == unlock_sdk_context) {
			return "";
		}
		String unlock_sdk_content = "";

		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return unlock_sdk_content;
		}
		
		String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_accountinfo");
		// With no account the path stays the shared directory, which switches the method to the
		// import branch below.
		if (!TextUtils.isEmpty(unlock_sdk_account)) {
			unlock_sdk_filePath = unlock_sdk_filePath + File.separator + MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_account);
		}
		
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_SDK_DIRECTORY, unlock_sdk_filePath);
		if (unlock_sdk_fileParent.exists() && unlock_sdk_fileParent.isDirectory()) {
			
			// Import branch: every record is pushed into DataHelper and the caller always gets ""
			// back, so this call matters only for its side effect.
			readDirectoryAllFile(unlock_sdk_context, unlock_sdk_fileParent);
			return "";
		}
		
		if (!unlock_sdk_fileParent.exists() || !unlock_sdk_fileParent.isFile()) {
			return unlock_sdk_content;
		}

		FileInputStream unlock_sdk_inputStream = null;
		try {

			unlock_sdk_inputStream = new FileInputStream(unlock_sdk_fileParent);
			byte[] unlock_sdk_buffer = new byte[512];
			int unlock_sdk_len = 0;
			while ((unlock_sdk_len = unlock_sdk_inputStream.read(unlock_sdk_buffer)) > -1) {
				unlock_sdk_content = unlock_sdk_content + new String(unlock_sdk_buffer, 0, unlock_sdk_len, "utf-8");
			}
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_inputStream);
		}

		// For one account the caller gets the decrypted "time||account" text and has to split it
		// on "||" itself.
		return TextUtils.isEmpty(unlock_sdk_content) ? "" : decrypt_Base64(unlock_sdk_content);
	}
	
	/**
	 * 清除文件内存卡数据
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_account unlock_sdk_account
	 * @return 是否清除成功
	 */
	public static boolean clearAccountContent(Context unlock_sdk_context, String unlock_sdk_account) {
		if (null == unlock_sdk_context || TextUtils.isEmpty(unlock_sdk_account)) {

			return false;
		}
		Logger.e("clear content from sd card account = " + unlock_sdk_account);

		boolean unlock_sdk_bool = false;
		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			return unlock_sdk_bool;
		}
		try {
			// Builds the same path as saveAccountContent, so only that account's file is removed
			// and the shared directory stays.
			String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_accountinfo") + File.separator + MessageDigestHelper.MD5_DIGEST_HEX(unlock_sdk_account);
			File unlock_sdk_file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, unlock_sdk_filePath);
			if (unlock_sdk_file.exists()) {
				unlock_sdk_bool = unlock_sdk_file.delete();
			}
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		}
		return unlock_sdk_bool;
	}
	
	//======================================================
	/**
	 * Base64加密
	 * @param unlock_sdk_encryptData unlock_sdk_encryptData
	 * @return 返回加密后结果
	 */
	private static String encrypt_Base64(String unlock_sdk_encryptData) {
		// Empty input gives null, so callers that call getBytes on the result depend on having
		// rejected empty input first.
		if (TextUtils.isEmpty(unlock_sdk_encryptData)) {
			return null;
		}
		// A new LocalDataProtection is built for each call; this class keeps no state between
		// calls.
		LocalDataProtection unlock_sdk_helper = new LocalDataProtection();
		return unlock_sdk_helper.encrypt_base64(unlock_sdk_encryptData);
	}

	/**
	 * Base64解密
	 * @param unlock_sdk_decryptData unlock_sdk_decryptData
	 * @return 返回解密后结果
	 */
	private static String decrypt_Base64(String unlock_sdk_decryptData) {
		if (TextUtils.isEmpty(unlock_sdk_decryptData)) {

			return null;
		}
		LocalDataProtection unlock_sdk_helper = new LocalDataProtection();
		return unlock_sdk_helper.decrypt_base64(unlock_sdk_decryptData);
	}
	
	/**
	 * 读取SD卡指定路径下的所有文件到DB
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_dir unlock_sdk_dir
	 */
	private static void readDirectoryAllFile(Context unlock_sdk_context, File unlock_sdk_dir){
		File[] unlock_sdk_files = unlock_sdk_dir.listFiles();
		for(File unlock_sdk_file : unlock_sdk_files){
			
			String unlock_sdk_fileContent = "";
			// Entries that are not plain files leave the content empty and are skipped below.
			if (unlock_sdk_file.isFile()) {

				FileInputStream unlock_sdk_inputStream = null;
				try {

					unlock_sdk_inputStream = new FileInputStream(unlock_sdk_file);
					byte[] unlock_sdk_buffer = new byte[512];
					int unlock_sdk_len = 0;
					while ((unlock_sdk_len = unlock_sdk_inputStream.read(unlock_sdk_buffer)) > -1) {
						unlock_sdk_fileContent = unlock_sdk_fileContent + new String(unlock_sdk_buffer, 0, unlock_sdk_len, "utf-8");
					}
				} catch (Exception mE) {
					mE.printStackTrace();
				} finally {

					IoUtil.closeStream(unlock_sdk_inputStream);
				}
			}
			
			//读取一个文件
			if (!TextUtils.isEmpty(unlock_sdk_fileContent)) {
				String unlock_sdk_fileDecrypt = decrypt_Base64(unlock_sdk_fileContent);
				// The decrypted text must have the form "time||account" or
				// "time||account||password", and its first field must parse as a long in
				// milliseconds.
				String[] unlock_sdk_fileArr = unlock_sdk_fileDecrypt.split("\\|\\|");
				
				long unlock_sdk_trialTime = Long.parseLong(unlock_sdk_fileArr[0]);
				String unlock_sdk_username = unlock_sdk_fileArr[1];
				String unlock_sdk_password = "";
				// Records written by saveAccountContent have only two fields, so the password
				// stays "" and the database receives the Base64 encoding of empty bytes.
				if (unlock_sdk_fileArr.length == 3) {
					unlock_sdk_password = unlock_sdk_fileArr[2];
				}
				
				if (null != unlock_sdk_username) {
					
					// Known usernames can only be updated, while unknown ones are inserted with
					// the card's time, so the card refills an empty database.
					if (DataHelper.getInstance(unlock_sdk_context).isExist(unlock_sdk_username)) {
						
						// The database keeps the time as text, so it is parsed back to a long; the
						// card record counts only if its time is later.
						long unlock_sdk_oldTime = Long.parseLong(DataHelper.getInstance(unlock_sdk_context).getTime(unlock_sdk_username));
						
						if (unlock_sdk_oldTime < unlock_sdk_trialTime) {
							
							// The card's time in seconds must also be below 2419200; for example
							// 1000000000000 ms gives 1000000000 seconds, which fails this test, so
							// the update runs only for very small time values.
							if (unlock_sdk_trialTime / 1000 < 2419200L) {
								
								DataHelper.getInstance(unlock_sdk_context).update(unlock_sdk_username, Base64.encode(unlock_sdk_password.getBytes()), unlock_sdk_trialTime + "");
							}
						}
					} else {
						DataHelper.getInstance(unlock_sdk_context).insert(unlock_sdk_username, Base64.encode(unlock_sdk_password.getBytes()), unlock_sdk_trialTime + "");
					}
					
					//去集合里有没有试玩账号超过28天
					long unlock_sdk_nowTime = new java.util.Date().getTime();
					// 2419200 seconds is 28 days; a record 30 days old gives 2592000 seconds and
					// is written back to the card through saveAccountContent with its original
					// time, which leaves only the time and account fields.
					if ((unlock_sdk_nowTime - unlock_sdk_trialTime) / 1000 > 2419200L) {
						saveAccountContent(unlock_sdk_context, unlock_sdk_username, "", unlock_sdk_trialTime + "");
					}
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * --- 往内存卡保存订单信息
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_orderId  UNLOCK_ORDER_ID
	 * @param unlock_sdk_orderContent  google order
	 * @return ---- 是否保存成功
	 */
	public static boolean saveGoogleOrder(Context unlock_sdk_context, String unlock_sdk_orderId, String unlock_sdk_orderContent) {
		
		if (null == unlock_sdk_context || TextUtils.isEmpty(unlock_sdk_orderId)) {
			
			return false;
		}
		
		boolean unlock_sdk_bool = false;
		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return unlock_sdk_bool;
		}
		
		// The order file is named by the protected order id with '/' replaced by '_', because a
		// '/' would be read as a subdirectory; getAllGoogleOrder reverses the swap to get the id
		// back.
		String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_googleorder") + File.separator + encrypt_Base64(unlock_sdk_orderId).replace('/', '_');
		
		// Orders go under SDCARD_GAME_DIRECTORY, not the SDK directory used for keys and accounts.
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_GAME_DIRECTORY, unlock_sdk_filePath);
		if (!unlock_sdk_fileParent.exists()) {

			unlock_sdk_fileParent.getParentFile().mkdirs();
		}
		FileOutputStream unlock_sdk_output = null;
		try {
			unlock_sdk_output = new FileOutputStream(unlock_sdk_fileParent);
			// If the order content is empty, encrypt_Base64 returns null and the exception is
			// caught, so the method returns false after the stream has already created or
			// truncated the file.
			unlock_sdk_output.write(encrypt_Base64(unlock_sdk_orderContent).getBytes("utf-8"));
			unlock_sdk_output.flush();
			BlackLog.showLogW("SdCard", "saveGoogleOrder -> UNLOCK_ORDER_ID = " + unlock_sdk_orderId);
			unlock_sdk_bool = true;
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_output);
		}
		
		return unlock_sdk_bool;
		
	}
	
	/**
	 * --- 从内存卡读取订单信息
	 * @param unlock_sdk_context unlock_sdk_context
	 * @param unlock_sdk_orderId unlock_sdk_orderId
	 * @return ---- 返回信息
	 */
	public static String getGoogleOrder(Context unlock_sdk_context, String unlock_sdk_orderId) {
		if (null == unlock_sdk_context) {
			
			return "";
		}
		String unlock_sdk_content = "";

		if (!PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			return unlock_sdk_content;
		}
		
		String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_googleorder");
		// Without an order id the path is the order directory itself, which the next check turns
		// into ""; unlike getAccountContent there is no bulk import here.
		if (!TextUtils.isEmpty(unlock_sdk_orderId)) {

			unlock_sdk_filePath = unlock_sdk_filePath + File.separator + encrypt_Base64(unlock_sdk_orderId).replace('/', '_');
		}
		
		File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_GAME_DIRECTORY, unlock_sdk_filePath);
		if (unlock_sdk_fileParent.exists() && unlock_sdk_fileParent.isDirectory()) {
			
			return "";
		}
		
		if (!unlock_sdk_fileParent.exists() || !unlock_sdk_fileParent.isFile()) {
			
			return "";
		}

		FileInputStream unlock_sdk_inputStream = null;
		try {
			unlock_sdk_inputStream = new FileInputStream(unlock_sdk_fileParent);
			byte[] unlock_sdk_buffer = new byte[512];
			int unlock_sdk_len = 0;
			while ((unlock_sdk_len = unlock_sdk_inputStream.read(unlock_sdk_buffer)) > -1) {
				unlock_sdk_content = unlock_sdk_content + new String(unlock_sdk_buffer, 0, unlock_sdk_len, "utf-8");
			}
		} catch (Exception unlock_sdk_e) {
			unlock_sdk_e.printStackTrace();
		} finally {
			IoUtil.closeStream(unlock_sdk_inputStream);
		}

		if (TextUtils.isEmpty(unlock_sdk_content)) {
			
			return "";
		}
		
		// The log uses the id as given; a caller with an empty id never gets this far.
		String unlock_sdk_googleOrderContent = decrypt_Base64(unlock_sdk_content);
		BlackLog.showLogW("SdCard", "getGoogleOrder -> UNLOCK_ORDER_ID = " + unlock_sdk_orderId);
		
		return unlock_sdk_googleOrderContent;
	}
	
	
	/**
	 * 读取SD卡全部订单信息到集合里面
	 * 
	 * @param unlock_sdk_context unlock_sdk_context
	 * @return map
	 */
	public static HashMap<String, String> getAllGoogleOrder(Context unlock_sdk_context) {
		// Null comes back for a missing context, a missing permission, an unmounted card or a
		// missing directory, and when no file gives content; callers must check for null, not for
		// an empty map.
		HashMap<String, String> unlock_sdk_map = null;
		if (null == unlock_sdk_context) {
			
			return unlock_sdk_map;
		}
		if (PermissionUtil.isExternalPermissionGranted(unlock_sdk_context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			String unlock_sdk_filePath = MessageDigestHelper.MD5_DIGEST_HEX("unlock_sdk_googleorder");
			
			File unlock_sdk_fileParent = new File(SDKConstants.SDCARD_GAME_DIRECTORY, unlock_sdk_filePath);
			if (unlock_sdk_fileParent.exists() && unlock_sdk_fileParent.isDirectory()) {
				
				File[] unlock_sdk_files = unlock_sdk_fileParent.listFiles();
				
				unlock_sdk_map = new HashMap<String, String>();
				for(File unlock_sdk_file : unlock_sdk_files){
					
					// The file name becomes the order id again by swapping '_' back to '/' and
					// decrypting. getGoogleOrder then protects that id again to find the file, so
					// the lookup works only if protecting the id again gives the same name.
					String unlock_sdk_googleOrderId = decrypt_Base64(unlock_sdk_file.getName().replace('_', '/'));
					String unlock_sdk_googleOrderContent = getGoogleOrder(unlock_sdk_context, unlock_sdk_googleOrderId);
					// Files that read back empty are left out, so the map holds only orders with
					// content.
					if (!TextUtils.isEmpty(unlock_sdk_googleOrderContent)) {
						
						unlock_sdk_map.put(unlock_sdk_googleOrderId, unlock_sdk_googleOrderContent);
					}
				}
				
				// An empty result becomes null to match the other no-data cases above.
				if (unlock_sdk_map.size() <= 0) {
					unlock_sdk_map = null;
				}
			}
		} 
		return unlock_sdk_map;
	}
	
}
