/*
 * Describes one media album (a MediaStore bucket) for the gallery: its ID, name, folder path, a
 * preview entry, its item count and how many of its items are selected. Instances are built from
 * query rows by AlbumLoadTask or rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.obvadex.renren.android.gallery;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.ArrayList;

public class AlbumItem implements Parcelable {

    public int previewImageId;
    public String previewImagePath;
    public String albumId;
    public String albumName;
    /**
     * Not written to the Parcel, so an item rebuilt from a Parcel is always true here, whatever
     * the sender held.
     */
    public boolean isChecked=true;
    public int imageNum;
    public int selectedImageNum;
    public ArrayList<String> selectedImageIdList;
    public String albumAbsPath;
    private SharedPreferences mPreferences;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The preference side effect
     * of the other constructor does not run here.
     */
    public AlbumItem(Parcel in) {
        albumId = in.readString();
        albumName = in.readString();
        albumAbsPath = in.readString();
        previewImageId = in.readInt();
        previewImagePath = in.readString();
        imageNum = in.readInt();
        selectedImageNum = in.readInt();
        selectedImageIdList = new ArrayList<String>();

        in.readStringList(selectedImageIdList);
    }

    public static final Parcelable.Creator<AlbumItem> CREATOR = new Parcelable.Creator<AlbumItem>() {

        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }

    };

    public AlbumItem(String albumId, String albumName, String albumAbsPath,
                        int previewImageId, String previewImagePath,
                        int imageNum) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumAbsPath = albumAbsPath;
        // 记住 UploadImage 相册的 ID
        if ("UploadImage".equals(albumName==null ? " ":albumName)) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(RenrenApplication.getContext());
            SharedPreferences.Editor editor = mPreferences.edit();
            if (mPreferences.contains("album_renren")) {
                editor.remove("album_renren");
            }
            editor.putString("album_renren", albumId);
            editor.commit();
        }
        this.previewImageId = previewImageId;
        this.previewImagePath = previewImagePath;
        this.imageNum = imageNum;
        // A new album starts with no selection. The counter and the list are kept separately, and
        // nothing here keeps them the same size.
        this.selectedImageNum = 0;
        this.selectedImageIdList = new ArrayList<String>();
    }

    public final void addSelectedImageNum() {
        ++selectedImageNum;
    }

    public final void reduceSelectedImageNum() {
        // Stops at zero, so extra reductions cannot make the count negative.
        if (selectedImageNum > 0) {
            --selectedImageNum;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeString(albumAbsPath);
        dest.writeInt(previewImageId);
        dest.writeString(previewImagePath);
        dest.writeInt(imageNum);
        dest.writeInt(selectedImageNum);
        dest.writeStringList(selectedImageIdList);

    }

}
