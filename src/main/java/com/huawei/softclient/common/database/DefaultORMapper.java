/*
 * Builds table mapping metadata for a class by reflection, with no configuration: each non-static
 * declared field becomes a column of the same name, and the table is named after the class's
 * simple name. createORMap walks the fields once, fills both name maps and collects fields of
 * non-primitive type. It then hands those fields to createAssoInfo, which records one association
 * per target class and joins each on this class's primary key field name. obtainTableName supplies
 * the single table name that AbstractORMapper pairs with this mapping.
 */
package com.huawei.softclient.common.database;

import com.huawei.softclient.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<p>类名称：DefaultORMapper</p>
 *
 *<p>类描述：默认的POJO对象到数据库的映射关系处理。</p>
 *
 */
public class DefaultORMapper extends AbstractORMapper {

    /**
     * Maps every declared non-static field to a column of the same name. The first non-static field
     * getDeclaredFields returns becomes the primary key. A class with no such fields gets no primary key.
     */
    @SuppressWarnings("rawtypes")
	@Override
    protected ORMapInfo createORMap(Class<?> clazz, String tableName) {
        // The field-to-column map is created here if ORMapInfo starts without one, but the
        // column-to-field map read below is used as returned, so ORMapInfo must already supply it
        // non-null.
        ORMapInfo oInfo = new ORMapInfo();
        oInfo.setClazz(clazz);                                                                    // 设置POJO类对象
        oInfo.setTableName(tableName);                                                            // 设置表名

        Map<String, String> fieldColumnMap = oInfo.getFieldColumnMap();                 	      // 在POJO属性与数据库字段之间映射
        if (fieldColumnMap == null)
        {
        	fieldColumnMap = new HashMap<String, String>();
        	oInfo.setFieldColumnMap(fieldColumnMap);
        }
        Map<String, String> columnFieldMap = oInfo.getColumnFieldMap();
        Field[] fields = clazz.getDeclaredFields();                                                // 获取类的所有属性
        if (fields == null)
            throw new IllegalArgumentException("the class is defined error.");

        List<Field> associateFields = new ArrayList<Field>();                                     // 需要associate的属性
        // i counts only non-static fields, so a static field listed first is skipped: fields
        // {static TAG, id, name} make id the key, not TAG.
        int i = 0;
        for (Field field : fields)
        {
        	if (Modifier.isStatic(field.getModifiers()))
        		continue;
        	if (i == 0)
        	{
        		oInfo.setPrimaryKeyColumn(field.getName());                                        // 将第一个属性作为主键
        		oInfo.setPrimaryKeyField(field.getName());                                         // 将第一个属性作为主键
        	}
        	
        	// Names are identical on both sides, so after the loop the two maps hold the same
        	// pairs, e.g. id→id and name→name.
        	fieldColumnMap.put(field.getName(), field.getName());                                  // POJO属性和数据库字段名是一致的
        	columnFieldMap.put(field.getName(), field.getName());
        	
        	Class<?> ftype = field.getType();
        	// The primary key field is also a candidate here if its type is not primitive;
        	// createAssoInfo decides which candidates become associations.
        	if (!ReflectUtils.isPrimitiveType(ftype))                                 // 找到POJO中的关联对象，保存起来
        		associateFields.add(field);
        	i++;
        }

        if (!associateFields.isEmpty())
        	createAssoInfo(oInfo, associateFields);
        
        return oInfo;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
	private void createAssoInfo(ORMapInfo oInfo, List<Field> associateFields)
    {
    	// A field yields an association only if it is a List with a concrete class argument, or a
    	// plain object type; other collections, maps and arrays are dropped.
    	for (Field associateField : associateFields)
    	{
    		Class<?> fType = associateField.getType();
    		Class<?> targetType = null;
    		// True when the declared type is List or a subtype of List.
    		if (List.class.isAssignableFrom(fType))                                                 // 是List子类
    		{
    			// Raw List fields and arguments that are not a Class, such as List<? extends User>
    			// or List<T>, are skipped; List<User> gives target User.
    			if (!(associateField.getGenericType() instanceof ParameterizedType)) continue;
    			ParameterizedType genericType = (ParameterizedType) associateField.getGenericType();// 获取类型化List的类型
        		if (genericType == null) continue;
        		if (!(genericType.getActualTypeArguments()[0] instanceof Class)) continue;
        		targetType = (Class) genericType.getActualTypeArguments()[0];                       // 获取List的类型
    		}
    		else if (Collection.class.isAssignableFrom(fType) || fType.isArray() || Map.class.isAssignableFrom(fType)) // 不支持Collection/Map/数组的one-to-many映射
    			targetType = null;
    		else 																					// 如果是POJO对象，则为one-to-one对象
    			targetType = fType;
    		
    		if (targetType != null)
    		{
    			// Both ends of the join use this class's primary key field name; if the class has
    			// no primary key this is null on both sides.
    			String primaryColumn = oInfo.getPrimaryKeyField();                                      // 默认情况下，关联点都是在主键上
    			Map associates = oInfo.getAssociateInfo();
    			// Associations are keyed by target class, so fields home and work both of type
    			// Address share one entry, and the later one in the loop leaves field set to
    			// "work".
    			ORMapInfo.AssociateInfo associateInfo = (ORMapInfo.AssociateInfo) associates.get(targetType);
    			if (associateInfo == null)
    			{
    				associateInfo = new ORMapInfo.AssociateInfo();
    				associates.put(targetType, associateInfo);
    			}
    			associateInfo.setSourceField(primaryColumn);
    			associateInfo.setTarget(targetType);
    			associateInfo.setTargetField(primaryColumn);
    			associateInfo.setField(associateField.getName());                                       // 哪个字段作为关联对象
    		}
    	}
    }

	@Override
	protected String[] obtainTableName(Class<?> clazz) {
        // Only the simple name is used, so com.a.User and com.b.User both map to table "User".
        String mainTableName = clazz.getSimpleName();                                                   // 设置表名
        return new String[] { mainTableName };
	}
}
