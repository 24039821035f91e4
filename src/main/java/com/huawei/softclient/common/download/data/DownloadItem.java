package com.huawei.softclient.common.download.data;

/**
 * One download: a row of table DownloadItem. Fields stay null until set, because updates write
 * only the non-null ones.
 */
public class DownloadItem {
    private Integer id;

    private String name;

    private String url;

    private Long totalSize;

    private Long downloadedSize;

    /**
     * 6 waiting, 1 running, 2 paused, 3 cancelled, 4 completed, 5 error.
     */
    private Integer state;

    private String downloadPath;

    private String tempPath;

    private String foreignKey;

    private Integer downloadType;

    private long rowId;

    private boolean clearItemOnComplete;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey;
    }

    public Integer getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(Integer downloadType) {
        this.downloadType = downloadType;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public boolean isClearItemOnComplete() {
        return clearItemOnComplete;
    }

    public void setClearItemOnComplete(boolean clearItemOnComplete) {
        this.clearItemOnComplete = clearItemOnComplete;
    }

    @Override
    public String toString() {
        return "DownloadItem[id=" + id + ", rowId=" + rowId + ", name=" + name + ", url=" + url + ", state=" + state
                + ", " + downloadedSize + "/" + totalSize + ", downloadPath=" + downloadPath + ", tempPath="
                + tempPath + ", foreignKey=" + foreignKey + ", downloadType=" + downloadType
                + ", clearItemOnComplete=" + clearItemOnComplete + "]";
    }
}
