/*
 * Reports points records to the server through HttpHelper and handles the replies with xUtils
 * callbacks. insertIntegral sends its values as string form fields with postSigned and
 * resultCallback, which only parses and logs the reply. insertIntegralForUser sends a JSON body
 * with postJsonBody, and its integralCallback, on code 200, saves the current month/day and a
 * time-of-day marker to preferences.
 */
package com.example.insai.utils;

import android.util.Log;

import com.example.insai.bean.RegisterRequestJson;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 积分工具包
 */
public class IntegralUtils {
    /**
     *
     * @param uuid
     * @param integral 积分
     * @param type     类型
     * @param longtime 时长
     * @param num      数量
     */
    public static void insertIntegral(String uuid,int integral,int type, int longtime, int num) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Numbers are sent as strings, e.g. integral 5 becomes "5".
        params.put("integral", integral + "");
        params.put("longtime", longtime + "");
        params.put("num", num + "");
        params.put("type", type + "");
        // The device ID comes from CommonUtils.getDeviceId2, so this call needs the phone-state
        // permission.
        HttpHelper.postSigned("/insertuserintegral", params, resultCallback,CommonUtils.getDeviceId2());
    }

    public static void insertIntegralForUser(String uuid,String deviceId) {
        // This map stays empty; the request's payload is only the JSON body passed below.
        Map<String, Object> params = new HashMap<String, Object>();

        // The JSON body carries the uuid as the user's token, and deviceId goes as the device key.
        HttpHelper.postJsonBody("/insertuserintegral", params, integralCallback, deviceId,
                new Gson().toJson(Collections.singletonMap("token", uuid)));
    }

        /**
         * Failures, cancellation and completion are ignored; a reply is only parsed and logged.
         */
        private static Callback.CommonCallback<String> resultCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                Gson gson = new Gson();
                RegisterRequestJson json = gson.fromJson(result, RegisterRequestJson.class);
                Log.i("result", result);
                int code = json.getCode();

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        };


    private static Callback.CommonCallback<String> integralCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            handleResult(result);
        }

        public void handleResult(String result) {
            Gson gson = new Gson();
            Log.i("string", result);
            RegisterRequestJson json = gson.fromJson(result, RegisterRequestJson.class);

            int code = json.getCode();

            // Any other code stores nothing, so the saved date and marker keep their previous
            // values.
            if (code == 200) {
                String requestId = json.getRequestId();
                Log.i("RequestId",requestId);

                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                // Calendar.MONTH counts from 0 for January, so the month part is one less than the
                // calendar month, e.g. 2 for March.
                int month = ca.get(Calendar.MONTH);//第几月
                int day = ca.get(Calendar.DATE);//第几天

                String thisDate = String.valueOf(month) + "/" + String.valueOf(day);

                // Hours 8 through 11 give 1 and 12 through 17 give 2; a reply at 17:59 stores 2,
                // while one at 18:00 or 7:59 stores 0.
                int stopAppSign =  0;//判断时间

                //获取当前24小时时间
                int time = ca.get(Calendar.HOUR_OF_DAY);
                //上午为1, 下午为2, 其他为0
                if(time >= 8 && time < 12)
                    stopAppSign = 1;
                else if(time >= 12 && time < 18)
                    stopAppSign = 2;


                // putValue commits each key immediately, storing the date as a String and the
                // marker as an Integer in the shared preferences file.
                PreferenceUtils.putValue(x.app(),"stopAppDate", thisDate);
                PreferenceUtils.putValue(x.app(),"stopAppSign", stopAppSign);
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    };
}
