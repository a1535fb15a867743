/*
 * Inflates its own layout into itself and sends taps on the left and right controls to listeners
 * set later. With no listener a tap does nothing, and setting one replaces the last.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.sdk.util.ResourceUtil;

/**
 * Title bar of the SDK's web screens: a back control on the left, the title, a close control on
 * the right.
 */
public class UnlockTitleView extends RelativeLayout {

    private View mLeftLl;
    private View mRightTv;
    private TextView mTitleTv;
    private OnIvLeftClickListener mLeftListener;
    private OnIvRightClickListener mRightListener;

    public UnlockTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views under this view, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdentifier(context, "unlock_title_view"), this, true);
        mLeftLl = findViewById(ResourceUtil.getIdIdentifier(context, "title_left_ll"));
        mRightTv = findViewById(ResourceUtil.getIdIdentifier(context, "title_right_tv"));
        mTitleTv = (TextView) findViewById(ResourceUtil.getIdIdentifier(context, "title_content_tv"));
        // The click handlers read the listener fields at tap time, so listeners can be set or
        // swapped at any time after construction.
        mLeftLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) {
                    mLeftListener.onIvClick(v);
                }
            }
        });
        mRightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onIvClick(v);
                }
            }
        });
    }

    public void setTitleContent(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; a hidden back area also gets no taps.
     */
    public void setLeftLlVisibility(int visibility) {
        mLeftLl.setVisibility(visibility);
    }

    public void setOnIvLeftClickListener(OnIvLeftClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnIvRightClickListener(OnIvRightClickListener listener) {
        mRightListener = listener;
    }

    /**
     * It has the same signature as the right-side interface but is a distinct type, so a left
     * handler can't be set on the right side.
     */
    public interface OnIvLeftClickListener {
        void onIvClick(View v);
    }

    public interface OnIvRightClickListener {
        void onIvClick(View v);
    }
}
