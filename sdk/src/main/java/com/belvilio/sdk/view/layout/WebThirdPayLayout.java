/*
 * Hosts a third-party payment page inside a WebNewDialog: initView sets the layout and wires one
 * shared WebViewClient, the title bar, a main WebView and a hidden child WebView, then loads the
 * pay URL. Pages that open a new window are routed into the child WebView, which replaces the main
 * one on screen until it closes itself or back navigation runs out. The title bar is shown or
 * hidden from the current URL, and its back arrow follows canGoBack of whichever WebView is
 * visible. Pages on the pay URL's origin report success, failure or cancel through the "unlocksdk"
 * bridge, which forwards them to the UnlockCallback.
 */
package com.belvilio.sdk.view.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.view.dialog.WebNewDialog;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 三方支付布局
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebThirdPayLayout extends BaseLayout {
	private String TAG = "WebNewDialog";
	
	private WebNewDialog mDialog;
	
	/**
	 * Like the other id fields, this is looked up by resource name only while it is still zero, so
	 * a value already set is kept.
	 */
	private int mLayoutId;
	private String mUrl;
	
	/**
	 * One WebViewClient serves both WebViews; where its callbacks must tell them apart they check
	 * whether view.getTag() contains "child".
	 */
	private WebViewClient mWebViewClient;
	private UnlockTitleView mTitleView;
	private int mTitleViewId;
	private WebView mWebView;
	private int mWebViewId;
	
	/**
	 * Receives the windows a page opens through onCreateWindow and stays GONE until then.
	 */
	private WebView mWebViewChild;
	private int mWebViewChildId;
	
	/**
	 * Gets onSuccess, onError and onCancel from the JS bridge, and onCancel when the back key
	 * falls off the first page.
	 */
	private UnlockCallback<String> mCallback;

	/**
	 * Only stores the arguments; no view is touched until initView.
	 */
	public WebThirdPayLayout(WebNewDialog dialog, Activity act,
			String url,
			UnlockCallback<String> callback) {
		super(act);
		
		this.mDialog = dialog;
		this.mUrl = url;
		this.mCallback = callback;
	}

	@Override
	protected void initView() {
		if (this.mLayoutId == 0) {
			this.mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "unlock_layout_webthirdpay");
		}
		// The content view must be set before any findViewById below, or every lookup would return
		// null.
		this.mDialog.setContentView(this.mLayoutId);
		this.mDialog.setCancelable(true);
		
		// Order matters: the client must exist before both WebViews install it, and the title view
		// must be found before initWebView, because JSInterface keeps the mTitleView reference it
		// is given at construction.
		this.initWebViewClient();
		this.initTitleView();
		this.initWebView();
		this.initWebViewChild();
		// The URL is loaded last so both clients are already attached when the first page starts.
		if(this.mWebView != null && this.mUrl != null){
			this.mWebView.loadUrl(this.mUrl);
		}
	}

	/**
	 * 初始化TitleView
	 */
	private void initTitleView(){
		if (this.mTitleViewId == 0) {
			this.mTitleViewId = ResourceUtil.getIdIdentifier(mCtx, "webthirdpay_titleview");
		}
		this.mTitleView = (UnlockTitleView)this.mDialog.findViewById(this.mTitleViewId);
		// Starts hidden; updataTitleView at the end of this method decides whether it shows.
		this.mTitleView.setVisibility(View.GONE);
		this.mTitleView.setTitleContent("");
		this.mTitleView.setOnIvRightClickListener(new UnlockTitleView.OnIvRightClickListener() {
			@Override
			public void onIvClick(View v) {
				if(mDialog != null){
					BlackLog.showLogD(TAG, "Dialog Title dismiss");
					mDialog.dismiss();
				}
			}
		});
		this.mTitleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
			@Override
			public void onIvClick(View v) {
				if(mWebViewChild != null && mWebViewChild.getVisibility() == View.VISIBLE){
					BlackLog.showLogI(TAG, "WebViewChild Dialog Title goBack");
					if(mWebViewChild.canGoBack()){
						mWebViewChild.goBack();
					}
					BlackLog.showLogI(TAG, "WebViewChild getUrl = " + mWebViewChild.getUrl());
					BlackLog.showLogI(TAG, "WebViewChild getOriginalUrl = " + mWebViewChild.getOriginalUrl());
					// onPageFinished calls updataTitleView again with the URL that actually
					// finished loading, so the title also follows a back step that completes
					// later.
					updataTitleView(mWebViewChild.getOriginalUrl());
				}else if(mWebView != null){
					BlackLog.showLogI(TAG, "WebView Dialog Title goBack");
					if(mWebView.canGoBack()){
						mWebView.goBack();
					}
					BlackLog.showLogI(TAG, "WebView getUrl = " + mWebView.getUrl());
					BlackLog.showLogI(TAG, "WebView getOriginalUrl = " + mWebView.getOriginalUrl());
					updataTitleView(mWebView.getOriginalUrl());
				}
			}
		});
		this.updataTitleView(this.mUrl);
	}
	
	/**
	 * 初始化WebView
	 */
	private void initWebView(){
		if (this.mWebViewId == 0) {
			this.mWebViewId = ResourceUtil.getIdIdentifier(mCtx, "webthirdpay_webview");
		}
		this.mWebView = (WebView)this.mDialog.findViewById(this.mWebViewId);
		this.mWebView.setHorizontalScrollBarEnabled(false);
		this.mWebView.getSettings().setUseWideViewPort(true);
		this.mWebView.getSettings().setLoadWithOverviewMode(true);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		// The bridge is added to the main WebView only, so pages in the child WebView cannot call
		// it.
		this.mWebView.addJavascriptInterface(new JSInterface(this.mGameAct, this.mDialog, this.mTitleView, this.mWebView, this.mUrl, this.mCallback), "unlocksdk");
		// Together with the next setting, this lets a page's window.open reach onCreateWindow
		// below instead of loading in place.
		this.mWebView.getSettings().setSupportMultipleWindows(true);
		this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.mWebView.setWebViewClient(this.mWebViewClient);
		this.mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress == 100){
					BlackLog.showLogE("progress = " + newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Below API 23 the title text is the only HTTP error signal used: a title
				// containing "404", "500" or "Error" swaps in the local error page, checked in
				// that order, so "500 Internal Server Error" gives loadError("500") and a bare
				// "Error" gives "404".
				dismissLoading();
				super.onReceivedTitle(view, title);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					if(title.contains("404")){
						loadError("404");
					}else if(title.contains("500")){
						loadError("500");
					}else if (title.contains("Error")) {
						loadError("404");
					}
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				BlackLog.showLogI(TAG, "onCreateWindow isDialog = " + isDialog + " isUserGesture = " + isUserGesture + " Message = " + resultMsg.toString());
				boolean isHandled = false;
				// For a non-dialog window the child WebView is handed back through the
				// WebViewTransport, and sendToTarget completes the request so the new page loads
				// there.
				if (!isDialog && mWebViewChild != null) {
					// 新窗口在子WebView中打开
					WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
	                transport.setWebView(mWebViewChild);
	                resultMsg.sendToTarget();
	                showWebViewChild();
					isHandled = true;
				} else {
					// The default WebChromeClient implementation returns false, which declines the
					// new window.
					isHandled = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
				}
				return isHandled;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				BlackLog.showLogI(TAG, "onCloseWindow");
			}
			
		});
	}
	
	/**
	 * 初始化WebViewChild
	 */
	private void initWebViewChild(){
		if (this.mWebViewChildId == 0) {
			this.mWebViewChildId = ResourceUtil.getIdIdentifier(mCtx, "webthirdpay_webview_child");
		}
		this.mWebViewChild = (WebView)this.mDialog.findViewById(this.mWebViewChildId);
		this.mWebViewChild.setHorizontalScrollBarEnabled(false);
		this.mWebViewChild.getSettings().setUseWideViewPort(true);
		this.mWebViewChild.getSettings().setLoadWithOverviewMode(true);
		this.mWebViewChild.getSettings().setJavaScriptEnabled(true);
		this.mWebViewChild.setWebViewClient(this.mWebViewClient);
		// When the page in the child calls window.close, the main WebView is shown again.
		this.mWebViewChild.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onCloseWindow(WebView view) {
				super.onCloseWindow(view);
				closeWebViewChild();
			}
			
		});
	}
	
	/**
	 * 显示WebViewChild
	 */
	private void showWebViewChild(){
		// Only one WebView is visible at a time; the back key and the title arrow both check the
		// child's visibility to pick which one to step back in.
		if(this.mWebView != null){
			this.mWebView.setVisibility(View.GONE);
		}
		
		if(this.mWebViewChild != null){
			this.mWebViewChild.setVisibility(View.VISIBLE);
		}
		this.updataTitleView(this.mWebViewChild.getOriginalUrl());
	}
	
	/**
	 * 隐藏WebViewChild
	 */
	private void closeWebViewChild(){
		if(this.mWebViewChild != null){
			this.mWebViewChild.setVisibility(View.GONE);
		}
		if(this.mWebView != null){
			this.mWebView.setVisibility(View.VISIBLE);
		}
		this.updataTitleView(this.mWebView.getOriginalUrl());
	}
	
	/**
	 * 根据当前Url，决定标题栏显示或隐藏
	 * @param open_url 当前Url
	 */
	private void updataTitleView(String open_url){
		// An empty or null URL is replaced by placeholder text that contains none of the listed
		// hosts, so the title bar ends up visible.
		if(TextUtils.isEmpty(open_url)){
			open_url = "open_url is empty";
		}
		
		BlackLog.showLogW(TAG, open_url);
		final String open_url_str = open_url;
		
		// Nothing is updated when mGameAct is null.
		if(this.mGameAct != null){
			this.mGameAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTitleView != null) {
						// The back arrow is shown only if the visible WebView has history to go
						// back to.
						if(mWebViewChild != null && mWebViewChild.getVisibility() == View.VISIBLE){
							mTitleView.setLeftLlVisibility(mWebViewChild.canGoBack() ? View.VISIBLE : View.GONE);
						}else if(mWebView != null){
							mTitleView.setLeftLlVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
						}
						
						boolean isShow = true;
						String[] domain_list = new String[]{"api.unlockgame.org", "api.unlock.game", "www.unlockgame.org"};
						for (String domain : domain_list) {
							BlackLog.showLogI(TAG, domain);
							if(open_url_str.contains("http://" + domain) || open_url_str.contains("https://" + domain)){
								mTitleView.setVisibility(View.GONE);
								isShow = false;
								break;
							}
						}
						
						if(isShow){
							mTitleView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
	
	private void loadError(final String error_code){
		// Locale.toString gives values such as "zh_CN", which lower-cased contains "zh_"; a bare
		// "zh" with no region has no underscore and gets the English page.
		boolean isZh = Locale.getDefault().toString().toLowerCase().contains("zh_");
		if(isZh){
			// The code travels as a query parameter, for example "?error_code=-6" for a failed
			// connection.
			mWebView.loadUrl(SDKConstants.ERROR_ZH_HTML + "?error_code="+error_code);
		}else{
			mWebView.loadUrl(SDKConstants.ERROR_EN_HTML + "?error_code="+error_code);
		}
	}
	
	private void reloadUrl(){
		mWebView.loadUrl(mUrl);
	}
	
	/**
	 * Returns true when the back key was used for navigation inside the dialog; false leaves the
	 * key event to the dialog's own handling.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		boolean consumed = true;
		// on the key's press only: its release would go back, or cancel, once more
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if(this.mWebViewChild != null && this.mWebViewChild.getVisibility() == View.VISIBLE){
				if(this.mWebViewChild.canGoBack()){
					BlackLog.showLogI("mWebViewChild.goBack()");
					this.mWebViewChild.goBack();
					this.updataTitleView(this.mWebViewChild.getOriginalUrl());
				}else{
					// The child has no history left, so the main page comes back and the key is
					// not consumed.
					this.closeWebViewChild();
					consumed = false;
				}
			}else if(this.mWebView.canGoBack()){
				BlackLog.showLogI("mWebView.goBack()");
				this.mWebView.goBack();
				this.updataTitleView(this.mWebView.getOriginalUrl());
			}else{
				BlackLog.showLogI("mWebView not goBack()");
				// Back on the main WebView's first page counts as leaving the payment, so the
				// caller gets onCancel before the key is passed on.
				if(this.mCallback != null){
					this.mCallback.onCancel();
				}
				// clearCache(true) also removes the disk cache files, not only the in-memory
				// cache.
				this.mWebView.clearCache(true);
				consumed = false;
			}
		} else {
			consumed = false;
		}
		return consumed;
	}

	/**
	 * No presenter or saved state is used by this layout, so these BaseLayout hooks stay empty.
	 */
	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void saveState() {
		
	}

	@Override
	protected void restoreState() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onLoadingDialogCancel() {
		
	}

	@Override
	public void onPresentError(int type, Error error) {
		
	}

	@Override
	public void onPresentSuccess(int type, ResponseData responseData) {
		
	}
	
	private void initWebViewClient(){
		this.mWebViewClient = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				BlackLog.showLogE("view = " + view.getTag() + " shouldOverrideUrlLoading -> " + url);
				boolean isOut = true;
				// URLs with this prefix are opened by an external ACTION_VIEW activity rather than
				// inside the dialog.
				if(url.startsWith("https://web-pay.line.me")){
					/**
					 * 外跳浏览器方案
					 */
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setData(Uri.parse(url));
					view.getContext().startActivity(viewIntent);
				}else if(url.startsWith("sms")){
					try {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW);   
						viewIntent.setType("vnd.android-dir/mms-sms");
						viewIntent.setData(Uri.parse(url));
						view.getContext().startActivity(viewIntent);  
					} catch (ActivityNotFoundException e) {
						ToastUtil.showByResName(mGameAct, "unlock_sms_empty", true);
						// With no messaging app available, the WebView that asked for the link
						// steps back one page, picked by its tag.
						if (view.getTag().toString().contains("child")) {
							mWebViewChild.goBack();
						}else{
							mWebView.goBack();
						}
						updataTitleView(url);
					}
				}else{
					isOut = false;
				}
				return isOut;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BlackLog.showLogE("view = " + view.getTag() + " onPageStarted()");
				
				// Every page start shows the loading indicator; onPageFinished and onReceivedTitle
				// both dismiss it.
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				BlackLog.showLogE("view = " + view.getTag() + " onPageFinished() url = " + url);
				updataTitleView(url);
				dismissLoading();
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				// Only logs; HTTP status errors do not change the page here.
				BlackLog.showLogE("view = " + view.getTag() + " onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] response -> [ StatusCode = " + errorResponse.getStatusCode() + " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() + " Encoding = " + errorResponse.getEncoding() + " ]");
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				// super hands a main-frame error to the older onReceivedError below; above 23 the
				// codes are handled here instead.
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
					super.onReceivedError(view, request, error);
				}
				BlackLog.showLogE("view = " + view.getTag() + " onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");
				// Above API 23, only main-frame failures count, and only connect, host lookup,
				// proxy authentication and timeout swap in the error page; every other code is
				// ignored.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
					if(request.isForMainFrame()){
						int errorCode = error.getErrorCode();
						switch (errorCode) {
						
						case ERROR_AUTHENTICATION: // -4 用户认证失败
							break;
							
						case ERROR_BAD_URL: // -12 无效URL	
							break;
							
						case ERROR_CONNECT: // -6 连接失败	
							loadError(errorCode + "");
							break;
							
						case ERROR_FAILED_SSL_HANDSHAKE: // -11 SSL握手失败
							break;
							
						case ERROR_FILE: // -13 文件错误
							break;
							
						case ERROR_FILE_NOT_FOUND: // -14 文件未找到
							break;
							
						case ERROR_HOST_LOOKUP: // -2 服务器或代理主机名查找失败
							loadError(errorCode + "");
							break;
							
						case ERROR_IO: // -7 读写失败
							break;
							
						case ERROR_PROXY_AUTHENTICATION: // -5 代理认证失败
							loadError(errorCode + "");
							break;
							
						case ERROR_REDIRECT_LOOP: // -9 重定向循环错误
							break;
							
						case ERROR_TIMEOUT: // -8 连接超时
							loadError(errorCode + "");
							break;
							
						case ERROR_TOO_MANY_REQUESTS: // -15 页面中有过多请求
							break;
							
						case ERROR_UNKNOWN: // -1 未知错误
							break;
							
						case ERROR_UNSUPPORTED_AUTH_SCHEME: // -3 不支持的身份验证方案
							break;
							
						case ERROR_UNSUPPORTED_SCHEME: // -10 不支持的方案
							break;
							
						default:
							break;
						}
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				BlackLog.showLogE("view = " + view.getTag() + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
				// Reached below API 23, and on API 23 through the super call above; it swaps in
				// the error page for the same four codes as the newer callback, whatever the
				// frame.
				switch (errorCode) {
				
				case ERROR_AUTHENTICATION: // -4 用户认证失败
					break;
					
				case ERROR_BAD_URL: // -12 无效URL	
					break;
					
				case ERROR_CONNECT: // -6 连接失败	
					loadError(errorCode + "");
					break;
					
				case ERROR_FAILED_SSL_HANDSHAKE: // -11 SSL握手失败
					break;
					
				case ERROR_FILE: // -13 文件错误
					break;
					
				case ERROR_FILE_NOT_FOUND: // -14 文件未找到
					break;
					
				case ERROR_HOST_LOOKUP: // -2 服务器或代理主机名查找失败
					loadError(errorCode + "");
					break;
					
				case ERROR_IO: // -7 读写失败
					break;
					
				case ERROR_PROXY_AUTHENTICATION: // -5 代理认证失败
					loadError(errorCode + "");
					break;
					
				case ERROR_REDIRECT_LOOP: // -9 重定向循环错误
					break;
					
				case ERROR_TIMEOUT: // -8 连接超时
					loadError(errorCode + "");
					break;
					
				case ERROR_TOO_MANY_REQUESTS: // -15 页面中有过多请求
					break;
					
				case ERROR_UNKNOWN: // -1 未知错误
					break;
					
				case ERROR_UNSUPPORTED_AUTH_SCHEME: // -3 不支持的身份验证方案
					break;
					
				case ERROR_UNSUPPORTED_SCHEME: // -10 不支持的方案
					break;
					
				default:
					break;
				}
			}
			
		};
	}
	
	public static class JSInterface{
		Error mError = SDKConstants.NULL_ERR;
		Activity mAct;
		WebNewDialog mDialog;
		UnlockTitleView mTitleView;
		WebView mWebView;
		String mUrl;
		UnlockCallback<String> mCallback;
		
		public JSInterface(Activity act, WebNewDialog dialog,
				UnlockTitleView titleView, WebView webView, String url,
				UnlockCallback<String> callback) {
			this.mAct = act;
			this.mDialog = dialog;
			this.mTitleView = titleView;
			this.mWebView = webView;
			this.mUrl = url;
			this.mCallback = callback;
		}

		/**
		 * Runs r on the UI thread, and only while the page is still on the pay URL's own origin: a page
		 * the player moved on to (a payment provider's) can neither report a pay result nor load a link.
		 */
		private void runOnPayPage(final Runnable r){
			if(mAct != null){
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
						Uri pay = Uri.parse(String.valueOf(mUrl));
						if(TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getAuthority(), pay.getAuthority())){
							r.run();
						}
					}
				});
			}
		}

		@JavascriptInterface
        public void webview_close(){
			BlackLog.showLogE("webview_close JSInterface new");
			// Dismisses the dialog straight away, with no origin check and no callback.
			this.mDialog.dismiss();
	    }
		
		@JavascriptInterface
		public void webview_goback(){
			BlackLog.showLogE("webview_goback JSInterface new");
			if(mAct != null){
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After stepping back, the title arrow is refreshed from the main
						// WebView's remaining history.
						mWebView.goBack();
						if(mTitleView != null && mWebView != null){
							mTitleView.setLeftLlVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void webview_reload_link(){
			BlackLog.showLogE("webview_reload_link JSInterface new");
			if(mAct != null){
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Loads the stored pay URL again, whichever page is showing.
						mWebView.loadUrl(mUrl);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void webview_reload_newlink(final String new_url){
			BlackLog.showLogE("webview_reload_newlink JSInterface new new_url = " + new_url);
			if(mAct != null){
				runOnPayPage(new Runnable() {
					@Override
					public void run() {
						// Whatever URL the page passes is loaded into the main WebView, but only
						// after the origin check in runOnPayPage passes.
						mWebView.loadUrl(new_url);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void webview_pay_success(){
			BlackLog.showLogE("webview_pay_success JSInterface new");
			if(mCallback != null){
				// The result sent to the caller is the string {"pay_type":"web"}, built on the
				// bridge thread before the origin check runs.
				final JSONObject tmpJson = new JSONObject();
				try {
					tmpJson.put("pay_type", "web");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runOnPayPage(new Runnable() {
					@Override
					public void run() {
						mCallback.onSuccess(tmpJson.toString());
					}
				});
			}
		}
		
		@JavascriptInterface
		public void webview_pay_fail(final int state, final String errormsg){
			BlackLog.showLogE("webview_pay_fail JSInterface new");
			if(mCallback != null){
				runOnPayPage(new Runnable() {
					@Override
					public void run() {
						// The page's state and message are passed into the Error unchanged.
						mCallback.onError(new Error(state, errormsg));
					}
				});
			}
		}
		
		@JavascriptInterface
		public void webview_pay_cancel(){
			BlackLog.showLogE("webview_pay_cancel JSInterface new");
			if(mCallback != null){
				runOnPayPage(new Runnable() {
					@Override
					public void run() {
						// Cancel from the page goes to the same onCancel as the back key, but the
						// dialog stays open.
						mCallback.onCancel();
					}
				});
			}
		}
	}
}
