/*
 * Groups the media items of one folder under a name and path for the picker. The images list
 * starts empty, not null, and isChecked marks the folder chosen in the list.
 */
package com.obvadex.renren.android.publisher.imgpicker.moudle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of local pictures/videos as the picker lists it.
 */
public class LocalMediaFolder implements Serializable {
    public String name;
    public String path;
    public List<LocalMedia> images = new ArrayList<>();
    public boolean isChecked;

    public LocalMediaFolder() {
    }

    public String getName() {
        return name;
    }

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
