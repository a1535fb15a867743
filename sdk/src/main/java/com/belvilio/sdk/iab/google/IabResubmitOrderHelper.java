/*
 * Replays Google Play purchases that the device still owns whenever the local order store holds
 * pending orders. resubmitOrder reads the stored orders and starts billing setup only if there is
 * at least one. A successful setup triggers an async inventory query. Its listener clears the
 * stored orders, records every owned purchase, then asks billing to consume them all. Every
 * callback goes through the shared mHelper. Each failure branch and the consume callback call
 * doDispose, which releases and nulls it, so one instance handles one pass.
 */
package com.belvilio.sdk.iab.google;

import android.content.Context;

import com.belvilio.frame.callback.Error;
import com.belvilio.sdk.entity.request.GooglePayResultRequestData;
import com.belvilio.sdk.helper.SdCardFileHelper;
import com.belvilio.sdk.iab.google.gutils.IabHelper;
import com.belvilio.sdk.iab.google.gutils.IabResult;
import com.belvilio.sdk.iab.google.gutils.Inventory;
import com.belvilio.sdk.iab.google.gutils.Purchase;
import com.belvilio.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class IabResubmitOrderHelper {
	
	//Context
	private Context mCtx = null;
	//Google InApp Billing SDK Core Object
	private IabHelper mHelper = null;
	//DB helper object
	private OrderDbHelper orderDbHelper = null;
	private PayResultDbHelper payResultDbHelper = null;
	
	
	/**
	 * The billing helper and the order store are created here, but billing setup waits until
	 * resubmitOrder finds stored orders.
	 */
	public IabResubmitOrderHelper(Context ctx) {
		mCtx = ctx;
		//Instantiate object
		mHelper = new IabHelper(ctx);
		orderDbHelper = new OrderDbHelper(ctx);
	}
	
	//Entry
	public void resubmitOrder(){
		Logger.d("---resubmitOrder starts---");
	
		// Only the count of stored orders is used; their contents are not read, and they are
		// replaced by what billing reports as owned.
		ArrayList<String> list = orderDbHelper.getAllOrders();
		if(list.size()>0){
			/*
			 * Has local orders to be submitted to server
			 */
			Logger.d("---exists orders to resubmit");
			
			//Initialize InApp Billing
			Logger.d("---google iab starts to set up---");
			try{
				// Setup is asynchronous, and the query is chained from this callback so that it
				// runs only after setup reports success.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							Logger.e("google iab failed to set up");
							Logger.e("IAB SETUP FAILED [" + result.getMessage() + "]");
							// A failed setup releases the helper and no query is attempted.
							doDispose();
						}else{
							Logger.d("google iab done setting up,start to query");
							
							try{
								//Query owned purchases
								mHelper.queryInventoryAsync(mGotInventoryListener);
							}catch(Exception e2){
								e2.printStackTrace();
								Logger.e("exception when iab");
								doDispose();
							}
						}
					}
				});
			}catch(Exception el){
				el.printStackTrace();
				Logger.e("exception when setup");
				doDispose();
			}		
		}		
	}
	
	// Listener returned after query inventory
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			//Clear the locally stored orders
			if(orderDbHelper!=null){
				// Stored orders are cleared before the result is checked, so they are removed
				// whether or not the query succeeds.
				orderDbHelper.deleteAllOrders();
			}
			
			if (!result.isSuccess()) {
				Logger.e("google iab query failed");
				Logger.e("IAB QUERY INVENTORY FAILED [" + result.getMessage() + "]");
				doDispose();
			}else{
				Logger.d("google iab query succeeded");
				
				List<Purchase> allPurchases = inventory.getAllPurchases();
				// A null or empty purchase list ends the pass here without consuming anything.
				if(allPurchases!=null && allPurchases.size()>0){
					/*
					 * Record the unconsumed purchases locally
					 */
					insertOrderOffToDB(allPurchases);
					
					/*
					 * Consume the purchases
					 */
					try {
						// Recording happens first, so the payload, JSON and signature of each
						// purchase are saved and reported before consumption is requested; the
						// consume callback then disposes the helper.
						mHelper.consumeAsync(allPurchases, mConsumeMultiFinishedListener);
					} catch (Exception e1) {
						e1.printStackTrace();
						Logger.e("exception when iab");
						doDispose();
					}
				}
			}
		}
	};
	
	// Listener returned after consume inventory
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = 
		    new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			// Per-purchase consume results are not examined; completion only releases the billing
			// helper.
			doDispose();
	   }
	};	
	
	
	//Save purchases to SD card and store missing pay results in the local database
	private void insertOrderOffToDB(List<Purchase> allPurchases){
		Logger.d("insertOrderOffToDB() is called");
		for(Purchase purchase : allPurchases){
			// The developer payload serves as the SDK order id for the SD card entry, the
			// duplicate check and the server report.
			String orderid = purchase.getDeveloperPayload();
			
			//SdCard
			SdCardFileHelper.saveGoogleOrder(mCtx, orderid, "G-OrderId = "+purchase.getOrderId()+" G-ProductId = "+purchase.getSku());
			
			//Database
			if(payResultDbHelper == null){
				// Created lazily on the first purchase and reused for the rest of the loop.
				payResultDbHelper = new PayResultDbHelper(mCtx);
			}
			// Purchases whose order id already has a stored pay result are skipped, so a purchase
			// seen again on a later pass is not inserted or reported twice.
			if(!payResultDbHelper.exists(orderid)){
				Logger.d("the order = "+orderid+ "is missed, so notify OffOrder To SDK Server");
				
				String originalJson = purchase.getOriginalJson();
				String signature = purchase.getSignature();
				GooglePayResultRequestData payResult_orderoff = new GooglePayResultRequestData(
						mCtx, 
						orderid, 
						originalJson, 
						signature);
				
				// The rebuilt pay result is stored locally and also sent to the log endpoint with
				// a fixed error code and message.
				payResultDbHelper.insertNewPayResult(payResult_orderoff);	
				
				//Notify SDK server
				PayResultSenderHelper.notifyPayRequestLogData(mCtx, payResult_orderoff, new Error(-6003, "IabResubmitOrderHelper.insertOrderOffToDB Retry Send"));
			}
		}
		
		// Called once after the loop, even when every purchase was already known.
		GoogleIabOrdersHandler.start(mCtx);
	}	
	
	//Disposal action
	private void doDispose(){
		//Destroy iab
		if (mHelper != null){
			// Nulling after dispose turns a second doDispose from another path into a no-op.
			mHelper.dispose();
			mHelper = null;
		}
	}

}
