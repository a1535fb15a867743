/*
 * Static helpers that fingerprint files and packages. decodRSAMD5 pulls the CERT.RSA entry out of
 * an archive into the cache file "rsa" and digests it. decodAPKMD5 digests a whole file, and
 * getSign finds this app's signatures among the installed packages. Both digest methods return the
 * string from MessageDigestHelper.getFileMd5, and DownloadTask uses decodAPKMD5 to check a
 * downloaded file against its token.
 */
package com.belvilio.frame.hotfix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.MessageDigestHelper;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DecodUtil {
	
	/**
	 * @Title: decodRSAMD5
	 * @Description: 解析RSA文件, 获得RSA文件的MD5
	 * @param context
	 * @param apkpath
	 * @return String 返回类型
	 */
	public static String decodRSAMD5(Context context, String apkpath) {
		//CERT.RSA 
		File out = new File(context.getCacheDir(), "rsa");
		try {
			boolean getfile = ZipFileUtil.getZipFile(apkpath, "CERT.RSA", out);
			if (!getfile) {
				BlackLog.showLogE("游戏包获取签名文件*.RSA失败");
				// Every failure path returns "" rather than null. An IOException falls through to
				// the generic log line below.
				return "";
			}
			if (out.exists()) {
				return MessageDigestHelper.getFileMd5(out);
			} else {
				BlackLog.showLogE("签名文件*.RSA 不存在");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BlackLog.showLogE("DecodRSAMD5 异常");
		return "";
	}
	
	/**
	 * @Title: decodAPKMD5
	 * @Description: 解析APK文件, 获得APK文件的MD5
	 * @param file
	 * @return String 返回类型
	 */
	public static String decodAPKMD5(File file) {
		return MessageDigestHelper.getFileMd5(file);
	}
	
	/** 
	 * 获取当前app的签名信息 
	 * @param mContext 
	 * @return 签名信息，未找到时为null
	 */  
	public static Signature[] getSign(Context mContext) { 
		//1.通过包管理器获取APP全部的应用程序 
		PackageManager packageManager = mContext.getPackageManager(); 
		//2.遍历全部的应用程序，找到指定包名的应用程序，并返回签名信息 
		List<PackageInfo> apps = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES); 
		Iterator<PackageInfo> iter = apps.iterator(); 
		while (iter.hasNext()) { 
			PackageInfo packageinfo = iter.next(); 
			String packageName = packageinfo.packageName; 
			// Walks every installed package instead of querying by name and returns the first
			// match's signatures. It returns null when this package is not in the list.
			if (packageName.equals(mContext.getPackageName())) { 
				//3.返回签名信息 
				return packageinfo.signatures; 
			} 
		} 
		return null; 
	} 
}
