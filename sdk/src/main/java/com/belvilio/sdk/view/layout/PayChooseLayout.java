/*
 * Shows a payment-method choice inside its dialog and hands the purchase off to one of two flows.
 * A tap on the Google row or the other row first dismisses the dialog. It then either starts the
 * Google order through PayOrderHelper or builds a third-party pay URL from the pay data and opens
 * it in a WebNewDialog. The UnlockCallback given to the constructor is passed to whichever flow
 * runs.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.entity.request.ThirdPayRequestData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.helper.PayOrderHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.dialog.WebNewDialog;

public class PayChooseLayout extends BaseLayout {
	
	private int mLayoutId;
	private PayChooseDialog mDialog;
	private Activity mAct;
	
	private UnlockCallback<String> mCallback;
	
	private UnlockPayData mPayData;
	private String mThirdPayUrl;

	
	private int mGoogleRlId, mOtherLlId, mOtherId;
	private RelativeLayout mGoogleRl;
	private LinearLayout mOtherLl;
	
	private TextView mOtherTV;
	
	public PayChooseLayout(PayChooseDialog dialog, Activity act, UnlockPayData data, String thirdPayUrl, UnlockCallback<String> callback) {
		super(act);
		mDialog = dialog;
		mAct = act;
		mPayData = data;
		mThirdPayUrl = thirdPayUrl;
		mCallback = callback;
	}

	@Override
	protected void initView() {
		if(mLayoutId==0)
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "unlock_layout_pay_choose");
		// The content view must be set before the view lookups below.
		mDialog.setContentView(mLayoutId);
		
		if(mGoogleRlId==0)
			mGoogleRlId = ResourceUtil.getIdIdentifier(mCtx, "pay_choose_google_rl");
		if(mOtherLlId==0)
			mOtherLlId = ResourceUtil.getIdIdentifier(mCtx, "pay_choose_other_ll");
		if(mOtherId==0)
			mOtherId = ResourceUtil.getIdIdentifier(mCtx, "pay_choose_other_tv");
		
		mGoogleRl = (RelativeLayout) mDialog.findViewById(mGoogleRlId);
		mOtherLl = (LinearLayout) mDialog.findViewById(mOtherLlId);
		mOtherTV = (TextView) mDialog.findViewById(mOtherId);
		
		// Only the two rows take clicks; the text view inside the other row has no listener of its
		// own.
		mGoogleRl.setOnClickListener(this);
		mOtherLl.setOnClickListener(this);
		
		initTextViewText(mDialog, "pay_choose_title_tv", "unlock_pay_choose_title_text");
		initTextViewText(mDialog, "pay_choose_content_tv", "unlock_pay_choose_content_text");
		mOtherTV.setText(ResourceUtil.getStringIdentifer(mCtx, "unlock_pay_choose_other_text"));
		
	}

	@Override
	protected void initPresenter() { }

	@Override
	public void onPresentError(int type, Error error) { }

	@Override
	public void onPresentSuccess(int type, ResponseData responseData) { }

	@Override
	public void onClick(View v) {
		if(mGoogleRl==v){
			// Both branches dismiss first, and dismissDialog skips the call when the dialog is
			// null or not showing.
			dismissDialog();
			googlePay();
		}else if(mOtherLl==v){
			dismissDialog();
			webPay();
		}
	}
	
	private void googlePay(){
		//进入谷歌下单流程
		PayOrderHelper.googlePlaceOrder(mAct, mPayData, mCallback);
	}
	
	private void webPay(){
		//URL拼接
		if(TextUtils.isEmpty(mThirdPayUrl))
			mThirdPayUrl = NetUrlConfig.TEST_THIRD_PAY_URL;
		ThirdPayRequestData thirdPayRequestData = new ThirdPayRequestData(mAct, mPayData, mThirdPayUrl);
		//弹窗
		String newUrl = thirdPayRequestData.getRequestUrl();
		BlackLog.showLogE("newUrl = " + newUrl);
		// The web dialog gets the same callback as the Google flow, so either path reports through
		// it.
		new WebNewDialog(mCtx, mAct, newUrl, mCallback).show();
	}
	
	private void dismissDialog() {
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onLoadingDialogCancel() { }

	@Override
	protected void saveState() { }

	@Override
	protected void restoreState() { }

}
