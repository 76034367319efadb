/*
 * Caches newsfeed entries as JSON text in a content provider at NewsfeedModel's URI, grouping them
 * by a sort string. saveNewsfeed stores each JSON object whole, alongside an id and type pulled
 * from it, and getNewsfeed parses the stored text back into a JsonArray in insertion order. Rows
 * are removed either per sort group or by id.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvadex.renren.android.model.NewsfeedModel;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Vector;

public class NewsfeedNewDao implements DAO {

    public void saveNewsfeed(Context context, JsonArray jsonArray,String sort) {
        // A null or empty array writes nothing.
        if(jsonArray != null) {
            if(jsonArray.size() > 0) {
                JsonObject[] jsonObjects = new JsonObject[jsonArray.size()];
                jsonArray.copyInto(jsonObjects);

                Vector<ContentValues> insertContentValues = new Vector<ContentValues>();
                for (JsonObject jsonObject : jsonObjects) {
                    long id = 0;
                    long type = 0;
                    // Entries carrying "adzoneid" take type and id from their nested "data"
                    // object, type parsed from a string and id from creative_id; other entries use
                    // top-level type, with id read through NewsAdManager.getNum given 0 as its
                    // last argument.
                    if (jsonObject.containsKey("adzoneid")) {
                        JsonObject sub=jsonObject.getJsonObject("data");
                        type=Integer.valueOf(sub.getString("type")) ;
                        id = sub.getNum("creative_id");
                    }else{
                         type = jsonObject.getNum("type");
                        id = NewsAdManager.getNum(jsonObject, "id", (long)0);
                    }



                    ContentValues values = new ContentValues();
                    values.put("id", id);
                    values.put("type", type);
                    // The full object is stored as text so getNewsfeed can rebuild it unchanged.
                    values.put("content", jsonObject.toJsonString());
                    values.put("sort", sort);
                    insertContentValues.add(values);
                }
                ContentValues[] cv = new ContentValues[insertContentValues.size()];
                insertContentValues.copyInto(cv);
                context.getContentResolver().bulkInsert(getUri(), cv);
            }
        }
    }

    public JsonArray getNewsfeed(Context context,String sort) {
        JsonArray jsonArray = new JsonArray();

        final String[] projection = {
                "id",
                "type",
                "content"
        };
        String selection="sort = ? ";
        final String[] selectionArgs={sort};

        Cursor cursor = null;
        try {
            // Ascending _ID returns entries in the order they were inserted, which is the order of
            // the saved array.
            String sortOrder=NewsfeedModel.getInstance()._ID + " ASC";
            cursor = context.getContentResolver().query(getUri(), projection, selection, selectionArgs, sortOrder);
            String contentStr = null;

            // A null cursor throws here and is caught below, so the method then returns an empty
            // array.
            final int contentIndex = cursor.getColumnIndexOrThrow("content");
            try {
                // A parse failure ends the loop, and only the entries parsed before it are
                // returned.
                while (cursor.moveToNext()) {
                    contentStr = cursor.getString(contentIndex);
                    JsonObject jsonObject = (JsonObject) JsonParser.parse(contentStr);
                    jsonArray.add(jsonObject);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return jsonArray;
    }

    public void clearNewsfeed(Context context, String sort) {
        String selection="sort = ? ";
        final String[] selectionArgs={sort};
        context.getContentResolver().delete(getUri(), selection, selectionArgs);
    }
    
    public void deleteNewsfeedById(Context context ,long id){
    	String selection="id=?";
    	// The id is passed as a string argument and matched against the id column.
    	String selectionArgs[] = {id+""};
    	context.getContentResolver().delete(getUri(), selection, selectionArgs);
    }

    private Uri getUri() {
        return NewsfeedModel.getInstance().getUri();
    }
}
