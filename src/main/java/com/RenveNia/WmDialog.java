/*
 * Shows at most one dialog at a time, either an alert with OK/cancel buttons or a progress dialog
 * built from a layout, and also shows a reusable centered toast. Every piece of state is static.
 * The public show methods copy their arguments into static fields and post work through
 * WmMessage.post, and the underscore methods do the actual work, reading those fields when the
 * posted callback runs. Each underscore show first dismisses the current dialog through
 * _hideDialog. Alert results reach the caller's AlertCallback through answer, which delivers at
 * most one result per shown dialog.
 */
package com.RenveNia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class WmDialog {

    /**
     * Holds the last context passed to any show or toast call, and is used to build the next
     * dialog or the first toast.
     */
    private static Context mContext = null;
    private static Dialog mAlertDialog = null;
    private static TextView mProcessTextView = null;
	private static Toast mToast = null ;

    public static void _hideDialog()
    {
        // Clearing the progress text view makes later showProcessDialogText calls no-ops until
        // another progress dialog is shown.
        mProcessTextView = null;
        if (mAlertDialog != null)
        {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public static void hideDialog()
    {
        // Posts the dismissal instead of doing it directly, so it runs wherever WmMessage delivers
        // its callbacks, after any show already posted there.
        WmMessage.post(null, new WmMessage.Callback() {
            @Override
            public void onCall(Object data)
            {
                _hideDialog() ;
            }
        }) ;
    }

    /**
     * These fields are shared by the alert and progress paths, and each show call overwrites them
     * before posting.
     */
    private static String mTitle = "";
    private static String mContent = "";
    private static String mOk = "";
    private static String mCancel = "";
    /**
     * When true, the dialog may be dismissed without a button (for example with the back key). For
     * alerts this also adds the dismiss listener that reports false.
     */
    private static boolean mCancenable = false;
    private static AlertCallback mAlertCallback = null;
    /**
     * isOk is true for the OK button. It is false for the cancel button, and also for a dismiss
     * without a button when the alert is cancelable.
     */
    public interface AlertCallback
    {
        void onResult(boolean isOk);
    }

    /**
     * Answers only while the static field still holds the callback that the dialog was shown with,
     * and clears it first: each dialog reports at most one result, and never answers or erases the
     * callback of a newer alert, such as a follow-up opened from the result.
     */
    private static void answer(AlertCallback callback, boolean isOk)
    {
        if (null != callback && mAlertCallback == callback)
        {
            mAlertCallback = null;
            callback.onResult(isOk);
        }
    }

    public static void _showAlertDialog()
    {
        // Empty or null title and OK text fall back to built-in defaults, which are written back
        // into the static fields.
        _hideDialog() ;
        if (null == mTitle || mTitle.isEmpty())
        {
            mTitle = "提示" ;
        }
        if (null == mOk || mOk.isEmpty())
        {
            mOk = "确定" ;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setMessage(mContent);
        // The callback this dialog is shown with; its listeners answer it through answer().
        final AlertCallback callback = mAlertCallback;

        // With no cancel text only an OK button is added, so the callback can then receive false
        // only through a cancelable dismiss.
        if ((null == mCancel) || mCancel.isEmpty())
        {
            builder.setPositiveButton(mOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    _hideDialog();
                    answer(callback, true);
                }
            });
        }
        else
        {
            builder.setPositiveButton(mOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    _hideDialog();
                    answer(callback, true);
                }
            });

            builder.setNegativeButton(mCancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    _hideDialog();
                    answer(callback, false);
                }
            });
        }

        builder.setCancelable(mCancenable);
        if (mCancenable)
        {
            // Dismissing the dialog after an OK or cancel click also reaches this listener. By
            // then answer has cleared mAlertCallback, so no second result is reported.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    answer(callback, false);
                }
            });
        }
        // Kept so that _hideDialog, or the next show, can dismiss it.
        mAlertDialog = builder.create() ;
        mAlertDialog.show() ;
    }
    public static void showAlertDialog(Context context, boolean cancenable, String title, String text, String ok, String cancel, AlertCallback callback)
    {
        mContext = context;
        mCancenable = cancenable ;
        mTitle = title;
        mContent = text;
        mOk = ok;
        mCancel = cancel;
        // Replacing the callback here means a result from a still-open earlier alert is dropped by
        // answer's identity check.
        mAlertCallback = callback;

        WmMessage.post(null, new WmMessage.Callback() {
            @Override
            public void onCall(Object data)
            {
                _showAlertDialog();
            }
        });
    }
    public static void showAlertDialog(Context context, boolean cancenable, String text)
    {
        // null title, OK and cancel text select the defaults and a single OK button, and a null
        // callback means no result is delivered.
        showAlertDialog(context, cancenable, null, text, null, null, null);
    }
    public static void showAlertDialog(Context context, boolean cancenable, String title, String text, String ok)
    {
        showAlertDialog(context, cancenable, title, text, ok, null, null);
    }
    public static void showAlertDialog(Context context, boolean cancenable, String title, String text, String ok, AlertCallback callback)
    {
        showAlertDialog(context, cancenable, title, text, ok, null, callback);
    }
    public static void showAlertDialog(Context context, boolean cancenable, int titleid, int textid, int okid, int cancelid, AlertCallback callback)
    {
        // Each resource id is resolved with getString, including cancelid, so every id passed must
        // exist.
        showAlertDialog(context, cancenable, context.getString(titleid), context.getString(textid), context.getString(okid), context.getString(cancelid), callback);
    }
    public static void showAlertDialog(Context context, boolean cancenable, int textid)
    {
        showAlertDialog(context, cancenable, null, context.getString(textid), null, null, null);
    }
    public static void showAlertDialog(Context context, boolean cancenable, int textid , AlertCallback callback)
    {
        showAlertDialog(context, cancenable, null, context.getString(textid), null, null, callback);
    }
    public static void showAlertDialog(Context context, boolean cancenable, int titleid, int textid, int okid)
    {
        showAlertDialog(context, cancenable, context.getString(titleid), context.getString(textid), context.getString(okid), null, null);
    }
    public static void showAlertDialog(Context context, boolean cancenable, int titleid, int textid, int okid, AlertCallback callback)
    {
        showAlertDialog(context, cancenable, context.getString(titleid), context.getString(textid), context.getString(okid), null, callback);
    }
    
    /**
     * mProcessId is the layout resource inflated for the progress dialog, and mProcessTextId is
     * the id of the TextView inside it that shows and updates the text.
     */
    private static int mProcessId = 0 ;
    private static  int mProcessTextId = 0 ;
    /**
     * The progress dialog has no buttons and reports no result. It closes through hideDialog, a
     * later show, or a dismiss if cancelable.
     */
    public static void _showProcessDialog()
    {
        _hideDialog() ;
        if (null == mTitle || mTitle.isEmpty())
        {
            mTitle = "提示" ;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        View view = LayoutInflater.from(mContext).inflate(mProcessId, null) ;
        // processtextid must name a TextView inside the inflated layout, because the result is
        // cast and written to at once.
        mProcessTextView = (TextView)view.findViewById(mProcessTextId);
        mProcessTextView.setText(mContent);
        builder.setView(view);
        builder.setCancelable(mCancenable);
        mAlertDialog = builder.create() ;
        mAlertDialog.show() ;
    }
    public static void showProcessDialog(Context context, boolean cancenable, int processid, int processtextid, String title, String text)
    {
        mContext = context;
        mCancenable = cancenable;
        mProcessId = processid ;
        mProcessTextId = processtextid ;
        mTitle = title;
        mContent = text;

        WmMessage.post(null, new WmMessage.Callback() {
            @Override
            public void onCall(Object data)
            {
                _showProcessDialog();
            }
        }) ;
    }
    public static void showProcessDialog(Context context, boolean cancenable, int processid, int processtextid, int titleid, int textid)
    {
        showProcessDialog(context, cancenable, processid, processtextid, context.getString(titleid), context.getString(textid));
    }
    public static void showProcessDialogText(String text)
    {
        // The text travels as the posted data and is applied only if a progress dialog's text view
        // is current when the callback runs. An alert or hide in between leaves it null.
        WmMessage.post(text, new WmMessage.Callback() {
            @Override
            public void onCall(Object data)
            {
                if (null != mProcessTextView)
                {
                    mProcessTextView.setText((String)data) ;
                }
            }
        }) ;
    }

    public static void toast(Context context, String text)
    {
		mContext = context ;
        WmMessage.post(text, new WmMessage.Callback() {
            @Override
            public void onCall(Object data)
            {
                // The toast is created once, with the context current at that moment. Later calls
                // reuse it and only replace the text, so a quick second toast shows the new text
                // in place of the old.
                if (null == mToast)
                {
                    mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT) ;
                    mToast.setGravity(Gravity.CENTER, 0, 0) ;
                }
                mToast.setText((String)data) ;
                mToast.show() ;
            }
        }) ;
    }
}
