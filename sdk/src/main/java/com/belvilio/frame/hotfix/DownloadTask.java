/*
 * Downloads one file over HTTP GET and accepts it only when a token computed from its digest
 * equals the token passed to the constructor. startDown runs the transfer on a new thread and
 * returns at once, while startDownload runs it on the caller's thread and returns its result. Both
 * need WRITE_EXTERNAL_STORAGE and report through DownloadFileCallback. The body is streamed to the
 * private file "unlock_hotfix_temp", copied to the Downloads folder, checked, then passed to
 * FileIOUtil.writePrivateFileSwap to become mFileName.
 */
package com.belvilio.frame.hotfix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belvilio.frame.util.FileIOUtil;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.iab.google.gutils.Base64;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.MessageDigestHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
	
	private final String TAG = "down2";
	private Context mContext;
	
	private String url;
	private String token;
	private String mFileName;
	private DownloadFileCallback callback;

	/**
	 * Holds the Content-Length from a 200 response, which is -1 when the header is absent.
	 */
	private long fileSize = 0;
	/**
	 * Set only after a 200 response arrives and never cleared, so later start calls return false
	 * once a transfer got that far. It is still false while a thread is connecting.
	 */
	private boolean isStartDown = false;

	public DownloadTask(Context context, String downurl, String downtoken, String fileName, DownloadFileCallback callback) {
		this.mContext = context;
		this.url = downurl;
		this.token = downtoken;
		this.mFileName = fileName;
		this.callback = callback;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isStartDownload() {
		return isStartDown;
	}

	public boolean startDown() {
		// 存储空间写入权限
		if (!isStartDownload() && isPermissionGranted_WRITE_EXTERNAL_STORAGE(mContext)) {
			// new线程进行下载
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadFile();
				}
			}).start();
			// true only means the thread was started; the outcome arrives through the callback.
			return true;
		}
		return false;
	}

	/**
	 * @Description: 开始下载
	 */
	public boolean startDownload() {
		// 存储空间写入权限
		if (!isStartDownload() && isPermissionGranted_WRITE_EXTERNAL_STORAGE(mContext)) {
			BlackLog.showLogE(TAG, "startDownload = true");
			return downloadFile();
		}
		return false;
	}

	/**
	 * @Description: 下载文件
	 */
	private boolean downloadFile() {
		HttpURLConnection conn = null;
		try {
			URL mUrl = new URL(url);
			BlackLog.showLogE("URL = " + url);
			InputStream is = null;
			conn = (HttpURLConnection) mUrl.openConnection();
	        //设置提交的方式
	        conn.setRequestMethod("GET");
	        //设置http的头信息
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        //超时的时间
	        conn.setConnectTimeout(20000);
	        conn.setReadTimeout(60000);
	        //允许用户交互操作
	        conn.setAllowUserInteraction(true);
			
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				isStartDown = true;
				fileSize = conn.getContentLength();
				BlackLog.showLogE("fileSize = "+fileSize);
				
				// 判断文件是否存在 (the same size and the same token as this download)
				File downFile = FileIOUtil.readPrivateFileCache(mContext, mFileName);
				// Skips the transfer when the stored file already matches the server length and
				// passes the same token check used below, then reports success at once.
				if (downFile != null && downFile.exists() && fileSize == downFile.length()
						&& MessageDigestHelper.MD5_DIGEST_HEX(Base64.encode((DecodUtil.decodAPKMD5(downFile)
								+ MetadataHelper.getUnlockGameKey(mContext)).getBytes())).equals(token.trim())) {
					BlackLog.showLogE(TAG, "文件存在,已下载完成");
					callback.downloadSuccess(mFileName, fileSize);
					return true;
				}
				
				BlackLog.showLogE(TAG, "downloadFile -> fileName = "+mFileName);
				
				is = new BufferedInputStream(conn.getInputStream(), 1024 * 100);
				
				// 写入文件到私有目录tmp文件
				boolean isWriteFile = FileIOUtil.writePrivateFile(mContext, "unlock_hotfix_temp", is);
				if (isWriteFile) {
					BlackLog.showLogD(TAG, "downloadSuccess -> isWriteFile = "+isWriteFile);
					
					//复制一份到外部存储的Download目录
					File tempfile = new File(mContext.getFilesDir(), "unlock_hotfix_temp");
					// The copy result is only logged, and a failed copy does not stop the token
					// check.
					boolean copyFile = FileIOUtil.copyFile(tempfile, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS, "unlock_hotfix_temp"));
					BlackLog.showLogD(TAG, "Download -> copyFile = "+copyFile);
					
					//md5Apk
					String md5Apk = DecodUtil.decodAPKMD5(tempfile);
					BlackLog.showLogD(TAG, "decodAPKMD5 = ["+md5Apk+"]");
					// Base64(md5 + gameKey)
					String md5_str = md5Apk + MetadataHelper.getUnlockGameKey(mContext);
					String base64_str = Base64.encode(md5_str.getBytes());
					BlackLog.showLogD(TAG, "data length = ["+base64_str.length()+"]");
					String tokenmd5 = MessageDigestHelper.MD5_DIGEST_HEX(base64_str);
					BlackLog.showLogD(TAG, "Token md5 = ["+tokenmd5+"]");
					
					// Token 判断
					if(tokenmd5.equals(token.trim())){
						//Token 判断通过
						// 开始写入私有交换区
						if (FileIOUtil.writePrivateFileSwap(mContext, mFileName, "unlock_hotfix_backup", "unlock_hotfix_temp")) {
							callback.downloadSuccess(mFileName, fileSize);
							return true;
						} else {
							callback.downloadError(mFileName, "下载失败 私有交换异常");
							return false;
						}
					}else{
						callback.downloadError(mFileName, "下载失败 Token检验异常");
						return false;
					}
				} else {
					callback.downloadError(mFileName, "下载失败 down写入私有异常");
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL or a timeout, reports an error and returns
			// false, and finally still disconnects.
			callback.downloadError(mFileName, "下载失败 Exception = "+e.toString());
			e.printStackTrace();
			return false;
		} finally {
			// also closes the response stream
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only when the response code was not 200.
		callback.downloadError(mFileName, "未知异常");
		return false;
	}

	/**
	 * @Description: 判断存储空间读写权限
	 * @param context
	 */
	private boolean isPermissionGranted_WRITE_EXTERNAL_STORAGE(Context context) {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// A null context counts as permission not granted.
		if (TextUtils.isEmpty(permission) || context == null) {
			return false;
		}
		int result = ContextCompat.checkSelfPermission(context, permission);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	public interface DownloadFileCallback {
		void downloadSuccess(String fileName, long fileSize);

		void downloadError(String fileName, String error);
	}
}
