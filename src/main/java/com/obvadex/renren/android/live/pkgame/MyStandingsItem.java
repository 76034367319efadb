/*
 * Holds one past PK match and builds the styled text that the standings views display. parseJson
 * fills an item from one server record. spanStandings formats a header label and its count, and
 * spanStandingsScore formats a match score whose first number is styled by the result.
 */
package com.obvadex.renren.android.live.pkgame;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.utils.json.JsonObject;

public class MyStandingsItem {
    int starMe = 0;
    int starPk = 0;
    /**
     * Filled from pkMeResult: -1 is a loss, 0 a draw and 1 a win, as the adapter and the score
     * styling read it.
     */
    int result = 0;
    String name = "";
    String headUrl = "";

    public static MyStandingsItem parseJson(JsonObject jsonObject) {
        MyStandingsItem item = new MyStandingsItem();

        // Numeric fields are narrowed to int by cast.
        item.starMe =(int) jsonObject.getNum("starMe");
        item.starPk =(int) jsonObject.getNum("starPk");
        item.result =(int) jsonObject.getNum("pkMeResult");
        item.name = jsonObject.getString("name");
        item.headUrl = jsonObject.getString("headUrl");
        return item;
    }

    /**
     * Each part gets its spans before it is appended. Example: a three-character title and content
     * "12" put the title style over 0 to 3 of the result, and the bold, given-style count over 3
     * to 5.
     */
    public static SpannableStringBuilder spanStandings(String title, String betweenContent, int style) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString;
        spannableString = new SpannableString(title);
        spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.pk_standings_style), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);

        spannableString = new SpannableString(betweenContent);
        spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), style), 0, betweenContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, betweenContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);


        return spannableStringBuilder;
    }

    public static SpannableString spanStandingsScore(MyStandingsItem item) {
        String a = item.starMe + "";
        String b = " : ";
        String c = item.starPk + "";
        String score = a + b + c;
        SpannableString spannableString = new SpannableString(score);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The background style covers the whole string, and the result style below is layered on
        // the first number only. Example: starMe 12 and starPk 8 give "12 : 8", and a win styles
        // characters 0 to 2 with pk_score_win_style. Draws and any other result value get no extra
        // span.
        spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.pk_score_bg_style), 0, score.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (item.result == -1) {//lose
            spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.pk_score_lose_style), 0, a.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if(item.result == 1){//win
            spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.pk_score_win_style), 0, a.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
