/*
 * Row entity for the PushLog table, with one row per push task id holding its show time, click
 * state and click time. click is INIT when the message arrives and CLICKED once it is clicked. It
 * becomes DELETED when a different notification is clicked first. PushLogProxy uploads only
 * CLICKED and DELETED rows. Both times hold yyyyMMddHHmmss digits as longs.
 */
package com.huawei.android.tiantianring.pushlog.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table(name = "PushLog")
public class PushLog
{

    /** 删除状态 */
    public static final int DELETED = 1;

    /** 已点击 */
    public static final int CLICKED = 0;

    /** 初始状态 */
    public static final int INIT = 2;
    
    /**
     * Not annotated as a column; PushLogProxy.list fills it from SQLite's implicit rowid, and
     * doListQuery uses it as a filter when pushTaskId is null.
     */
    private Long rowId;
    /**
     * Primary key that updateByPk and deleteByPks match on, so at most one row exists per task id.
     */
    @Column
    @PrimaryKey
    private String pushTaskId;
    @Column
    private Long pushShowTime;
    /**
     * In a query template, null means no filter on click, while a value adds an equality
     * condition; the stored value is one of the three state constants above.
     */
    @Column
    private Integer click;
    @Column
    private Long clickTime;

    public Long getRowId()
    {
        return rowId;
    }

    public void setRowId(Long rowId)
    {
        this.rowId = rowId;
    }

    public String getPushTaskId()
    {
        return pushTaskId;
    }

    public void setPushTaskId(String pushTaskId)
    {
        this.pushTaskId = pushTaskId;
    }

    /**
     * @return the pushShowTime
     */
    public Long getPushShowTime()
    {
        return pushShowTime;
    }

    /**
     * @param pushShowTime
     * the pushShowTime to set
     */
    public void setPushShowTime(Long pushShowTime)
    {
        this.pushShowTime = pushShowTime;
    }

    /**
     * @return the click
     */
    public Integer getClick()
    {
        return click;
    }

    /**
     * @param click
     * the click to set
     */
    public void setClick(Integer click)
    {
        this.click = click;
    }

    /**
     * @return the clickTime
     */
    public Long getClickTime()
    {
        return clickTime;
    }

    /**
     * @param clickTime
     * the clickTime to set
     */
    public void setClickTime(Long clickTime)
    {
        this.clickTime = clickTime;
    }

    /**
     * Used in log messages; rowId is printed before the bracketed fields.
     */
    @Override
    public String toString()
    {
        StringBuffer bf = new StringBuffer();
        bf.append("rowId=").append(rowId).append(",");
        bf.append("PushLog[");
        bf.append("pushTaskId=").append(pushTaskId).append(",");
        bf.append("pushShowTime=").append(pushShowTime).append(",");
        bf.append("click=").append(click).append(",");
        bf.append("clickTime=").append(clickTime).append(",");
        bf.append("]");

        return bf.toString();
    }

}
