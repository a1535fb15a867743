/*
 * Subclasses supply the views, the presenter, state hooks and result handling. The base keeps the
 * game activity as both context and host, and owns one loading spinner made on first use.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.belvilio.frame.callback.Error;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.util.ResourceUtil;
import com.belvilio.sdk.view.widget.LoadingView;

/**
 * A screen of the SDK shown inside a dialog. init builds its views and then its presenter.
 */
public abstract class BaseLayout implements View.OnClickListener {

	protected Context mCtx;
	protected Activity mGameAct;
	private LoadingView mLoadingView;

	public BaseLayout(Activity act) {
		mCtx = act;
		mGameAct = act;
	}

	/**
	 * Views come first so the presenter can rely on them; the dialog argument isn't used by the
	 * base.
	 */
	public void init(Dialog dialog) {
		initView();
		initPresenter();
	}

	protected abstract void initView();

	protected abstract void initPresenter();

	protected abstract void saveState();

	protected abstract void restoreState();

	protected abstract void onLoadingDialogCancel();

	public abstract void onPresentError(int type, Error error);

	public abstract void onPresentSuccess(int type, ResponseData responseData);

	@Override
	public abstract void onClick(View v);

	/**
	 * Sets the text of the dialog's TextView idName to the string resource stringName.
	 */
	protected void initTextViewText(Dialog dialog, String idName, String stringName) {
		// The id must exist in the dialog's content, or findViewById returns null and setText
		// throws.
		TextView tv = (TextView) dialog.findViewById(ResourceUtil.getIdIdentifier(mCtx, idName));
		tv.setText(ResourceUtil.getStringIdentifer(mCtx, stringName));
	}

	/**
	 * A cancelled spinner reaches onLoadingDialogCancel.
	 */
	protected void showLoading() {
		// The spinner and its cancel listener are made once and reused by later calls.
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(mGameAct, true);
			mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onLoadingDialogCancel();
				}
			});
		}
		// Showing is skipped when the spinner is already up, so repeated calls leave one spinner.
		if (!mLoadingView.isShowing()) {
			mLoadingView.show();
		}
	}

	protected void dismissLoading() {
		// Does nothing if the spinner was never made or is already hidden.
		if (mLoadingView != null && mLoadingView.isShowing()) {
			mLoadingView.dismiss();
		}
	}
}
