/*
 * Wraps a list of LocationData in the aaData field with a plain getter and setter.
 */
package com.im2.data;

import java.util.List;

public class DataListLocation {

    private List<LocationData> aaData;

    public List<LocationData> getAaData() {
        return aaData;
    }

    public void setAaData(List<LocationData> aaData) {
        this.aaData = aaData;
    }
}
