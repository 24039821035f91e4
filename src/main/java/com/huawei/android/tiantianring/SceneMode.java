/*
 * Holds one scene mode as four strings: icon id, name, status and path, with a getter and setter
 * for each. The four-argument constructor takes status before path, and the empty one leaves every
 * field null.
 */
package com.huawei.android.tiantianring;

public class SceneMode {
    private String iconId;
    private String modeName;
    private String path;
    private String modeStatus;
    public String getIconId() {
        return iconId;
    }
    public void setIconId(String iconId) {
        this.iconId = iconId;
    }
    public String getModeName() {
        return modeName;
    }
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getModeStatus() {
        return modeStatus;
    }
    public void setModeStatus(String modeStatus) {
        this.modeStatus = modeStatus;
    }
    public SceneMode(String iconId, String modeName, String modeStatus, String path){
        this.modeStatus = modeStatus;
    	this.iconId = iconId;
        this.modeName = modeName;
        this.path = path;
    }
    public SceneMode(){
        
    }
}
