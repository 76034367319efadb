/*
 * Holds a user's seven free-text interest fields (interest, book, movie, music, sport, game,
 * comic), each an empty string by default. parseStr and parseJson fill them from a JSON object
 * with those same keys, toString writes all seven back under the same keys, and the other methods
 * summarize which fields are filled.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String book = "";
    public String movie = "";
    public String music = "";
    public String sport = "";
    public String game = "";
    public String comic = "";
    public String interest = "";

    public PersonalInfo() {
    }

    /**
     * Arguments run interest, book, then movie through comic; each value is stored as passed, null
     * included.
     */
    public PersonalInfo(String interest, String book, String movie, String music, String sport, String game, String comic) {
        this.interest = interest;
        this.movie = movie;
        this.music = music;
        this.sport = sport;
        this.game = game;
        this.comic = comic;
        this.book = book;
    }

    public void parseStr(String confs) {
        if (TextUtils.isEmpty(confs))
            return;
        JsonObject jsonObject = (JsonObject) JsonParser.parse(confs);
        parseJson(jsonObject);
    }

    /**
     * A null from getString keeps the field's current value, so an object naming only some keys
     * updates only those fields.
     */
    public void parseJson(JsonObject jsonObject) {
        if (jsonObject == null)
            return;
        String tmp = jsonObject.getString("movie");
        if (tmp != null)
            movie = tmp;
        tmp = jsonObject.getString("book");
        if (tmp != null)
            book = tmp;
        tmp = jsonObject.getString("music");
        if (tmp != null)
            music = tmp;
        tmp = jsonObject.getString("sport");
        if (tmp != null)
            sport = tmp;
        tmp = jsonObject.getString("game");
        if (tmp != null)
            game = tmp;
        tmp = jsonObject.getString("comic");
        if (tmp != null)
            comic = tmp;
        tmp = jsonObject.getString("interest");
        if (tmp != null)
            interest = tmp;
    }

    /**
     * True only when all seven fields are null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(movie) && TextUtils.isEmpty(music) && TextUtils.isEmpty(sport) && TextUtils.isEmpty(game) && TextUtils.isEmpty(comic) && TextUtils.isEmpty(interest)&&TextUtils.isEmpty(book);
    }

    /**
     * Counts filled fields, from 0 to 7; with only book and music set it returns 2.
     */
    public int getInterestCompletionDegree() {
        int count = 0;
        if (!TextUtils.isEmpty(interest))
            count++;
        if (!TextUtils.isEmpty(book))
            count++;
        if (!TextUtils.isEmpty(movie))
            count++;
        if (!TextUtils.isEmpty(game))
            count++;
        if (!TextUtils.isEmpty(comic))
            count++;
        if (!TextUtils.isEmpty(music))
            count++;
        if (!TextUtils.isEmpty(sport))
            count++;
        return count;
    }

    /**
     * Returns the first filled field in the order interest, book, movie, game, comic, music,
     * sport, or "" when none is; with only music and sport set it returns music.
     */
    public String getSubInfoStr() {
        String s = "";
        if (!TextUtils.isEmpty(interest))
            s = interest;
        else if (!TextUtils.isEmpty(book))
            s = book;
        else if (!TextUtils.isEmpty(movie))
            s = movie;
        else if (!TextUtils.isEmpty(game))
            s = game;
        else if (!TextUtils.isEmpty(comic))
            s = comic;
        else if (!TextUtils.isEmpty(music))
            s = music;
        else if (!TextUtils.isEmpty(sport))
            s = sport;
        return s;
    }

    @Override
    public String toString() {
        // Every key is written, even when empty, under the names parseJson reads.
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("book", book);
        jsonObject.put("music", music);
        jsonObject.put("sport", sport);
        jsonObject.put("comic", comic);
        jsonObject.put("movie", movie);
        jsonObject.put("game", game);
        jsonObject.put("interest", interest);
        return jsonObject.toJsonString();
    }
}
