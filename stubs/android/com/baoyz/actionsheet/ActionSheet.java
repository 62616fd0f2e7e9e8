/*
 * Stand-in for ActionSheet (com.baoyz.actionsheet), which no registry serves.
 * A small replacement written from the app's callers: a dialog at the bottom of the screen
 * listing the buttons and a cancel button; the chosen index goes to the ActionSheetListener.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A plain Dialog placed at the bottom of the window, where the library's ActionSheet is a Fragment
 * shown through a FragmentManager, so this sheet does not survive a configuration change the way a
 * fragment can.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private Dialog mDialog;
    private ActionSheetListener mListener;
    private boolean dismissed;

    /**
     * The FragmentManager is ignored, unlike the library, which adds the sheet to it as a
     * fragment.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    /**
     * Private here, while the library's ActionSheet has a public dismiss(), so callers can close
     * this sheet only through its buttons, an outside touch or the back key.
     */
    private void dismiss(boolean isCancel) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        mDialog.dismiss();
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private Context mContext;
        private String mCancelButtonTitle = "取消";
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet actionSheet = new ActionSheet();
            actionSheet.mListener = mListener;
            Dialog dialog = new Dialog(mContext);
            actionSheet.mDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mOtherButtonTitles.length; i++) {
                final int index = i;
                Button button = new Button(mContext);
                button.setText(mOtherButtonTitles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionSheet.mListener != null) {
                            actionSheet.mListener.onOtherButtonClick(actionSheet, index);
                        }
                        actionSheet.dismiss(false);
                    }
                });
                layout.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button cancelButton = new Button(mContext);
            cancelButton.setText(mCancelButtonTitle);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss(true);
                }
            });
            layout.addView(cancelButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    actionSheet.dismiss(true);
                }
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return actionSheet;
        }
    }
}
