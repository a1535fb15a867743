/*
 * Runs one link share inside FbUtilActivity and reports the outcome to the share callback that
 * UnlockFbApi.shareLink registered earlier. The constructor stores the link fields, creates the
 * ShareDialog on the activity and reads the callback from the register. work() attaches the SDK
 * result listener to the activity's callback manager before showing the dialog, so the result can
 * be routed back. Each outcome (success, SDK error, cancel, or a dialog that cannot show link
 * content) ends in finish(), which clears the stored callback and closes the activity.
 */
package com.belvilio.sdk.facebook.operation;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.util.Logger;

public class FbShareLink {
	
	private FbUtilActivity mAct;
    private String mLinkContentTitle;
    private String mLinkContentUrl;
    private String mLinkImageUrl;
    private String mLinkContentDescription;
    
    private ShareDialog mShareDialog;
    private FbICallback<FbShareResult> mShareCallback;
    
    public FbShareLink(
    		final FbUtilActivity activity, 
    		final String linkContentUrl, final String linkContentTitle, final String linkImageUrl, final String linkContentDescription) {
    	
    	mAct = activity;
    	
    	mLinkContentUrl = linkContentUrl;
    	mLinkContentTitle = linkContentTitle;
    	mLinkImageUrl = linkImageUrl;
    	mLinkContentDescription = linkContentDescription;
    
    	mShareDialog = new ShareDialog(mAct);
    	// The callback is read once at construction. If none was registered, each result below is
    	// skipped by its null check but the activity still finishes.
    	mShareCallback = FbICallbackRegister.getInstance().getShareCallback();
    }
    
    public void work() {
    	
    	// The listener must be registered before the dialog is shown, or the dialog's result would
    	// have no receiver.
    	registerFbCallback();
    	shareLinkContentUrl();
    }
    
    private void shareLinkContentUrl() {
        
        // canShow reports whether a ShareDialog can present link content at all. If it cannot, the
        // caller gets an error instead of a dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
        	
        	Logger.d("ShareDialog can show the ShareLinkContent");
        	
        	// 构建ShareContent
        	ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
        		.setContentUrl(Uri.parse(mLinkContentUrl));
        	
        	// Title, description and image are optional. isEmpty is true for both null and "", so
        	// those fields are simply left unset on the builder.
        	if (!TextUtils.isEmpty(mLinkContentTitle)) {
        		
        		builder.setContentTitle(mLinkContentTitle);
        	}
        	if (!TextUtils.isEmpty(mLinkContentDescription)) {
        		
        		builder.setContentDescription(mLinkContentDescription);
        	}
        	if (!TextUtils.isEmpty(mLinkImageUrl)) {
        		
        		builder.setImageUrl(Uri.parse(mLinkImageUrl));
        	}
        		
        	ShareLinkContent linkContent = builder.build();
        	
        	// 使用ShareDialog分享Link类型内容
        	mShareDialog.show(linkContent);
        } else {
        	
        	Logger.e("ShareDialog can not show the ShareLinkContent");
        	
        	if (null != mShareCallback) {
        		
        		// Uses the same code, -6002, as the SDK error path below, so callers can tell the
        		// two apart only by the message.
        		mShareCallback.onError(new FbError(-6002, "ShareDialog can not show the ShareLinkContent"));
        	}
        	
        	finish();
        }
    }
    
    private void registerFbCallback() {
    	
    	mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
            	
                Logger.d("FacebookCallback onSuccess() called result = " + result.toString()
                		+ " PostId = " + result.getPostId());
                
                if (null != mShareCallback) {
                	
                	mShareCallback.onSuccess(new FbShareResult(result.getPostId()));
                }
                
                finish();
            }

            @Override
            public void onError(FacebookException error) {
            	
            	Logger.e("FacebookCallback onError() called");
              
            	if (null != mShareCallback) {
    				
            		mShareCallback.onError(new FbError(-6002, error.getLocalizedMessage()));
    			}
            	
        		finish();
            }

            @Override
            public void onCancel() {
            	
            	Logger.e("FacebookCallback onCancel() called");
              
            	if (null != mShareCallback) {
    				
            		mShareCallback.onCancel();
    			}
            	
        		finish();
            }
        });
    }
    
    private void finish() {
    	
    	// The shared register slot is cleared before the activity closes, so a later share request
    	// starts with its own callback.
    	FbICallbackRegister.getInstance().unregisterShareCallback();
    	
    	mAct.finish();
    }
}
