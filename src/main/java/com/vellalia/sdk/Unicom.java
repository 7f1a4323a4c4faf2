/*
 * Wraps the Unicom payment library behind static calls: Init(Activity) stores the Activity and
 * builds a single instance whose constructor opens the payment context, and Pay later uses that
 * same stored Activity. So Init(Activity) must run before Pay. Pay hands each request to the main
 * thread and turns the library's result flag into one LcaoPayCallback call.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellalia.callback.LcaoPayCallback;
import com.unicom.dcLoader.Utils;

/**
 * 联通支付
 */
public class Unicom {
    /**
     * Lazily created singleton; while it is null, the next Init(Activity) call runs the setup.
     */
    private static Unicom mUnicom = null;

    /**
     * Shared between Init and Pay: set once by Init and passed to every pay request.
     */
    static Activity mActivity = null;
    /**
     * Bound to the main looper, so posted payments run on the UI thread whatever thread calls Pay.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads mActivity, which is why Init assigns the field before constructing the instance.
     */
    private Unicom() {
        Utils.getInstances().initPayContext(mActivity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String paycode, int flag, int flag2, String error) {
                Log.e("UnityPlayer", "Unicom初始化  arg0:" + paycode + " arg1:" + flag + " arg2：" + flag2 + " arg3：" + error);
            }
        });
    }

    /**
     * Only the first call has any effect; later calls with a different Activity are ignored.
     */
    public static void Init(Activity activity) {
        if (mUnicom == null) {
            mActivity = activity;
            mUnicom = new Unicom();
        }
    }

    public static void Init(Application application) {

    }


    public static void Pay(final String orderId, final String payCode, final LcaoPayCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.getInstances().pay(mActivity, payCode, new Utils.UnipayPayResultListener() {

                    @Override
                    public void PayResult(String paycode, int flag, int flag2, String error) {
                        Log.e("UnityPlayer", "paycode= " + paycode);
                        Log.e("UnityPlayer", "flag= " + flag);
                        Log.e("UnityPlayer", "flag2= " + flag2);
                        Log.e("UnityPlayer", "error= " + error);

                        // Flag 1 maps to success, 2 to failure, 3 to cancel, and any other value
                        // to failure with an unknown-result message.
                        switch (flag) {
                            case 1: {
                                // Reports the orderId and payCode given to Pay, not the paycode
                                // the library returns.
                                callback.paySuccess(orderId, payCode);
                                Log.e("UnityPlayer", "paySuccess");
                                Log.e("UnityPlayer", "paySuccess mOrderId= " + orderId + ", mPayCode= " + payCode);

                            }
                            break;
                            case 2: {
                                String result = "支付失败";
                                callback.payFaild(result);
                                Log.e("UnityPlayer", "payFaild");

                            }
                            break;
                            case 3: {
                                callback.payCancel();
                                Log.e("UnityPlayer", "payCancel");

                            }
                            break;

                            default: {
                                String result = "支付结果未知";
                                callback.payFaild(result);

                                Log.e("UnityPlayer", "payFaild default");

                            }
                            break;
                        }

                    }
                });
            }
        });
    }

}
