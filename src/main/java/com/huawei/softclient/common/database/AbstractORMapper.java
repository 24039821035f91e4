package com.huawei.softclient.common.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mapping template: subclasses give the table names of a class and build one mapping per table.
 * Mappings are built once per class and table name.
 */
public abstract class AbstractORMapper implements IORMapper {

    private final Map<String, ORMapInfo> cache = new ConcurrentHashMap<String, ORMapInfo>();

    /**
     * Builds the mapping of clazz to the table tableName.
     */
    protected abstract ORMapInfo createORMap(Class<?> clazz, String tableName);

    /**
     * The table names of clazz; the first is the default table.
     */
    protected abstract String[] obtainTableName(Class<?> clazz);

    @Override
    public ORMapInfo generateColumnMap(Class<?> clazz) {
        return generateColumnMap(clazz, null);
    }

    @Override
    public ORMapInfo generateColumnMap(Class<?> clazz, String tableKey) {
        String tableName = tableKey == null ? obtainTableName(clazz)[0] : tableKey;
        String key = clazz.getName() + "#" + tableName;
        ORMapInfo info = cache.get(key);
        if (info == null) {
            info = createORMap(clazz, tableName);
            cache.put(key, info);
        }
        return info;
    }

    @Override
    public ORMapInfo[] generateAllTableColumnMap(Class<?> clazz) {
        String[] tableNames = obtainTableName(clazz);
        ORMapInfo[] infos = new ORMapInfo[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            infos[i] = generateColumnMap(clazz, tableNames[i]);
        }
        return infos;
    }
}
