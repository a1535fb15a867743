/*
 * Runs one Google in-app purchase from start to finish. It sets up IabHelper, queries the
 * inventory and consumes any owned purchase of the same product, then launches the purchase flow.
 * After a purchase it consumes it, saves the pay result locally, sends it to the SDK server on a
 * background thread and polls an order-query endpoint before finishing. Control moves through
 * chained async listeners: setup, then mGotInventoryListener, then optionally
 * mConsumeFinishedListener, then the purchase UI, onActivityResult and mPurchaseFinishedListener.
 * The shared flags isCancelled and hasOrder decide at each step whether to stop or go on. Every
 * exit goes through quitOnSuccess, quitOnCancel or quitOnError, which finish the activity and
 * report to the static callback that start() stored.
 */
package com.belvilio.sdk.iab.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.GooglePayResultRequestData;
import com.belvilio.sdk.entity.request.QueryOrderRequestData;
import com.belvilio.sdk.entity.response.LogReportResponseData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.helper.SdCardFileHelper;
import com.belvilio.sdk.iab.google.callback.GoogleIabCallback;
import com.belvilio.sdk.iab.google.gutils.IabHelper;
import com.belvilio.sdk.iab.google.gutils.IabResult;
import com.belvilio.sdk.iab.google.gutils.Inventory;
import com.belvilio.sdk.iab.google.gutils.Purchase;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.NetworkUtil;
import com.belvilio.sdk.view.widget.LoadingView;

/**
 * Google Android内购提交到游戏后台的实现类 GoogleIabAct
 */
public class GoogleIabAct extends Activity {
	/** 用于启动GoogleIabAct的启动Intent中的游戏运营商唯一ID */
	private static final String USER_ID = "_game_userid";
	/** 用于启动GoogleIabAct的启动Intent中的支付数据 */
	private static final String PAY_DATA = "_pay_data";
	/** Android挂载启动GoogleIabAct的请求码 */
	public static final int RC_REQUEST = 10001;

	/** Google IAB核心业务类 */
	private IabHelper mHelper;
	/** 内购数据的实体类 */
	private GooglePayData mPayData;
	/** 游戏运营商唯一ID */
	private static String mUserId = "";
	/** 启动GoogleIabAct的Intent，用以获取传入的程序所需数据 */
	private Intent mStartIntent;
	/**
	 * 是否已产生新的订单（已拉起购买流程）
	 **/
	private volatile boolean hasOrder = false;
	/** 进度框的取消是否由程序触发 */
	private volatile boolean cancelledByProgram = false;
	/** 内购是否被取消 */
	private volatile boolean isCancelled = false;
	/** 一开始的进度框 */
	private LoadingView dialog = null;
	/** 发请求过程的进度框 */
	private LoadingView delayedDialog = null;
	/** 内购结果数据持久化工具类 */
	private PayResultDbHelper mPayResultDbHelper;
	/** 内购订单数据持久化工具类 */
	private OrderDbHelper mOrderDbHelper;
	/** 游戏调用IAB的回调 */
	private static GoogleIabCallback iabCallback = null;

