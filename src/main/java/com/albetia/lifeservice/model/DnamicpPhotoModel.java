/*
 * Wraps a single thumbnail image string behind a getter and setter; it reads null until it is set.
 */
package com.albetia.lifeservice.model;

public class DnamicpPhotoModel {
    private String thumb_img;

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }
}
