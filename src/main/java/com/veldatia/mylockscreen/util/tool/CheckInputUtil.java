package com.veldatia.mylockscreen.util.tool;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types.
 */
public class CheckInputUtil {
    /**
     * The local part takes word characters, dots, plus and minus. The domain needs at least one
     * dot and a letters-only ending of two or more.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 6 to 16 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /** 11 digits starting with 1; a wrong number is told to the user. */
    public static boolean checkPhone(String phone, Context context) {
        // A null number counts as wrong and also shows the toast.
        if (phone != null && PHONE.matcher(phone).matches()) {
            return true;
        }
        ToastUtil.toastShort(context, "请输入正确的手机号");
        return false;
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
