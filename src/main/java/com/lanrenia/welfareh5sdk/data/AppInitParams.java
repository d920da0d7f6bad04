/*
 * Holds two GDT settings as plain strings, each with a getter and setter; nothing is checked or
 * defaulted, so both stay null until their setters run.
 */
package com.lanrenia.welfareh5sdk.data;

public class AppInitParams {

    /**
     * 广点通用户行为数据源id
     */
    private String GDTUserActionSetID;

    public String getGDTUserActionSetID() {
        return GDTUserActionSetID;
    }

    public void setGDTUserActionSetID(String GDTUserActionSetID) {
        this.GDTUserActionSetID = GDTUserActionSetID;
    }

    /**
     * 广点通应用key
     */
    private String GDTAppKey;

    public String getGDTAppKey() {
        return GDTAppKey;
    }

    public void setGDTAppKey(String GDTAppKey) {
        this.GDTAppKey = GDTAppKey;
    }
}
