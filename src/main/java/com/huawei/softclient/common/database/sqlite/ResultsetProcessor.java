package com.huawei.softclient.common.database.sqlite;

import android.database.Cursor;

import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.ORMUtils;
import com.huawei.softclient.common.database.ORMapInfo;
import com.huawei.softclient.common.database.POJOClassDefineException;
import com.huawei.softclient.common.util.ReflectUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 将查询结果的每一行转换为一个POJO对象
 */
class ResultsetProcessor {
    private final Cursor cursor;

    private final ITypeValueConvertor typeValueConvertor;

    ResultsetProcessor(Cursor cursor, ITypeValueConvertor typeValueConvertor) {
        this.cursor = cursor;
        this.typeValueConvertor = typeValueConvertor;
    }

    /**
     * One new object per row; each column mapped to a field is set through the field's setter.
     * No rows give an empty array.
     */
    @SuppressWarnings("unchecked")
    <T> T[] processCursor(ORMapInfo ormapInfo, Class<T> clazz) {
        int count = cursor == null ? 0 : cursor.getCount();
        T[] result = (T[]) Array.newInstance(clazz, count);
        if (count == 0) {
            return result;
        }
        String[] columnNames = cursor.getColumnNames();
        Field[] fields = new Field[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            String fieldName = ormapInfo.getColumnFieldMap().get(columnNames[i]);
            fields[i] = fieldName == null ? null : findField(clazz, fieldName);
        }
        try {
            int row = 0;
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                T obj = clazz.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] == null) {
                        continue;
                    }
                    Class<?> type = fields[i].getType();
                    Object value = typeValueConvertor.convertDBValueToJavaValue(cursor, i, type);
                    // A primitive field keeps its default for SQL NULL.
                    if (value != null || !type.isPrimitive()) {
                        ReflectUtils.getSetter(fields[i]).invoke(obj, value);
                    }
                }
                result[row++] = obj;
            }
        } catch (Exception e) {
            throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Rows of a query that may join associated tables; the columns of clazz's own table are set.
     */
    <T> T[] processCursorCascade(IORMapper orMapper, Class<T> clazz, String[] queryColumns,
            Map<Class<?>, String> tableMap) {
        return processCursor(ORMUtils.getOrMapInfo(orMapper, clazz, tableMap), clazz);
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        List<Field[]> all = ReflectUtils.getDeclaredFieldsIncludeInherit(clazz);
        for (Field[] fields : all) {
            for (Field field : fields) {
                if (field.getName().equals(fieldName)) {
                    return field;
                }
            }
        }
        return null;
    }
}
