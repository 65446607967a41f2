// Stand-in for PictureSelector 2.x (not served): a group of media found by LocalMediaLoader.
package com.luck.picture.lib.entity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder {
    private final List<LocalMedia> images = new ArrayList<>();
    private boolean checked;

    public List<LocalMedia> getImages() {
        return images;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
