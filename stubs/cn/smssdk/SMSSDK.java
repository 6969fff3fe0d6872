// Stand-in for the SMS verification-code SDK (cn.smssdk.SMSSDK), which no registry serves: a small working
// replacement. getVerificationCode makes a random 4-digit code for the number and, in place of the text message,
// writes it to the log (tag "SMSSDK"); submitVerificationCode checks the code against it. Both report to the
// registered EventHandlers (beforeEvent, then afterEvent), on the caller's thread.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final ArrayList<EventHandler> sHandlers = new ArrayList<EventHandler>();
    private static final HashMap<String, String> sCodes = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            sHandlers.add(handler);
        }
        handler.onRegister();
    }

    public static void unregisterEventHandler(EventHandler handler) {
        boolean removed;
        synchronized (sHandlers) {
            removed = sHandlers.remove(handler);
        }
        if (removed) handler.onUnregister();
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        before(EVENT_GET_VERIFICATION_CODE, null);
        if (listener != null && listener.onSendMessage(country, phone)) return;
        String code = String.format(Locale.US, "%04d", sRandom.nextInt(10000));
        synchronized (sCodes) {
            sCodes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": 您的验证码是 " + code);
        after(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", country);
        data.put("phone", phone);
        before(EVENT_SUBMIT_VERIFICATION_CODE, data);
        boolean right;
        synchronized (sCodes) {
            String key = country + " " + phone;
            right = code != null && code.equals(sCodes.get(key));
            if (right) sCodes.remove(key);
        }
        if (right) {
            after(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            // The callers read an error as a Throwable whose message is JSON with "status" and "detail".
            after(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":400,\"detail\":\"验证码错误\"}"));
        }
    }

    private static ArrayList<EventHandler> handlers() {
        synchronized (sHandlers) {
            return new ArrayList<EventHandler>(sHandlers);
        }
    }

    private static void before(int event, Object data) {
        for (EventHandler handler : handlers()) handler.beforeEvent(event, data);
    }

    private static void after(int event, int result, Object data) {
        for (EventHandler handler : handlers()) handler.afterEvent(event, result, data);
    }
}