	/**
	 * iab初始化的第三步，查询库存完成后的回调函数
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// isCancelled is set only by cancelling the loading view, which has already started
			// quitOnCancel, so this branch only releases the helper.
			if (isCancelled) {
				doDispose();
			} else {

				if (result.isSuccess()) {
					Logger.d("google iab query succeeded");
					// A managed product that is still owned cannot be bought again, so a leftover
					// purchase of the same SKU must be consumed before a new purchase flow is
					// launched.
					Purchase gasPurchase = inventory.getPurchase(mPayData
							.getProductid());
					// sku信息
					if (gasPurchase != null) {
						// 存在未消费的购买记录，先上报再消费
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getOrderId = "
										+ gasPurchase.getOrderId());
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getPackageName = "
										+ gasPurchase.getPackageName());
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getDeveloperPayload = "
										+ gasPurchase.getDeveloperPayload());

						Logger.e("google iab need to comsume current product before purchasing again");
						// The leftover receipt is recorded before it is consumed so its data is
						// kept for the server; the method queues it only when its order id is not
						// already in the pay result db.
						notifyOrderOffToSDKServer(gasPurchase);
						// 消费完成后在消费监听中重新拉起购买
						try {
							// hasOrder is still false here, so when this consume completes,
							// mConsumeFinishedListener treats it as clearing an old purchase and
							// launches the purchase flow itself.
							mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
							BlackLog.showLogE("GoogleIabAct", "gasPurchase.consumeAsync 消费接口2 ");
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new Error(-1, "exception when iab"));
						}

					} else {
						// 没有未消费的购买记录，则继续购买
						Logger.d("---current product is ready to buy,launch iab purchase ui---");
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getOrderId = " + null);
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getPackageName = "
										+ null);
						BlackLog.showLogE("GoogleIabAct",
								"gasPurchase.getDeveloperPayload = "
										+ null);
						// The loading view is closed before the store UI opens; from this point
						// isCancelled can no longer be set by the user through it.
						dismissSystemDefaultProgressDialog();
						try {
							// hasOrder must be true before the launch so that the consume after a
							// successful purchase takes the early return in
							// mConsumeFinishedListener instead of launching again. The order row
							// stays in the order db until mPurchaseFinishedListener deletes it.
							hasOrder = true;
							if (mOrderDbHelper != null) {
								mOrderDbHelper.insertOrder(mPayData.getOrder());
							}
							// The order id is passed as the developer payload;
							// notifyOrderOffToSDKServer later reads it back with
							// getDeveloperPayload and uses it as order_id.
							mHelper.launchPurchaseFlow(GoogleIabAct.this,
									mPayData.getProductid(), RC_REQUEST,
									mPurchaseFinishedListener, mPayData.getOrder());
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new Error(-1, "exception when iab"));
						}
					}
				} else {
					Logger.e("google iab query failed");
					quitOnError(new Error(result.getResponse(),
							"IAB QUERY INVENTORY FAILED [" + result.getMessage() + "]"));
				}
			}
		}
	};
	/**
	 * iab初始化第四步，购买完后的回调函数
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Logger.e("IAB Purchase Done [ result:{ response=" + result.getResponse()
					+ ", message=" + result.getMessage() + "} ]");

			// The pending order row is removed for every outcome: success, user cancel or failure.
			if (mOrderDbHelper != null) {
				Logger.d("delete the order from the order db");
				mOrderDbHelper.deleteOrder(mPayData.getOrder());
			}

			if (result.isSuccess()) {
				// 将购买的状态发送到SDK服务器去验证
				Logger.d("---google iab purchase successfully---");

				// 先消费，再提交服务器
				try {
					// The consume runs asynchronously and any exception from it is only printed;
					// the pay result is submitted either way. Because hasOrder is true, the
					// consume listener only disposes the helper.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					BlackLog.showLogE("GoogleIabAct", "gasPurchase.consumeAsync 消费接口1 ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Submitting the pay result and polling the order query run on separate threads at
				// the same time; neither waits for the other.
				notifySdkServer(purchase);
				BlackLog.showLogE("Time - Start = " + System.currentTimeMillis());
				// The callback runs on the polling thread, not the UI thread; quitOnSuccess sleeps
				// on that thread and then switches to the UI thread.
				getOrderQueryResult(GoogleIabAct.this, mUserId,
						mPayData.getOrder(),
						new UnlockCallback<LogReportResponseData>() {

							@Override
							public void onSuccess(LogReportResponseData data) {
								BlackLog.showLogE("getOrderQueryResult - onSuccess"
										+ data.getRawResponse());
								// Only a reply whose isSuccess() is true closes the delayed dialog
								// and finishes the activity; onError and onCancel below only log,
								// and the polling loop keeps retrying after each failed attempt.
								if (data.isSuccess()) {
									dismissSystemDelayedProgressDialog();
									quitOnSuccess();
									BlackLog.showLogE("Time - End = "
											+ System.currentTimeMillis());
								}
							}

							@Override
							public void onError(Error error) {
								BlackLog.showLogE("getOrderQueryResult - onError");

							}

							@Override
							public void onCancel() {
								BlackLog.showLogE("getOrderQueryResult - onCancel");

							}
						});
			} else {
				// handle error
				Logger.e("google iab purchase failed");

				// -1005：用户取消购买
				if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
					// A user cancel in the store UI is reported through onCancel rather than as an
					// error.
					quitOnCancel();
				} else {
					quitOnError(new Error(result.getResponse(),
							"IAB PURCHASE FAILED [" + result.getMessage() + "]"));
				}
			}

		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(final Purchase purchase, IabResult result) {
			Logger.e("onConsumeFinished() called in thread "
					+ Thread.currentThread().getId());

			// hasOrder true means this consume followed a new purchase; the activity is waiting on
			// getOrderQueryResult, so only the helper is released here, whatever the consume
			// result.
			if (hasOrder) {
				Logger.d("New Purchase Consume,Do Nothing Further");
				doDispose();
				return;
			}

			if (isCancelled) {
				doDispose();
				return;
			}
			// 处理失败结果
			if (!result.isSuccess()) {

				// quitOnError disposes again on the UI thread; doDispose is a no-op once mHelper
				// is null.
				doDispose();
				quitOnError(new Error(result.getResponse(), "IAB CONSUME FAILED ["
						+ result.getMessage() + "]"));
				return;
			}

			// 处理成功结果
			// 得重新启动一个购买事件
			hasOrder = true;
			// Setting hasOrder before relaunching makes sure that the consume following this new
			// purchase takes the early return above.
			dismissSystemDefaultProgressDialog();
			try {
				if (mOrderDbHelper != null) {
					mOrderDbHelper.insertOrder(mPayData.getOrder());
				}
				mHelper.launchPurchaseFlow(GoogleIabAct.this,
						mPayData.getProductid(), RC_REQUEST,
						mPurchaseFinishedListener, mPayData.getOrder());
			} catch (Exception e) {
				e.printStackTrace();
				quitOnError(new Error(-1, "exception when iab"));
			}
		}
	};

	/**
	 * 静态的启动GoogleIabAct中调用IAB
	 * 
	 * @param context
	 *            启动Intent的上下文
	 * @param payData
	 *            内购数据实体
	 * @param user_id
	 *            游戏运营商唯一ID
	 * @param callback
	 *            IAB回调接口
	 */
	public static void start(Context context, GooglePayData payData,
							 String user_id, GoogleIabCallback callback) {

		// The callback is held in a static field, as is mUserId, so a later start() replaces the
		// callback for any instance that is still running.
		iabCallback = callback;

		Intent intent = new Intent(context, GoogleIabAct.class);
		intent.putExtra(PAY_DATA, payData);
		intent.putExtra(USER_ID, user_id);
		// The context passed in may not be an Activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * onCreate()中初始化对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStartIntent = getIntent();
		if (mStartIntent == null) {
			finish();
		} else {
			mPayData = mStartIntent.getParcelableExtra(PAY_DATA);
			mUserId = mStartIntent.getStringExtra(USER_ID);
			BlackLog.showLogE("onCreate mUserId = " + mUserId);
			if (mPayData == null) {
				// Without pay data, neither the db helpers nor IAB are created; the error goes to
				// the callback with code -2.
				quitOnError(new Error(-2,
						"NO IAB PAY DATA"));
			} else {
				// 初始化内购结果和订单的持久化工具类
				mPayResultDbHelper = new PayResultDbHelper(getApplicationContext());
				mOrderDbHelper = new OrderDbHelper(getApplicationContext());

				startIab();
			}
		}
	}

