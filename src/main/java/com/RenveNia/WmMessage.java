/*
 * Runs callbacks with their data through one shared static Handler, either at once or after a
 * delay; init must be called before any post, and the handler then delivers on the thread whose
 * Looper it was bound to when created.
 */
package com.RenveNia;

import android.os.Handler;
import android.os.Message;

public class WmMessage {

    /**
     * Null until init runs, so a post before init cannot obtain a message.
     */
    private static Handler mHandler;

    public static void init() {
        mHandler = new MsgHandler();
    }

    public interface Callback {
        void onCall(Object data);
    }

    public static void post(Object data, Callback callback) {

        Param param = new Param(callback, data);
        Message msg = mHandler.obtainMessage();
        msg.obj = param;
        mHandler.sendMessage(msg);
    }

    public static void post(Object data, long delay, Callback callback) {

        Param param = new Param(callback, data);
        Message msg = mHandler.obtainMessage();
        msg.obj = param;
        // The delay is in milliseconds, as sendMessageDelayed expects.
        mHandler.sendMessageDelayed(msg, delay);
    }

    static class Param {
        public Callback mCallback;
        public Object mData;

        public Param(Callback callback, Object data) {
            mCallback = callback;
            mData = data;
        }
    }

    static class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Param msgData = (Param) msg.obj;
            // A message with no Param, or a Param with a null callback, is dropped without effect.
            if (msgData == null) return;

            if (msgData.mCallback != null) {
                msgData.mCallback.onCall(msgData.mData);
            }
        }
    }

}
