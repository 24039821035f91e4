package com.huawei.softclient.common.database.sqlite;

/**
 * 查询的辅助参数：分组、排序、数量限制及扩展查询条件
 */
public class QueryAidParameter {
    private String groupBy;

    private String having;

    private String orderBy;

    private String limit;

    /**
     * Joined to the where clause built from the query object with " and ".
     */
    private String extraWherePart;

    /**
     * Values of the "?" in extraWherePart.
     */
    private String[] extraArgValues;

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getExtraWherePart() {
        return extraWherePart;
    }

    public void setExtraWherePart(String extraWherePart) {
        this.extraWherePart = extraWherePart;
    }

    public String[] getExtraArgValues() {
        return extraArgValues;
    }

    public void setExtraArgValues(String[] extraArgValues) {
        this.extraArgValues = extraArgValues;
    }
}