	/**
	 * Shown during setup and inventory query. Cancelling it is the only place that sets
	 * isCancelled, and every async listener checks isCancelled before it goes on.
	 */
	private void showSystemDefaultProgressDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		// 请求LOADING VIEW
		dialog = new LoadingView(this, true);
		isCancelled = false;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// isCancelled is set in both cases so that pending IAB callbacks release the
				// helper instead of continuing. cancelledByProgram is set only in onDestroy, which
				// separates that teardown from a user cancel.
				isCancelled = true;
				if (!cancelledByProgram) {
					Logger.e("---user call OnCancelListener()---");
					quitOnCancel();
				} else {
					Logger.e("---onDestroy call OnCancelListener()---");
				}
			}
		});
		dialog.show();
	}

	private void dismissSystemDefaultProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Shown from onActivityResult while the purchase result is handled; it is closed on the
	 * success path, when the helper ignores the result, on an exception, or in onDestroy.
	 */
	private void showSystemDelayedProgressDialog() {
		if (delayedDialog != null) {
			delayedDialog.cancel();
			delayedDialog = null;
		}

		delayedDialog = new LoadingView(this, true);
		delayedDialog.show();
		Logger.i("showSystemDelayedProgressDialog - show");
	}

	private void dismissSystemDelayedProgressDialog() {
		if (delayedDialog != null) {
			delayedDialog.dismiss();
		}
		Logger.i("dismissSystemDefaultProgressDialog - dismiss");
	}

	/**
	 * Nulling the field makes repeated calls from several exit paths harmless and lets
	 * onActivityResult detect a released helper.
	 */
	private void doDispose() {
		// 释放IABHELPER
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

	}

	/**
	 * iab初始化第一步，此步失败就终止
	 */
	private void startIab() {
		// Cleared again here because the listeners read this flag to decide whether to stop.
		isCancelled = false;

		// 显示默认SDK进度框
		showSystemDefaultProgressDialog();

		// 初始化IABHELPER
		mHelper = new IabHelper(this);
		mHelper.enableDebugLogging(true);

		// 支付连接建立监听
		Logger.d("---google iab starts to set up---");
		try {
			// Setup completes asynchronously; the listener either stops or starts the inventory
			// query, which continues in mGotInventoryListener.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					// The user may have cancelled the loading view while setup was still running.
					if (isCancelled) {
						doDispose();
						return;
					}
					// 连接建立失败
					if (!result.isSuccess()) {
						Logger.e("google iab failed to set up");
						quitOnError(new Error(result.getResponse(),
								"IAB SETUP FAILED [" + result.getMessage() + "]"));
						return;
					}

					// 连接建立成功
					Logger.e("google iab done setting up,start to query");
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
						// 异步查询开启后立即返回，当结束后会回调mGotInventoryListener函数
					} catch (Exception e) {
						e.printStackTrace();
						quitOnError(new Error(-1, "exception when iab"));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			quitOnError(new Error(-1, "exception when setup"));
		}
	}

	/**
	 * 回调GoogleIabAct挂载Android页面的返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase UI returns here, and the helper sends the result on to
		// mPurchaseFinishedListener. If the helper has already been released, for example after a
		// user cancel, the result is treated as a cancel.
		Logger.e("GoogleIabAct onActivityResult() called with (requestCode="
				+ requestCode + ",resultCode=" + resultCode + ")");
		// Pass on the activity result to the helper for handling
		// IAB HELPER已经被释放时按取消处理

		if (mHelper == null) {
			quitOnCancel();
		} else {
			try {
				showSystemDelayedProgressDialog();

				// false means the helper did not handle this result, so no listener will close the
				// delayed dialog; it is closed here instead.
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					Logger.e("IabHelper does not process onActivityResult ");
					dismissSystemDelayedProgressDialog();

				} else {
					Logger.e("IabHelper has processed onActivityResult");
				}
			} catch (Exception e) {
				// On an exception the activity finishes without invoking any callback.
				dismissSystemDelayedProgressDialog();
				finish();
			}
		}
	}

	/**
	 * No doDispose here; on the purchase path the consume listener releases the helper. finish()
	 * runs before onSuccess, while the cancel and error paths invoke the callback first.
	 */
	private void quitOnSuccess() {
		// Waits on the calling (order query) thread, not on the UI thread.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Logger.e("quitOnSuccess() called in thread "
						+ Thread.currentThread().getId());
				finish();
				if (iabCallback != null) {
					iabCallback.onSuccess();
				}
			}
		});
	}

	/**
	 * Wrapped in runOnUiThread so it can be called from IAB callbacks, the dialog listener or
	 * background threads.
	 */
	private void quitOnCancel() {

		runOnUiThread(new Runnable() {
			public void run() {

				doDispose();
				Logger.e("quitOnCancel() called in thread "
						+ Thread.currentThread().getId());

				if (iabCallback != null) {
					iabCallback.onCancel();
				}
				finish();
			}
		});
	}

	/**
	 * Like quitOnCancel: it releases the helper, reports the error to the callback and then
	 * finishes, all on the UI thread.
	 */
	private void quitOnError(final Error error) {

		runOnUiThread(new Runnable() {
			public void run() {
				doDispose();
				Logger.e("quitOnError() called in thread "
						+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onError(error);
				}
				finish();
			}
		});
	}

	/**
	 * 提交订单到SERVER 如果SERVER无响应就把订单放入缓存路径，等待下次重发
	 */
	private void notifySdkServer(Purchase purchase) {
		// The request carries the SDK order id together with the Google receipt JSON and signature
		// that the server uses for verification.
		final GooglePayResultRequestData googlePayResultData = new GooglePayResultRequestData(
				this.getApplicationContext(), mPayData.getOrder(),
				purchase.getOriginalJson(), purchase.getSignature());

		Logger.d("notifySdkServer, start to send the pay result to the sdk server");

		// 用SD卡保存谷歌支付的 order_id、OrderId、ProductId 信息
		SdCardFileHelper.saveGoogleOrder(getApplicationContext(),
				purchase.getDeveloperPayload(), "G-OrderId = " + purchase.getOrderId()
				+ " G-ProductId = " + purchase.getSku());
		// The result is written to the db before any network attempt, so an unsent result stays
		// available for later sending. A failed insert and a missing helper are logged with
		// distinct error codes.
		if (mPayResultDbHelper != null) {
			Logger.d("pay result is saved to db");
			try {
				mPayResultDbHelper.insertNewPayResult(googlePayResultData);
			} catch (Exception e) {
				PayResultSenderHelper.notifyPayRequestLogData(
						getApplicationContext(), googlePayResultData, new Error(
								-6006,
								"DB InsertNewPayResult Exception"));
				e.printStackTrace();
			}
		} else {
			PayResultSenderHelper.notifyPayRequestLogData(getApplicationContext(),
					googlePayResultData, new Error(-6007,
					"mPayResultDbHelper == null"));
		}

		// After one 1-second delay, up to three attempts run back to back with no pause. If the
		// first two return false and the third returns true, the count goes 3→2→1 and the loop
		// breaks on the third attempt.
		new Thread() {
			@Override
			public void run() {
				boolean notifyResult = false;
				int notifyRemainingTimes = 3;

				// 延时1s再提交SDK服务器
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				while (notifyRemainingTimes > 0) {
					try {
						notifyResult = PayResultSenderHelper.notifySDKServer(
								getApplicationContext(), googlePayResultData);
					} catch (Exception e) {
						PayResultSenderHelper.notifyPayRequestLogData(
								getApplicationContext(), googlePayResultData, new Error(
										-6008,
										"NotifySDKServer Exception"));
						e.printStackTrace();
					}
					if (notifyResult) {
						break;
					}
					notifyRemainingTimes--;
				}

				// A row is deleted only after the server accepts it; on failure it stays in the db
				// for GoogleIabOrdersHandler.
				if (notifyResult) {
					// 删除已经发送成功的订单
					Logger.d("pay result is successfully sent to the server this time,now delete it from the db");

					if (mPayResultDbHelper != null) {
						try {
							mPayResultDbHelper.deletePayResult(googlePayResultData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// 启动线程处理订单数据
					Logger.e("failed to send pay result to the server this time,now start the sending thread to handle it");
					GoogleIabOrdersHandler.start(getApplicationContext());
					PayResultSenderHelper.notifyPayRequestLogData(getApplicationContext(),
							googlePayResultData, new Error(-6009,
									"NotifyResult == false"));
				}
			}
		}.start();

	}

	/**
	 * 查询到未消费的订单时提交到SDK服务器
	 */
	private void notifyOrderOffToSDKServer(Purchase purchase) {
		Logger.d("notifyOffOrderToSDKServer() is called");

		// The developer payload is the order id passed to launchPurchaseFlow, so the leftover
		// receipt is matched to its SDK order.
		String order_id = purchase.getDeveloperPayload();
		// 用SD卡保存谷歌支付的 order_id、OrderId、ProductId 信息
		SdCardFileHelper.saveGoogleOrder(getApplicationContext(), order_id,
				"G-OrderId = " + purchase.getOrderId() + " G-ProductId = "
						+ purchase.getSku());
		// The helper is created here if it is missing, because this can run when onCreate's helper
		// is null.
		if (mPayResultDbHelper == null) {
			mPayResultDbHelper = new PayResultDbHelper(getApplicationContext());
		}
		// If a pay result with this order id is already stored, nothing is added, so the same
		// receipt is never queued twice.
		if (!mPayResultDbHelper.exists(order_id)) {
			Logger.d("notify OffOrder To SDK Server");
			String json = purchase.getOriginalJson();
			String signature = purchase.getSignature();

			GooglePayResultRequestData googlePayResult_orderoff = new GooglePayResultRequestData(
					getApplicationContext(), order_id, json, signature);

			// The order is now backed by a receipt, so it is removed from the pending orders
			// before the receipt is queued for sending.
			if (mOrderDbHelper != null) {
				mOrderDbHelper.deleteOrder(order_id);
			}
			mPayResultDbHelper.insertNewPayResult(googlePayResult_orderoff);
			GoogleIabOrdersHandler.start(getApplicationContext());

		}

	}

	@Override
	protected void onStart() {
		Logger.e(getClass().getSimpleName() + "-onStart() called");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.e(getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.e(getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.e(getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.e(getClass().getSimpleName() + "-onStop() called");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.e(getClass().getSimpleName() + "-onDestroy() called");
		if (dialog != null) {
			// cancelledByProgram is set before cancel so that the cancel listener does not start
			// quitOnCancel again; isCancelled is still set, so in-flight listeners release the
			// helper.
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		dismissSystemDelayedProgressDialog();

		super.onDestroy();
	}

	/**
	 * 获取查询消费结果，多次查询均失败时仍按成功回调
	 */
	private void getOrderQueryResult(final Activity act, final String user_id,
									 final String unlockOrder, final UnlockCallback<LogReportResponseData> callback) {
		// Each attempt reports to the callback: an empty response gives NULL_ERR, and a
		// non-success reply gives its own error. The timing is a 1 s initial wait, then 1 s before
		// each of up to three attempts (about 2 s, 3 s and 4 s plus request time), and 0.5 s more
		// before the fallback.
		new Thread() {

			@Override
			public void run() {
				boolean notifyResult = false;
				int notifyRemainingTimes = 3;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				while (notifyRemainingTimes > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					String response = NetworkUtil.doRequest(new QueryOrderRequestData(
							act, unlockOrder, user_id));

					if (TextUtils.isEmpty(response)) {
						callback.onError(SDKConstants.NULL_ERR);
					} else {
						ResponseData responseData = new ResponseData(response);
						if (responseData.isSuccess()) {
							callback.onSuccess(new LogReportResponseData(response));
							notifyResult = true;
						} else {
							callback.onError(responseData.getError());
						}
					}
					if (notifyResult) {
						break;
					}
					notifyRemainingTimes--;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (!notifyResult) {
					// The fixed body goes through LogReportResponseData just like a server reply,
					// so the caller's isSuccess() check decides whether it finishes the activity.
					String response = "{\"state\":1,\"message\":\"订单通知游戏成功\",\"data\":[]}";
					callback.onSuccess(new LogReportResponseData(response));
				}

			}

		}.start();
	}
}
