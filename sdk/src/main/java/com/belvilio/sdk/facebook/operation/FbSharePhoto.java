/*
 * Runs one photo share inside FbUtilActivity and reports the outcome to the share callback that
 * UnlockFbApi.sharePhoto registered earlier. The constructor keeps the bitmap, creates the
 * ShareDialog on the activity and reads the callback from the register. work() attaches the result
 * listener before showing the dialog. Each outcome (success, error, cancel, or a dialog that
 * cannot show photo content) ends in finish(), which clears the stored callback and closes the
 * activity.
 */
package com.belvilio.sdk.facebook.operation;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbShareResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.util.Logger;

public class FbSharePhoto {
	
	private FbUtilActivity mAct;
    private Bitmap mSharedPhoto;
    private String mSharedContentUrl;
    
    private ShareDialog mShareDialog;
    private FbICallback<FbShareResult> mShareCallback;
    
    public FbSharePhoto(final FbUtilActivity activity, final Bitmap sharedPhoto, final String sharedContentUrl) {
    	
    	mAct = activity;
    	mSharedPhoto = sharedPhoto;
    	mSharedContentUrl = sharedContentUrl;
    
    	mShareDialog = new ShareDialog(mAct);
    	// Read once here. A null callback means results are not reported, but finish() still runs.
    	mShareCallback = FbICallbackRegister.getInstance().getShareCallback();
    }
    
    public void work() {
    	
    	// Registering first ensures the dialog's result reaches the listener once the dialog is
    	// shown.
    	registerFbCallback();
    	
    	sharePhoto();
    }
    
    private void registerFbCallback() {
    	
    	mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
            	
                Logger.d("FacebookCallback onSuccess() called");
              
                if (null != mShareCallback) {
    				
    				mShareCallback.onSuccess(new FbShareResult(result.getPostId()));
    			}
                
    			finish();
            }

            @Override
            public void onError(FacebookException error) {
            	
            	Logger.e("FacebookCallback onError() called");
              
            	if (null != mShareCallback) {
    				
            		// SDK failures use code -6002, the same code as the cannot-show case, with the
            		// SDK's localized message.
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
    
    private void sharePhoto() {
    	
    	// The photo wraps the given bitmap directly and is built before the canShow check, even
    	// when it is never shown.
    	SharePhoto photo = new SharePhoto.Builder()
    		.setBitmap(mSharedPhoto)
    		.build();
    	
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			
			SharePhotoContent photoContent = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();
			
			mShareDialog.show(photoContent);
			
		} else {
			
			Logger.e("ShareDialog can not show the SharePhotoContent");
			
        	if (null != mShareCallback) {
        		
        		// Same code as SDK errors, so the message is what distinguishes the cannot-show
        		// case.
        		mShareCallback.onError(new FbError(-6002, "ShareDialog can not show the SharePhotoContent"));
        	}
        	
        	finish();
		}
    }
    
    private void finish() {
    	
    	// Clears the shared register slot before closing, so a later share request starts with its
    	// own callback.
    	FbICallbackRegister.getInstance().unregisterShareCallback();
    	
    	mAct.finish();
    }
    
}
