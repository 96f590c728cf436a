/*
 * Bundles a list of PlayEarnModel earning entries with a list of AdvertCommonModel adverts. It has
 * the same shape as MainDataModel but no isEmpty check, so callers must null-check each list
 * themselves.
 */
package com.albetia.lifeservice.model;

import java.util.ArrayList;

public class PlayEarnAllModel {

    private ArrayList<PlayEarnModel> earnmoneylist;
    private ArrayList<AdvertCommonModel> advertlist;

    public ArrayList<PlayEarnModel> getEarnmoneylist() {
        return earnmoneylist;
    }

    public void setEarnmoneylist(ArrayList<PlayEarnModel> earnmoneylist) {
        this.earnmoneylist = earnmoneylist;
    }

    public ArrayList<AdvertCommonModel> getAdvertlist() {
        return advertlist;
    }

    public void setAdvertlist(ArrayList<AdvertCommonModel> advertlist) {
        this.advertlist = advertlist;
    }
}
