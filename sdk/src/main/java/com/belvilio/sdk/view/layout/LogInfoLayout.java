/*
 * Fills a log-info screen inside the login dialog: three selectable rows each show a block of
 * diagnostic text in a shared content view, and a button copies that text to the clipboard.
 * initView binds the views, tags the rows 0 to 2 and ends with restoreState, which opens the first
 * row. Each row handler asks doTypeSele whether the selection changed. Only then does it clear and
 * rebuild both the styled on-screen text and the plain mTextContent copy that doConfirmCopy puts
 * on the clipboard. The back button returns the dialog to the login layout.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.frame.callback.Error;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.entity.request.GooglePayResultRequestData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.helper.SdCardFileHelper;
import com.belvilio.sdk.iab.google.PayResultDbHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LogInfoLayout extends BaseLayout {

	private int mLayoutId;
	private LoginDialog mDialog;

	private int mBackId, mFailedOrderIvId, mFailedOrderTvId, mNetworkStateIvId, mNetworkStateTvId, mAbnormalErrorIvId, mAbnormalErrorTvId, mVersionCodeId;
	private int mContentTvId, mConfirmCopyId;
	
	private ImageView mBackIv, mFailedOrderIv, mNetworkStateIv, mAbnormalErrorIv;
	private TextView mFailedOrderTv, mNetworkStateTv, mAbnormalErrorTv, mContentTv, mVersionCodeTv;
	private Button mConfirmCopyBtn;
	
	/**
	 * Row icons in tag order: index 0, 1 and 2 hold the icons tagged 0, 1 and 2. It stays null
	 * until initView runs, which restoreState checks.
	 */
	private ImageView[] mIvs = null;
	
	/**
	 * Tag of the selected row, or -1 when no row is selected. At -1 the next doTypeSele call
	 * succeeds for any row.
	 */
	private int seleType = -1;
	/**
	 * Plain-text twin of what mContentTv shows, without the HTML styling. This is the text the
	 * copy button puts on the clipboard.
	 */
	private StringBuffer mTextContent = new StringBuffer();
	
	private Context mCx;
	
	public LogInfoLayout(LoginDialog dialog, Activity ctx){
		super(ctx);
		mDialog = dialog;
		mCx = ctx;
	}

	@Override
	protected void initView() {
		// Each resource id is 0 until first resolved and is looked up only while still 0, so a
		// second initView reuses the cached ids.
		if(mLayoutId==0)
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "unlock_layout_loginfo");
		// The layout must be set on the dialog before the findViewById calls below, or they would
		// find nothing.
		mDialog.setContentView(mLayoutId);
		
		
		if(mBackId==0)
			mBackId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_back_iv");
		if(mFailedOrderIvId==0)
			mFailedOrderIvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_failed_order_iv");
		if(mFailedOrderTvId==0)
			mFailedOrderTvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_failed_order_tv");
		if(mNetworkStateIvId==0)
			mNetworkStateIvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_network_state_iv");
		if(mNetworkStateTvId==0)
			mNetworkStateTvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_network_state_tv");
		if(mAbnormalErrorIvId==0)
			mAbnormalErrorIvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_abnormal_error_iv");
		if(mAbnormalErrorTvId==0)
			mAbnormalErrorTvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_abnormal_error_tv");
		if(mContentTvId==0)
			mContentTvId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_content_tv");
		if(mConfirmCopyId==0)
			mConfirmCopyId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_confirmcopy_btn");
		if(mVersionCodeId==0)
			mVersionCodeId = ResourceUtil.getIdIdentifier(mCtx, "loginfo_version_code_tv");
		
		
		mBackIv = (ImageView) mDialog.findViewById(mBackId);
		
		mFailedOrderIv = (ImageView) mDialog.findViewById(mFailedOrderIvId);
		mFailedOrderTv = (TextView) mDialog.findViewById(mFailedOrderTvId);
		mNetworkStateIv = (ImageView) mDialog.findViewById(mNetworkStateIvId);
		mNetworkStateTv = (TextView) mDialog.findViewById(mNetworkStateTvId);
		
		mAbnormalErrorIv = (ImageView) mDialog.findViewById(mAbnormalErrorIvId);
		mAbnormalErrorTv = (TextView) mDialog.findViewById(mAbnormalErrorTvId);
		
		mContentTv = (TextView) mDialog.findViewById(mContentTvId);
		mConfirmCopyBtn = (Button) mDialog.findViewById(mConfirmCopyId);
		
		mVersionCodeTv = (TextView) mDialog.findViewById(mVersionCodeId);
		
		
		// Order matters: restoreState opens whatever row mIvs[0] is, and doTypeSele walks this
		// array to swap the icons.
		mIvs = new ImageView[]{mFailedOrderIv, mNetworkStateIv, mAbnormalErrorIv};
		
		
		mBackIv.setOnClickListener(this);
		
		mFailedOrderIv.setOnClickListener(this);
		mFailedOrderTv.setOnClickListener(this);
		mNetworkStateIv.setOnClickListener(this);
		mNetworkStateTv.setOnClickListener(this);
		mAbnormalErrorIv.setOnClickListener(this);
		mAbnormalErrorTv.setOnClickListener(this);
		// Clicks on the content text reach onClick but match no branch there, so they do nothing.
		mContentTv.setOnClickListener(this);
		mConfirmCopyBtn.setOnClickListener(this);
		
		
		// The text and icon of a row share a tag, so doTypeSele treats a click on either one as
		// the same row. Its Integer casts need every clickable row tagged.
		mFailedOrderIv.setTag(0);
		mFailedOrderTv.setTag(0);
		mNetworkStateIv.setTag(1);
		mNetworkStateTv.setTag(1);
		mAbnormalErrorIv.setTag(2);
		mAbnormalErrorTv.setTag(2);
		
		
		
		//title
		initTextViewText(mDialog, "loginfo_title_tv", "unlock_loginfo_tv_title");
		
		
		mFailedOrderTv.setText(ResourceUtil.getStringIdentifer(mCx, "unlock_google_order"));
		mNetworkStateTv.setText(ResourceUtil.getStringIdentifer(mCx, "unlock_network_state"));
		mAbnormalErrorTv.setText(ResourceUtil.getStringIdentifer(mCx, "unlock_abnormal_error"));
		
		mConfirmCopyBtn.setText(ResourceUtil.getStringIdentifer(mCx, "unlock_button_confirmcopy"));
		
		initTextViewText(mDialog, "loginfo_version_name_tv", "unlock_sdk_version_name");
		// Show the version code with a dot between each digit
		String vercode = "";
		// For example, a version of 123 builds "1.2.3." and the last character is cut below,
		// giving "1.2.3".
		for(char c: String.valueOf(Unlock.SDK_VERSION).toCharArray()){
			vercode += c + ".";
		}
		mVersionCodeTv.setText( vercode.substring(0, vercode.length()-1) );
		
		// Runs last so the first row is filled only once all views and tags exist.
		restoreState();
		
	}

	@Override
	protected void initPresenter() { }


	@Override
	public void onPresentError(int type, Error error) { }

	@Override
	public void onPresentSuccess(int type, ResponseData responseData) {
		Logger.d("edit pwd successfully, so dismiss the dialog's content view");
	}

	@Override
	protected void onLoadingDialogCancel() { }

	@Override
	public void onClick(View v) {
		if(mBackIv==v){
			doBack();
		}else if(mFailedOrderIv==v || mFailedOrderTv==v){
			// Both the icon and the text of the first row lead here.
			doGoogleOrderInfo(v);
		}else if(mNetworkStateIv==v || mNetworkStateTv==v){
			doNetworkStateInfo(v);
		}else if(mAbnormalErrorIv==v || mAbnormalErrorTv==v){
			doAbnormalErrorInfo(v);
		}else if(mConfirmCopyBtn==v){
			doConfirmCopy();
		}
	}

	/**
	 * Lists every stored pay result from PayResultDbHelper, numbered from 1, with order id,
	 * original JSON and signature. Each entry goes to the view as HTML and to mTextContent as
	 * plain lines. With no results, both get "No info".
	 */
	private void doFailedOrderInfo(View v){
		if( doTypeSele(v) ){
			
			// Both outputs are cleared first, so switching rows replaces the text instead of
			// appending to it.
			mTextContent.setLength(0);
			mContentTv.setText("");
			
			ArrayList<GooglePayResultRequestData> allPayResults = new PayResultDbHelper(mCx).getAllPayResults();
			if(allPayResults.size()>0){
				int num = 0;
				for(GooglePayResultRequestData googlePayResultRequestData: allPayResults){
					StringBuffer strbuffer = new StringBuffer();
					num++;
					strbuffer.append("<font color='#000000'><small>[Num."+ num +"]<br></small></font>")
							.append("<font color='#000000'><small>Order_id -> <br></small></font>" + 
									"<font><small>"+ googlePayResultRequestData.getOrder_id() +"<br></small></font>")
							 .append("<font color='#000000'><small>Original_json -> <br></small></font>" + 
									 "<font><small>"+ googlePayResultRequestData.getOriginal_json() +"<br></small></font>")
							 .append("<font color='#000000'><small>Purchase_signature -> <br></small></font>" + 
									 "<font><small>"+ googlePayResultRequestData.getPurchase_signature() +"<br><br></small></font>");
					mContentTv.append(Html.fromHtml(strbuffer.toString()));
					
					mTextContent.append("[Num."+ num +"]\n")
						.append("Order_id -> " + googlePayResultRequestData.getOrder_id() +"\n")
						.append("Original_json -> " + googlePayResultRequestData.getOriginal_json() +"\n")
						.append("Purchase_signature -> " + googlePayResultRequestData.getPurchase_signature() +"\n");
				}
			}else{
				BlackLog.showLogE("doFailedOrderInfo No info");
				mContentTv.append("No info");
				mTextContent.append("No info");
			}
			BlackLog.showLogE("doFailedOrderInfo Over");
		}
	}
	
	/**
	 * Same shape as the pay-result list, but fed by the key-to-info map from SdCardFileHelper. A
	 * null map is handled like an empty one.
	 */
	private void doGoogleOrderInfo(View v){
		if( doTypeSele(v) ){
			
			mTextContent.setLength(0);
			mContentTv.setText("");
			
			HashMap<String, String> allGoogleOrders = SdCardFileHelper.getAllGoogleOrder(mCx);
			if(allGoogleOrders!=null && allGoogleOrders.size()>0){
				
				int num = 0;
				// HashMap iteration order is unspecified, so the Num. labels follow the map's
				// iteration order, not insertion order.
				for(String key: allGoogleOrders.keySet()){
					String orderInfo = allGoogleOrders.get(key);
					StringBuffer strbuffer = new StringBuffer();
					num++;
					strbuffer.append("<font color='#000000'><small>[Num."+ num +"]<br></small></font>")
							 .append("<font color='#000000'><small>Unlock_Order_Id -> </small></font>" + 
									 "<font><small>"+ key +"<br></small></font>")
							 .append("<font color='#000000'><small>Google_Order_Info -> </small></font>" + 
									 "<font><small>"+ orderInfo +"<br></small></font>");
							 
					// Each entry is parsed into styled text and appended, so earlier entries stay
					// on screen.
					mContentTv.append(Html.fromHtml(strbuffer.toString()));
					
					mTextContent.append("[Num."+ num +"]\n")
						.append("Unlock_Order_id -> " + key +"\n")
						.append("Google_Order_Info -> " + orderInfo +"\n");
				}
			
			}else{
				BlackLog.showLogE("doGoogleOrderInfo No info");
				mContentTv.append("No info");
				mTextContent.append("No info");
			}
			
			BlackLog.showLogE("doGoogleOrderInfo Over");
		}
	}
	
	/**
	 * The network state and abnormal error rows only show the "No info" placeholder, in both the
	 * view and the copy text.
	 */
	private void doNetworkStateInfo(View v){
		if( doTypeSele(v) ){
			
			mTextContent.setLength(0);
			mContentTv.setText("");
			
			mContentTv.append("No info");
			mTextContent.append("No info");
		}
	}
	
	private void doAbnormalErrorInfo(View v){
		if( doTypeSele(v) ){
			
			mTextContent.setLength(0);
			mContentTv.setText("");
			
			mContentTv.append("No info");
			mTextContent.append("No info");
		}
	}
	
	
	
	/**
	 * saveState has an empty body in this class, so nothing about the selection is kept when going
	 * back.
	 */
	private void doBack(){
		saveState();
		mDialog.displayLoginLayout();
	}
	
	/**
	 * Returns true and updates the icons only when the row of v differs from the current one.
	 * Tapping the selected row again returns false, so the caller keeps the text it already shows.
	 * For example, with seleType 0, tapping the network text (tag 1) first marks all three icons
	 * unclicked in the loop, since a TextView never equals an icon; the branch below then marks
	 * the network icon clicked and sets seleType to 1.
	 */
	private boolean doTypeSele(View v){
		if((Integer)(v.getTag()) != seleType){
			for(ImageView iv: mIvs){
				if(iv == v) {
					iv.setImageResource(ResourceUtil.getDrawableIdentifer(mCx, "unlock_term_clicked"));
					seleType = (Integer) iv.getTag();
				} else 
					iv.setImageResource(ResourceUtil.getDrawableIdentifer(mCx, "unlock_term_unclicked"));
			}
			// A text view matches none of the icons in the loop above, so its row's icon is marked
			// here instead.
			if(this.mFailedOrderTv == v) {
				mFailedOrderIv.setImageResource(ResourceUtil.getDrawableIdentifer(mCx, "unlock_term_clicked"));
				seleType = (Integer) mFailedOrderIv.getTag();
			}else if(this.mNetworkStateTv == v) {
				mNetworkStateIv.setImageResource(ResourceUtil.getDrawableIdentifer(mCx, "unlock_term_clicked"));
				seleType = (Integer) mNetworkStateIv.getTag();
			}else if(this.mAbnormalErrorTv == v) {
				mAbnormalErrorIv.setImageResource(ResourceUtil.getDrawableIdentifer(mCx, "unlock_term_clicked"));
				seleType = (Integer) mAbnormalErrorIv.getTag();
			}
			return true;
		}
		return false;
	}
	
	private void doConfirmCopy(){
		//Copy
		if( setSysClipboardText(mTextContent.toString()) ){
			ToastUtil.showByResName(mCx, "unlock_copy_info_success");
		}else{
			ToastUtil.showByResName(mCx, "unlock_copy_info_fail");
		}
		
	}
	

    /**
     * @param writeMe
     *        The text to write on the clipboard
     * @return true: success; false: failed
     *        
     */
    @SuppressWarnings("deprecation")
	private boolean setSysClipboardText(String writeMe) {
        // Any exception from getting the service or setting the text becomes a false result, which
        // doConfirmCopy turns into the failure toast.
        try {
            ClipboardManager cm = (ClipboardManager) mCx.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(writeMe);
			return true;
        } catch (Exception e) {
            e.printStackTrace();
        }  
		return false;
    }
    
	@Override
	protected void saveState() {
	}

	@Override
	protected void restoreState() {
		// Always opens the first row, also when the screen is shown again with that row selected
		// before. Does nothing if the views are not bound yet.
		seleType = -1;
		if(mIvs!=null && mIvs.length>=1){
			// Index 0 is the failed-order icon, so this path ends in doGoogleOrderInfo. The reset
			// of seleType above is what lets doTypeSele accept it.
			View v = mIvs[0];
			if(mFailedOrderIv==v){
				doGoogleOrderInfo(v);
			}else if(mNetworkStateIv==v){
				doNetworkStateInfo(v);
			}else if(mAbnormalErrorIv==v){
				doAbnormalErrorInfo(v);
			}
			
		}
	}

}
