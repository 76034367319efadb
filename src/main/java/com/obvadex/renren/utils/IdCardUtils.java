package com.obvadex.renren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of Chinese resident ID numbers (GB 11643): 18 characters (17 digits and a check digit
 * or X) or the old 15 digits, with a real birth date.
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for a well-formed 15- or 18-character number (check digit and birth date valid).
     */
    public boolean isValidatedAllIdcard(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        if (id.length() == 15) {
            return id.matches("\\d{15}") && birthDate(id) != null;
        }
        if (id.length() != 18 || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK[sum % 11] == id.charAt(17) && birthDate(id) != null;
    }

    /**
     * True when the holder of the number is 18 or older today.
     */
    public static boolean isMore18(String id) {
        Date birth = id == null ? null : birthDate(id.trim());
        if (birth == null) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.setTime(birth);
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }

    private static Date birthDate(String id) {
        String text;
        if (id.length() == 18) {
            text = id.substring(6, 14);
        } else if (id.length() == 15) {
            text = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return date.after(new Date()) ? null : date;
        } catch (ParseException e) {
            return null;
        }
    }
}
