/*
 * Wraps a list of SSIDData in the aaData field with a getter and setter.
 */
package com.im2.data;

import java.util.List;

public class DataListSSID {

    private List<SSIDData> aaData;

    public List<SSIDData> getAaData() {
        return aaData;
    }

    public void setAaData(List<SSIDData> aaData) {
        this.aaData = aaData;
    }
}
