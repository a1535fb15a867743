/*
 * Shows a full-screen dialog hosting a WebView that loads one URL, assembled by the nested
 * Builder. create() inflates the layout, keeps the back key inside the page history, sends certain
 * URLs to outside apps, swaps failed loads for a locale-specific error page, and starts loading.
 * Pages reach the app through a JSInterface registered as "unlocksdk", which can close the dialog,
 * navigate, reload, and report payment success, failure or cancel to the UnlockCallback. Builder
 * and bridge share the same WebDialog and WebView, and create() must run before reloadUrl or
 * loadError, since mWebView is only assigned there.
 */
package com.belvilio.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebDialog extends Dialog {
    Context mContext;
    
	public WebDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
	}

	@Override
	public void show() {
		super.show();
		// Runs on every show, widening the window to MATCH_PARENT in both directions whatever size
		// the style gives it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT ;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}
	
	public static class Builder {
		private WebDialog mWebDialog;
		WebView mWebView;
		ProgressBar mProgressBar;
		Activity mAct;
		private String mUrl;
		private String mTitleName;
		private UnlockTitleView mTitleView;
		UnlockCallback<String> mWebViewCallback;

		@Deprecated
		public Builder(Activity act, String titlename, String url, UnlockCallback<String> callback) {
			this.mAct = act;
			this.mTitleName = titlename;
			this.mUrl = url;
			this.mWebViewCallback = callback;
		}
		
		public Builder(Activity act, String url, UnlockCallback<String> callback) {
			this.mAct = act;
			// The title is set to the title view, which create() hides anyway.
			this.mTitleName = "";
			this.mUrl = url;
			this.mWebViewCallback = callback;
		}
		
		public WebDialog create() {
            LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // unlock_splashdialog_style
            mWebDialog = new WebDialog(mAct, ResourceUtil.getStyleIdentifer(mAct, "unlock_splashdialog_style"));
            View layout = inflater.inflate(ResourceUtil.getLayoutIdentifier(mAct, "unlock_web"), null);
            mWebDialog.setContentView(layout);
            mWebDialog.setCancelable(true);
            mWebDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Only ACTION_UP with history navigates; ACTION_DOWN and a back press with
						// no history are still consumed, so the back key never cancels the dialog
						// despite setCancelable(true).
						if (event.getAction() == KeyEvent.ACTION_UP && mWebView.canGoBack()) {
							mWebView.goBack();
	                        return true;
	            		} else {
	            			return true;
	            		}
					} else {
						return false;
					}
				}
            });
            
            mTitleView = (UnlockTitleView)layout.findViewById(ResourceUtil.getIdIdentifier(mAct, "web_titleview"));
            mTitleView.setTitleContent(mTitleName);
            mTitleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
				@Override
				public void onIvClick(View v) {
					mWebDialog.dismiss();
				}
			});
            // Hidden, so its dismiss listener only fires if the view is made visible; otherwise
            // closing comes from the page through webview_close or webview_goback.
            mTitleView.setVisibility(View.GONE);
            
            mProgressBar = (ProgressBar)layout.findViewById(ResourceUtil.getIdIdentifier(mAct, "web_pb"));
            mWebView = (WebView)layout.findViewById(ResourceUtil.getIdIdentifier(mAct, "web_webview"));
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // The bridge takes mWebDialog, which is why the dialog is constructed first; page
            // scripts see it as window.unlocksdk.
            mWebView.addJavascriptInterface(new JSInterface(mAct, mWebDialog, mWebView, mUrl, mWebViewCallback), "unlocksdk");
            //设置Web视图
            mWebView.setWebViewClient(new WebViewClient(){
	            @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					BlackLog.showLogE("shouldOverrideUrlLoading -> " + url);
					// true stops the WebView from loading the URL itself; only unmatched URLs fall
					// through to false and load in place.
					boolean ret = true;
					
					// This payment host is opened by whichever app handles ACTION_VIEW for it
					// instead of inside the dialog.
					if (url.startsWith("https://web-pay.line.me")) {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						viewIntent.setData(Uri.parse(url));
						view.getContext().startActivity(viewIntent);	
					} else if (url.startsWith("sms")) {
						try {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW);
							viewIntent.setType("vnd.android-dir/mms-sms");
							viewIntent.setData(Uri.parse(url));  
							view.getContext().startActivity(viewIntent);  
						} catch (ActivityNotFoundException e) {
							ToastUtil.showByResName(mAct, "unlock_sms_empty", true);
							// The sms URL itself never loaded, so this steps back from the page
							// that held the link.
							mWebView.goBack();
						}
					} else {
						ret = false;
					}
	                return ret;
				}
	            
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	super.onPageStarted(view, url, favicon);
	            	mProgressBar.setVisibility(View.VISIBLE);
	            }
	            
	            @Override
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	BlackLog.showLogE("onPageFinished");
	            	mProgressBar.setVisibility(View.GONE);
	            }
	            
				@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request,
						WebResourceResponse errorResponse) {
					super.onReceivedHttpError(view, request, errorResponse);
					BlackLog.showLogE("onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = "
							+ request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
							+ " response -> [ StatusCode = " + errorResponse.getStatusCode() 
							+ " MimeType = " + errorResponse.getMimeType()
							+ " ReasonPhrase = " + errorResponse.getReasonPhrase()
							+ " Encoding = " + errorResponse.getEncoding() + " ]");
				}
				
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					// super hands a main-frame error to the older onReceivedError below; above 23 the
					// codes are filtered here instead.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						super.onReceivedError(view, request, error);
					}
					BlackLog.showLogE("onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " 
							+ request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
							+ " error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");
					
					// Example: on API 24 a failed image request has isForMainFrame false and is
					// only logged, while a main-page ERROR_HOST_LOOKUP loads the error page with
					// that code.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && request.isForMainFrame()) {
						switch (error.getErrorCode()) {
						case WebViewClient.ERROR_TIMEOUT:
						case WebViewClient.ERROR_CONNECT:
						case WebViewClient.ERROR_PROXY_AUTHENTICATION:
						case WebViewClient.ERROR_HOST_LOOKUP:
							loadError(error.getErrorCode() + "");
							break;

						default:
							break;
						}
					}
				}
				
				@Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Reached on API 23 and below, directly or through the super call above; every
					// code loads the error page, with no main-frame filter.
					super.onReceivedError(view, errorCode, description, failingUrl);
					BlackLog.showLogE("onReceivedError errorCode = " + errorCode
							+ " description = " + description
							+ " failingUrl = " + failingUrl);
					loadError(errorCode + "");
				}
            });
            //设置Web视图拓展功能
            mWebView.setWebChromeClient(new WebChromeClient() {
            	
            	@Override
            	public void onProgressChanged(WebView view, int progress) {
            		super.onProgressChanged(view, progress);
            		// Only logs; hiding the progress bar is left to onPageFinished and
            		// onReceivedTitle.
            		if (progress == 100) {
            			BlackLog.showLogE("progress = " + progress);
					}
            	}
            	
            	@Override
            	public void onReceivedTitle(WebView view, String title) {
            		// Hides the bar as soon as a title arrives, which can be before
            		// onPageFinished.
            		mProgressBar.setVisibility(View.GONE);
            		super.onReceivedTitle(view, title);
            		// Below API 23, HTTP error pages are recognised only by their title, checked
            		// in this order. Example: "500 Internal Server Error" lacks "404" but has
            		// "500", so loadError("500"); a title with only "Error" is reported as "404".
            		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            			if (title.contains("404")) {
                			loadError("404");
                		} else if (title.contains("500")) {
                			loadError("500");
                		} else if (title.contains("Error")) {
                			loadError("404");
                		}
					}
            	}
            });
            // Loading starts during create(), before the dialog is shown.
            mWebView.loadUrl(mUrl);
            return mWebDialog;
		}
		
		public void reloadUrl() {
			// Reloads the URL given to the Builder, not whatever page is current.
			mWebView.loadUrl(mUrl);
		}
		
		public void loadError(String error_code) {
			// Example: "zh_CN" lowercases to "zh_cn" and gets the Chinese page; "en_US", or a bare
			// "zh" with no underscore, gets the English one.
			if (Locale.getDefault().toString().toLowerCase().contains("zh_")) {
        		// The code travels as a query parameter for the error page to read.
        		mWebView.loadUrl(SDKConstants.ERROR_ZH_HTML + "?error_code=" + error_code);
        	} else {
        		mWebView.loadUrl(SDKConstants.ERROR_EN_HTML + "?error_code=" + error_code);
        	}
		}
	}
	
	/**
	 * The page calls these methods on a WebView background thread, not the UI thread, so WebView
	 * calls are posted through runOnUiThread, while the callbacks run directly on that background
	 * thread.
	 */
	public static class JSInterface {
		int mCallbackState = 2;
		Error mError = SDKConstants.NULL_ERR;
		WebView mWebView;
		Activity mAct;
		WebDialog mDialog;
		UnlockCallback<String> mCallback;
		String mUrl;
		public JSInterface(Activity act, WebDialog dialog, WebView webview, String url, UnlockCallback<String> callback) {
			mAct = act;
			mDialog = dialog;
			mWebView = webview;
			mUrl = url;
			mCallback = callback;
		}
		
		@JavascriptInterface
        public void webview_close() {
        	BlackLog.showLogE("webview_close JSInterface");
        	// Dialog.dismiss posts itself to the dialog's thread when called from another one, so
        	// it isn't wrapped in runOnUiThread.
        	mDialog.dismiss();
        }

		@JavascriptInterface
        public void webview_goback() {
        	BlackLog.showLogE("webview_goback JSInterface");
        	// With a null mAct, this and the other navigation methods do nothing.
        	if (mAct != null) {
        		mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mWebView.canGoBack()) {
		                    mWebView.goBack();
		                } else {
		                	// Going back with no page history closes the dialog instead.
		                	mDialog.dismiss();
		                }
					}
				});
			}
        }

		@JavascriptInterface
        public void webview_reload_link() {
        	BlackLog.showLogE("webview_reload_link JSInterface");
        	if (mAct != null) {
        		mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mUrl != null) {
							mWebView.loadUrl(mUrl);
						}
					}
				});
			}
        }

		@JavascriptInterface
        public void webview_reload_newlink(final String new_url) {
        	BlackLog.showLogE("webview_reload_newlink JSInterface new_url = " + new_url);
        	if (mAct != null) {
        		mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(new_url);
					}
				});
			}
        }
		
		@JavascriptInterface
        public void webview_pay_success() {
        	BlackLog.showLogE("webview_pay_success JSInterface");
        	if (mCallback != null) {
        		JSONObject json = new JSONObject();
        		try {
					json.put("pay_type", "web");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The callback receives {"pay_type":"web"}; no payment result dismisses the
				// dialog, so closing is left to the page or the caller.
				mCallback.onSuccess(json.toString());
			}
        }
		
		@JavascriptInterface
        public void webview_pay_fail(int state, String errormsg) {
        	BlackLog.showLogE("webview_pay_fail JSInterface");
        	if (mCallback != null) {
        		// The page's state and errormsg are passed through unchanged.
        		mCallback.onError(new Error(state, errormsg));
			}
        }
		
		@JavascriptInterface
        public void webview_pay_cancel() {
        	BlackLog.showLogE("webview_pay_cancel JSInterface");
        	if (mCallback != null) {
        		mCallback.onCancel();
			}
        }
	}
}
