/*
 * Turns requests on annotated objects into SQLite work: creating and dropping tables, inserting,
 * updating, deleting and querying. Each operation asks the OR mapper for an ORMapInfo (table name,
 * field-to-column map, primary key field, associations). SQLBuilder turns that into SQL text or a
 * where clause with "?" values. The result is packed into InsertInfo, UpdateInfo or DeleteInfo
 * holders and handed as an IDBAccessLogic callback to DBAccessTemplate, which runs it against the
 * held SQLiteDatabase. The mapper, type converter and SQL builder are created lazily and shared by
 * all calls, and the builder keeps the mapper that was current when it was first built. Query
 * results go back through ResultsetProcessor, and cursors opened here are closed in finally
 * blocks, except the one rawQuery(String, String[]) hands to its caller.
 */
package com.huawei.softclient.common.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.AnnotationORMapper;
import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.ORMUtils;
import com.huawei.softclient.common.database.ORMapInfo;
import com.huawei.softclient.common.database.ORMapInfo.AssociateInfo;
import com.huawei.softclient.common.database.POJOClassDefineException;
import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.database.sqlite.DBAccessTemplate.IDBAccessLogic;
import com.huawei.softclient.common.database.sqlite.SQLBuilder.QuerySql;
import com.huawei.softclient.common.database.sqlite.SQLBuilder.WhereObject;
import com.huawei.softclient.common.util.ObjectUtils;
import com.huawei.softclient.common.util.ReflectUtils;
import com.huawei.softclient.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * sqlite数据库代理类，主要用于进行sqlite特定类的调用
 * 
 */
class SqliteDbDelegator
{
    /**
     * Connection handed to every accessDb call; it is read at call time, so setDatabase affects
     * only later operations, and the no-argument constructor leaves it null until set.
     */
    private SQLiteDatabase database;
    
    /**
     * Lazily created as an AnnotationORMapper by getOrMapper unless setOrMapper supplied one
     * first.
     */
    private IORMapper orMapper;
    
    /**
     * Converts values both ways: into where arguments and ContentValues on the way in, and through
     * ResultsetProcessor on the way out; lazily a DefaultTypeValueConvertor.
     */
    private ITypeValueConvertor typeValueConvertor;
    
    /**
     * Created once in the constructor, so unlike the lazy helpers it is never null.
     */
    private DBAccessTemplate dbAccessTemplate;
    
    /**
     * Built on first use from the mapper current at that moment; a later setOrMapper does not
     * reach an already built builder.
     */
    private SQLBuilder sqlBuilder;
    
    /**
     * Delegates with a null database, so setDatabase has to be called before any operation.
     */
    SqliteDbDelegator()
    {
        this(null);
    }
    
    /**
     * @param database
     *            SQLiteDatabase
     */
    SqliteDbDelegator(SQLiteDatabase database)
    {
        // The access template is independent of the database, so it is created here even when the
        // database is still null.
        this.database = database;
        this.dbAccessTemplate = new DBAccessTemplate();
    }
    
    /**
     * 创建表
     * 
     * @param fieldClass
     *            一个POJO对象，其对应SQL语句生成
     */
    void createTable(final Class<?> fieldClass)
    {
        // One class may yield several statements, hence the list; ExecSQLLogic later skips any
        // blank entries.
        List<String> execSqls = getSqlBuilder().buildCreateTableSql(fieldClass);
        
        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(execSqls.toArray(new String[0])));
    }
    
    /**
     * 多表同时创建，适用于表中包含多个POJO对象，其中没有关联关系
     * 
     * @param fieldClasses
     *            一个POJO对象为一张表
     */
    void createTables(Class<?>[] fieldClasses)
    {
        // A null or empty array returns before accessDb is called, so nothing is executed.
        if (fieldClasses == null || fieldClasses.length == 0)
        {
            return;
        }
        
        List<String> execSqls = new ArrayList<String>();
        
        for (Class<?> fieldClass : fieldClasses)
        {
            // Statements are gathered in class order so that all of them run inside a single
            // accessDb call.
            execSqls.addAll(getSqlBuilder().buildCreateTableSql(fieldClass));
        }
        
        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(execSqls.toArray(new String[0])));
    }
    
    /**
     * 根据POJO创建临时表，临时表表名通过本方法自动生成
     * 
     * @param fieldClass
     *            ：一个POJO对象
     * @return 生成的临时表的名字，未生成建表语句时返回null
     */
    String createTempTable(final Class<?> fieldClass)
    {
        // 根据class创建临时表
        ORMapInfo ormapInfo = getOrMapper().generateColumnMap(fieldClass);
        
        // The temporary name is derived by SQLBuilder from the class's mapped table name, so the
        // returned name is the only way for callers to find the table.
        String tableName = getSqlBuilder().generateTempTableName(ormapInfo.getTableName());
        
        String sql = getSqlBuilder().buildCreateTempTableSql(fieldClass, ormapInfo, tableName);
        
        // A blank statement means nothing was created, so null is returned and no SQL is run.
        if (StringUtils.isBlank(sql))
        {
            tableName = null;
        }
        else
        {
            dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(new String[]{sql}));
        }
        return tableName;
    }
    
    /**
     * 根据传递对象的非空字段删除符合条件的所有记录
     * 
     * @param whereObject
     *            查询条件对象
     * @param whereClass
     *            查询条件对应的类，主要用于查询的参数为子类时
     * @return 删除行数
     */
    int delete(final Object whereObject, final Class<?> whereClass)
    {
        // The cast to String picks the tableKey overload instead of the QueryAidParameter one; a
        // null tableKey lets the mapper use the class's default table.
        return delete(whereObject, whereClass, (String)null);
    }

    /**
     * 根据扩展查询参数删除数据库内符合条件的数据
     * 
     * @param whereObject
     *            查询条件对象
     * @param whereClass
     *            查询条件对应的类，主要用于查询的参数为子类时
     * @param parameter
     *            查询的辅助参数，包括扩展查询条件
     * @return 删除行数
     */
    int delete(final Object whereObject, final Class<?> whereClass, final QueryAidParameter parameter)
    {
        return delete(whereObject, whereClass, parameter, null);
    }

    /**
     * 根据扩展查询参数删除数据库内符合条件的数据
     *
     * @param whereObject
     *            查询条件对象
     * @param whereClass
     *            查询条件对应的类，主要用于查询的参数为子类时
     * @param parameter
     *            查询的辅助参数，包括扩展查询条件
     * @param tableKey
     *            指定的表
     * @return 删除行数
     */
    int delete(final Object whereObject, final Class<?> whereClass, final QueryAidParameter parameter, final String tableKey)
    {
        // At least one is needed to choose the mapping class; when whereClass is given it wins, so
        // a subclass instance can be matched against its parent's table.
        if (whereObject == null && whereClass == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }
        Class<?> cls =
                whereClass == null ? whereObject.getClass()
                        : whereClass;
        // The ORMapInfo fixes both the table deleted from and how the non-null fields of
        // whereObject become columns.
        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(cls, tableKey);
        WhereObject out = getSqlBuilder().buildWhereInfo(whereObject, ormapInfo, getTypeValueConvertor());
        // Conditions built from whereObject come first and the extra where part from parameter is
        // appended after them. For example, "name = ?" plus "age > ?" gives "(name = ?) and (age >
        // ?)".
        final String whereClause = arrangeWherePart(out, parameter);
        // Values keep the same order as the placeholders: whereObject values first, then the extra
        // ones, e.g. ["Tom"] plus ["18"] gives ["Tom", "18"].
        final String[] whereArgs = arrangeWhereArgValues(out, parameter);

        final String tableName = ormapInfo.getTableName();
        // A single DeleteInfo is run by DeleteLogic, so the result is the row count
        // database.delete reports for it.
        return dbAccessTemplate.accessDb(this.database, new DeleteLogic(new DeleteInfo[]{createDeleteInfo(tableName, whereClause,
                whereArgs)}));
    }

    /**
     * 根据传递对象的非空字段删除符合条件的所有记录
     *
     * @param whereObject
     *            查询条件对象
     * @param whereClass
     *            查询条件对应的类，主要用于查询的参数为子类时
     * @param tableKey
     *            指定的表
     * @return 删除行数
     */
    int delete(final Object whereObject, final Class<?> whereClass, final String tableKey)
    {
        // Same class choice as the QueryAidParameter overload: whereClass wins over the runtime
        // class of whereObject.
        if (whereObject == null && whereClass == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        Class<?> cls =
                whereClass == null ? whereObject.getClass()
                        : whereClass;
        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(cls, tableKey);

        // Unlike the QueryAidParameter overload, the where text and values go to DeleteLogic as
        // SQLBuilder returned them, without passing through arrangeWherePart.
        final WhereObject out = getSqlBuilder().buildWhereInfo(whereObject, ormapInfo, getTypeValueConvertor());

        final String tableName = ormapInfo.getTableName();
        return dbAccessTemplate.accessDb(this.database, new DeleteLogic(new DeleteInfo[]{createDeleteInfo(tableName, out.whereArg,
                out.whereArgValues)}));
    }
    
    /**
     * 根据条件清除表中的数据
     * 
     * @param table
     *            数据库表名
     * @param whereArgs
     *            删除的限定条件，不包含where关键字
     * @param whereArgValues
     *            where子句中“?”对应的参数值
     * @return 删除的行数
     */
    int delete(final String table, final String whereArgs, final String[] whereArgValues)
    {
        // Runs SQLiteDatabase.delete directly on a raw table name; as with that method, a null
        // whereArgs deletes every row in the table.
        return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<Integer>()
        {
            
            @Override
            public Integer doAccessLogic(SQLiteDatabase database)
            {
                return database.delete(table, whereArgs, whereArgValues);
            }
        });
    }
    
    
    /**
     * 根据指定的概要信息中的主键删除数据库表中的一条记录
     * 
     * @param clazz
     *            对表的主键进行定义的POJO类，即根据哪个POJO类中定义的map信息进行处理
     * @param primaryKeyValue
     *            主键值
     * @return 删除的记录数，返回0表示未删除数据
     */
    int deleteByPk(final Class<?> clazz, final Object primaryKeyValue)
    {
        // A null tableKey selects the default table mapped for clazz.
        return deleteByPk(clazz, primaryKeyValue, null);
    }
    
    /**
     * 根据指定的概要信息中的主键删除数据库表中的一条记录
     * 
     * @param clazz
     *            对表的主键进行定义的POJO类，即根据哪个POJO类中定义的map信息进行处理
     * @param primaryKeyValue
     *            主键值
     * @param tableKey
     *            指定的表
     * @return 删除的记录数，返回0表示未删除数据
     */
    int deleteByPk(final Class<?> clazz, final Object primaryKeyValue, final String tableKey)
    {
        // Both are required: clazz supplies the primary key column and the key value is turned
        // into a string below.
        if (clazz == null || primaryKeyValue == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }
        
        // generate db table ormap info
        ORMapInfo ormapInfo = getOrMapper().generateColumnMap(clazz, tableKey);
        
        // delete from table where idValue
        String idValueStr = primaryKeyValue.toString();
        // The key travels as its toString form, e.g. a Long 42 is bound as "42", and SQLBuilder
        // places it against the mapped primary key column.
        WhereObject out = getSqlBuilder().buildPkWhereInfo(idValueStr, ormapInfo);
        
        final String tableName = ormapInfo.getTableName();
        return dbAccessTemplate.accessDb(this.database,
                new DeleteLogic(new DeleteInfo[]{createDeleteInfo(tableName, out.whereArg, out.whereArgValues)}));
    }
    
    /**
     * 根据主键删除表内记录
     * 
     * @param clazz
     *            进行主键定义的类
     * @param primaryKeys
     *            主键值数组
     * @return 删除的记录数
     */
    int deleteByPks(final Class<?> clazz, final Object[] primaryKeys)
    {
        return deleteByPks(clazz, primaryKeys, null);
    }

    /**
     * Builds one DeleteInfo per key and runs them all in one DeleteLogic; an empty array returns 0
     * without touching the database, and every element must be non-null because its toString is
     * taken.
     */
    int deleteByPks(final Class<?> clazz, final Object[] primaryKeys, final String tableKey)
    {
        int affectRows = 0;
        
        if (clazz == null || primaryKeys == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }
        
        if (primaryKeys.length == 0)
        {
            return affectRows;
        }
        
        DeleteInfo[] delInfos = new DeleteInfo[primaryKeys.length];
        
        for (int i = 0; i < primaryKeys.length; i++)
        {
            // The mapping is generated with the same class and tableKey on every pass, so every
            // key targets the same table.
            ORMapInfo ormapInfo = getOrMapper().generateColumnMap(clazz, tableKey);
            
            // delete from table where idValue
            String idValueStr = primaryKeys[i].toString();
            WhereObject whereObject = getSqlBuilder().buildPkWhereInfo(idValueStr, ormapInfo);
            
            final String tableName = ormapInfo.getTableName();
            delInfos[i] = createDeleteInfo(tableName, whereObject.whereArg, whereObject.whereArgValues);
        }
        
        // DeleteLogic sums the rows each statement removed; for keys {1, 2, 99} where 99 does not
        // exist the result is 2.
        affectRows = dbAccessTemplate.accessDb(this.database, new DeleteLogic(delInfos));
        
        return affectRows;
        
    }
    
    /**
     * 删除数据库表
     * 
     * @param fieldClass
     *            需要被删除的表对应的java POJO，一张表对应一个POJO
     */
    void dropTable(final Class<?> fieldClass)
    {
        // generateDropSql asks for all tables mapped to the class, so a class mapped to several
        // tables has each of them dropped.
        List<String> execSqls = generateDropSql(fieldClass);
        
        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(execSqls.toArray(new String[0])));
    }
    
    
    /**
     * 根据表名删除数据库表
     * 
     * @param table
     *            需要被删除的表
     */
    void dropTable(final String table)
    {
        // A null name is ignored and no SQL is run.
        if (table != null)
        {
            String execSql = getSqlBuilder().buildDropSql(table);
            dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(new String[]{execSql}));
        }
    }
    
    /**
     * 根据POJO数组删除多个表
     * 
     * @param classes
     *            POJO类对象数组，一个POJO类对应数据库的一张表
     */
    void dropTables(final Class<?>[] classes)
    {
        // Only null returns early; an empty array still reaches accessDb with no statements.
        if (classes == null)
        {
            return;
        }
        
        List<String> execSqls = new ArrayList<String>();
        
        for (Class<?> cls : classes)
        {
            execSqls.addAll(generateDropSql(cls));
        }
        
        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(execSqls.toArray(new String[0])));
    }

    /**
     * Drops tables by name in array order; null or empty input returns without touching the
     * database.
     */
    void dropTables(final String[] tableNames)
    {
        if (tableNames == null || tableNames.length == 0)
        {
            return;
        }

        List<String> execSqls = new ArrayList<String>();

        for (String tableName : tableNames)
        {
            execSqls.add(getSqlBuilder().buildDropSql(tableName));
        }

        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(execSqls.toArray(new String[0])));
    }
    
    /**
     * 执行SQL语句
     * 
     * @param sql
     *            待执行的SQL
     */
    void execSQL(final String sql)
    {
        // A blank statement is skipped by ExecSQLLogic, so passing null or an empty string
        // executes nothing.
        dbAccessTemplate.accessDb(this.database, new ExecSQLLogic(new String[]{sql}));
    }
    
    /**
     * 执行SQL语句
     * 
     * @param execSqls
     *            待执行的SQL后SqlParam数组，支持设置预编译参数
     * @see com.huawei.softclient.common.database.SQLObject
     */
    void execSQL(final SQLObject[] execSqls)
    {
        // Null or empty arrays return before accessDb; inside the callback, null entries and blank
        // SQL are skipped one by one.
        if (ObjectUtils.isArrayEmpty(execSqls))
        {
            return;
        }
        
        dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<Void>()
        {
            @Override
            public Void doAccessLogic(SQLiteDatabase database)
            {
                for (SQLObject sqlObject : execSqls)
                {
                    if (sqlObject != null)
                    {
                        String sql = sqlObject.getSql();
                        if (!StringUtils.isBlank(sql))
                        {
                            // Bind arguments go through SQLiteDatabase.execSQL, so values are
                            // bound to "?" placeholders instead of being spliced into the text.
                            database.execSQL(sql, sqlObject.getBindArgs());
                        }
                    }
                }
                
                return null;
            }
        });
    }
    
    
    
    /**
     * @return IORMapper
     */
    IORMapper getOrMapper()
    {
        // Lazy creation means a mapper set through setOrMapper before first use replaces the
        // default completely.
        if (this.orMapper == null)
        {
            this.orMapper = new AnnotationORMapper();
        }
        
        return this.orMapper;
    }
    
    /**
     * @return 类型转换器
     */
    ITypeValueConvertor getTypeValueConvertor()
    {
        // Same lazy pattern as the mapper; setTypeValueConvertor before first use avoids the
        // default converter.
        if (typeValueConvertor == null)
        {
            typeValueConvertor = new DefaultTypeValueConvertor();
        }
        
        return typeValueConvertor;
    }
    
    /**
     * 将参数中的值插入到表中
     * 
     * @param newObject
     *            待插入的POJO对象
     * @return 插入表的行号
     */
    long insert(final Object newObject)
    {
        return insert(newObject, null);
    }
    
    /**
     * 将参数中的值插入到表中
     *
     * @param newObject
     *            待插入的POJO对象
     * @param tableKey
     *            指定的表
     * @return 插入表的行号
     */
    long insert(final Object newObject, final String tableKey)
    {
        // -1 is returned for a null object without any database access; SQLiteDatabase.insert also
        // reports -1 when the insert fails.
        long result = -1;
        
        if (newObject != null)
        {
            
            // generate db table insert orm info
            Class<?> cls = newObject.getClass();
            // The runtime class of newObject decides the mapping, together with tableKey to pick
            // one of its tables.
            ORMapInfo ormapInfo = getOrMapper().generateColumnMap(cls, tableKey);
            
            // insert into table value list
            ContentValues contentValues = generateContentValues(newObject, ormapInfo);
            InsertInfo insertInfo = createInsertInfo(ormapInfo.getTableName(), contentValues);
            
            long[] rowIds =
                    dbAccessTemplate.accessDb(this.database, new InsertLogic(new InsertInfo[]{insertInfo}));
            // InsertLogic was given exactly one InsertInfo, so its row id is the only element.
            result = rowIds[0];
        }
        
        return result;
    }
    
    /**
     * 将POJO数组对象批量插入数据库
     * 
     * @param newObjects
     *            POJO数组对象
     * @return POJO对象数组对应的插入数据库行号
     */
    long[] insert(final Object[] newObjects)
    {
        // The cast selects the Map overload; with a null map every object goes to its default
        // table.
        return insert(newObjects, (Map<Class<?>, String>)null);
    }

    /**
     * 将POJO数组对象批量插入数据库
     *
     * @param newObjects
     *            POJO数组对象
     * @param tableNames
     *            POJO类对应的表
     * @return POJO对象数组对应的插入数据库行号
     */
    long[] insert(final Object[] newObjects, final Map<Class<?>, String> tableNames)
    {
        long[] rowIds;
        
        // A null array returns null, and an empty one returns an empty array without touching the
        // database.
        if (newObjects == null)
        {
            rowIds = null;
        }
        else
        {
            rowIds = new long[newObjects.length];
            
            if (newObjects.length == 0)
            {
                return rowIds;
            }
            
            InsertInfo[] insertInfos = new InsertInfo[newObjects.length];
            
            for (int i = 0; i < newObjects.length; i++)
            {
                // Every element must be non-null, because its runtime class is taken to find the
                // mapping.
                Object newObject = newObjects[i];
                
                // generate db table insert orm info
                ORMapInfo ormapInfo =
                        ORMUtils.getOrMapInfo(getOrMapper(), newObject.getClass(), tableNames);
                
                // insert into table value list
                ContentValues contentValues = generateContentValues(newObject, ormapInfo);
                // The table for each object's class is looked up through ORMUtils.getOrMapInfo
                // with the tableNames map, so objects of different classes can go to different
                // tables in one batch.
                insertInfos[i] = createInsertInfo(ormapInfo.getTableName(), contentValues);
            }
            
            // Row ids line up with newObjects by index, and all rows are inserted in one accessDb
            // call.
            rowIds = dbAccessTemplate.accessDb(this.database, new InsertLogic(insertInfos));
        }
        
        return rowIds;
    }
    
    /**
     * 将参数中的值插入到表中
     * 
     * @param table
     *            。表名
     * @param values
     *            ：映射关系
     * @return 插入数据库行号
     */
    @Deprecated
    long insert(final String table, final ContentValues values)
    {
        // Inserts a ready-made ContentValues into a named table without any object mapping.
        InsertInfo[] insertInfos = new InsertInfo[]{createInsertInfo(table, values)};
        long[] rowIds = dbAccessTemplate.accessDb(this.database, new InsertLogic(insertInfos));
        // One InsertInfo was passed, so the single row id is returned; a blank table name leaves
        // it at 0, since InsertLogic skips that entry.
        return rowIds[0];
    }
    
    /**
     * 将POJO对象数组及其包含的关联对象插入数据库中
     * 
     * @param newObjects
     *            待插入的POJO对象数组
     * @param includeClasses
     *            需要一并插入的关联对象类，为null时插入所有关联对象
     */
    void insertCascade(final Object[] newObjects, final Class<?>[] includeClasses)
    {
        // A null map sends every object, parent or associated, to its class's default table.
        insertCascade(newObjects, includeClasses, null);
    }

    /**
     * 将POJO对象数组及其包含的关联对象插入数据库中
     *
     * @param newObjects
     *            待插入的POJO对象数组
     * @param includeClasses
     *            需要一并插入的关联对象类，为null时插入所有关联对象
     * @param tableNames
     *            POJO类对应的表
     */
    void insertCascade(final Object[] newObjects, final Class<?>[] includeClasses, final Map<Class<?>, String> tableNames)
    {
        // Null or empty input returns before any mapping or database access.
        if (newObjects == null || newObjects.length == 0)
        {
            return;
        }
        
        List<InsertInfo> insertInfos = new ArrayList<InsertInfo>();
        
        // fillInsertInfos walks each object and then, depth first, its included associations, so
        // insertInfos ends up in parent-before-child order.
        fillInsertInfos(newObjects, includeClasses, insertInfos, tableNames);
        
        // All rows, parents and children, are inserted in one accessDb call, and the row ids
        // InsertLogic returns are dropped.
        dbAccessTemplate.accessDb(this.database,
                new InsertLogic(insertInfos.toArray(new InsertInfo[0])));
    }
    
    /**
     * 根据指定条件进行查询。<br>
     * 根据whereObjective中的非空字段构造where条件，并与查询辅助参数中的扩展条件以AND连接
     * 
     * @param distinct 是否去除结果结果中的重复行
     * @param whereObjective 查询条件信息对应的POJO对象，当此对象的字段为非空时，将字段拼接进入where语句
     * @param whereClass 查询条件信息对应的POJO，为null时使用whereObjective的类
     * @param columns  要查询的栏目
     * @param parameterObject  查询的辅助参数，包括排序、查询数量限制、扩展查询条件
     * @return 与where条件匹配的数据
     */
    <T> T[] query(final boolean distinct, final T whereObjective, final Class<T> whereClass, final String[] columns, final QueryAidParameter parameterObject)
    {
        // One of the two is needed to choose the mapping class; whereClass wins when both are
        // given.
        if (whereObjective == null && whereClass == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        Class<?> cls =
                whereClass == null ? whereObjective.getClass()
                        : whereClass;

        // Unchecked cast: ResultsetProcessor builds instances of this class, so whereClass must be
        // the class the rows are meant to become.
        final Class<T> newCls = (Class<T>)cls;

        // This overload maps without a tableKey, so the class's default table is queried.
        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(cls);

        WhereObject out = getSqlBuilder().buildWhereInfo(whereObjective, ormapInfo, getTypeValueConvertor());

        final String tableName = ormapInfo.getTableName();
        // The columns argument holds field names; ORMUtils maps them to column names for the
        // SELECT list.
        final String[] newColumns = ORMUtils.mappingColumnByField(columns, ormapInfo);
        // Object conditions and the extra where part from parameterObject are joined by
        // arrangeWherePart; null means no WHERE at all.
        final String whereClause = arrangeWherePart(out, parameterObject);
        final String[] whereArgs = arrangeWhereArgValues(out, parameterObject);

        return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<T[]>()
        {
            @Override
            public T[] doAccessLogic(SQLiteDatabase database)
            {
                Cursor cursor = null;
                try
                {
                    // parameterObject must be non-null, since group by, having, order by and limit
                    // are read from it here as well as in the where helpers.
                    cursor =
                            database.query(distinct, tableName, newColumns, whereClause, whereArgs,
                                    parameterObject.getGroupBy(), parameterObject.getHaving(), parameterObject
                                            .getOrderBy(), parameterObject.getLimit());

                    // Rows are turned into objects while the cursor is still open; the finally
                    // block closes it only after processCursor has returned.
                    ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
                    return rsetProcessor.processCursor(ormapInfo, newCls);
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

            }
        });
    }

    /**
     * 根据指定条件进行查询。<br>
     * 根据whereObjective中的非空字段构造where条件，并与查询辅助参数中的扩展条件以AND连接
     * 
     * @param distinct 是否去除结果结果中的重复行
     * @param whereObjective 查询条件信息对应的POJO对象，当此对象的字段为非空时，将字段拼接进入where语句
     * @param whereClass 查询条件信息对应的POJO，为null时使用whereObjective的类
     * @param columns  要查询的栏目
     * @param parameterObject  查询的辅助参数，包括排序、查询数量限制、扩展查询条件
     * @param tableKey 指定的查询表
     * @return 与where条件匹配的数据
     */
    <T> T[] query(final boolean distinct, final T whereObjective, final Class<T> whereClass, final String[] columns, final QueryAidParameter parameterObject, final String tableKey)
    {
        if (whereObjective == null && whereClass == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        Class<?> cls =
                whereClass == null ? whereObjective.getClass()
                        : whereClass;

        final Class<T> newCls = (Class<T>)cls;

        // Same as the overload above, except that tableKey picks which of the class's mapped
        // tables is queried.
        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(cls, tableKey);

        WhereObject out = getSqlBuilder().buildWhereInfo(whereObjective, ormapInfo, getTypeValueConvertor());

        final String tableName = ormapInfo.getTableName();
        final String[] newColumns = ORMUtils.mappingColumnByField(columns, ormapInfo);
        final String whereClause = arrangeWherePart(out, parameterObject);
        final String[] whereArgs = arrangeWhereArgValues(out, parameterObject);

        return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<T[]>()
        {
            @Override
            public T[] doAccessLogic(SQLiteDatabase database)
            {
                Cursor cursor = null;
                try
                {
                    cursor =
                            database.query(distinct, tableName, newColumns, whereClause, whereArgs,
                                    parameterObject.getGroupBy(), parameterObject.getHaving(), parameterObject
                                            .getOrderBy(), parameterObject.getLimit());

                    // Conversion finishes before the finally block closes the cursor.
                    ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
                    return rsetProcessor.processCursor(ormapInfo, newCls);
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

            }
        });
    }
    
    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。
     * 当whereObjective为空时，等同于表的全字段查询
     * 
     * @param whereObjective 查询条件对象，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @return 查询结果对象数组
     */
    <T> T[] query(T whereObjective, Class<T> whereClass)
    {
        // The cast resolves the overload against query(T, Class<T>, String tableKey), and a null
        // field list selects all columns.
        return query(whereObjective, whereClass, (String[])null);
    }

    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。
     * 当whereObjective为空时，等同于表的全字段查询
     *
     * @param whereObjective 查询条件对象，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @param tableKey 查询条件信息对应的POJO类对应的表
     * @return 查询结果对象数组
     */
    <T> T[] query(T whereObjective, Class<T> whereClass, String tableKey)
    {
        // Passes a null field list so every column is read from the table chosen by tableKey.
        return query(whereObjective, whereClass, (String[])null, tableKey);
    }
    
    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。
     * 当whereObjective为空时，等同于表的全字段查询
     * 
     * @param whereObjective 查询条件，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @param withFieldNames 用于指定要查询的字段名，如果该值为空，表示查询所有字段
     * @return 查询结果对象数组
     */
    <T> T[] query(T whereObjective, Class<T> whereClass, String[] withFieldNames)
    {
        // A fresh QueryAidParameter carries the default extra where part, grouping, ordering and
        // limit, and distinct is false.
        return query(false, whereObjective, whereClass, withFieldNames, new QueryAidParameter());
    }

    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。
     * 当whereObjective为空时，等同于表的全字段查询
     *
     * @param whereObjective 查询条件，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @param withFieldNames 用于指定要查询的字段名，如果该值为空，表示查询所有字段
     * @param tableKey 查询条件信息对应的POJO类对应的表
     * @return 查询结果对象数组
     */
    <T> T[] query(T whereObjective, Class<T> whereClass, String[] withFieldNames, String tableKey)
    {
        // Same defaults as above, but the table is taken from tableKey.
        return query(false, whereObjective, whereClass, withFieldNames, new QueryAidParameter(), tableKey);
    }

    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。此方法额外加载关联对象的数据
     *
     * @param whereObjective 查询条件，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @param queryFieldNames 用于指定要查询的字段名
     * @return 查询结果对象数组
     */
    <T> T[] queryByConditionCascade(final Class<T> whereClass, final T whereObjective, String[] queryFieldNames)
    {
        // A null table map lets SQLBuilder use each class's default table.
        return queryByConditionCascade(whereClass, whereObjective, queryFieldNames, null);
    }

    /**
     * 根据指定条件进行查询。<br>
     * 此方法中，每个字段是选取与whereObjective中非空字段对应的字段，各字段之间的关系为AND。此方法额外加载关联对象的数据
     *
     * @param whereObjective 查询条件，其非空字段将拼接入where子句中（多字段以AND的方式连接）
     * @param whereClass 查询条件信息对应的POJO类对象
     * @param queryFieldNames 用于指定要查询的字段名
     * @param tableMap 指定的查询表集合
     * @return 查询结果对象数组
     */
    <T> T[] queryByConditionCascade(final Class<T> whereClass, final T whereObjective, String[] queryFieldNames, Map<Class<?>, String> tableMap)
    {
        // Both can be null only together; otherwise SQLBuilder works from whereClass and the
        // non-null fields of whereObjective.
        if (whereObjective == null && whereClass == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        // SQLBuilder builds a joined query over the class and its associations; a null result
        // means nothing can be queried and the method returns null without database access.
        final QuerySql querySql =
                getSqlBuilder().buildCascadeQuerySqlByCondition(whereClass, queryFieldNames, whereObjective,
                        getTypeValueConvertor(), tableMap);

        if (querySql != null)
        {
            return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<T[]>()
            {
                @Override
                public T[] doAccessLogic(SQLiteDatabase database)
                {
                    Cursor cursor = null;
                    try
                    {
                        // combineSqlFragment returns null when the parts cannot be assembled, and
                        // the query is then skipped with a null result.
                        String sql = querySql.combineSqlFragment();
                        if (null == sql)
                        {
                            return null;
                        }

                        // Goes through this class's rawQuery, which makes a second accessDb call
                        // using the database field rather than the callback's argument; the cursor
                        // is still closed in the finally block here.
                        cursor = rawQuery(sql, querySql.whereObject.whereArgValues);

                        ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
                        // processCursorCascade uses the mapper, the selected column list and the
                        // table map to rebuild each object with its associated objects.
                        return rsetProcessor.processCursorCascade(getOrMapper(), whereClass, querySql.queryColumns, tableMap);
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            });
        }
        else
        {
            return null;
        }
    }

    /**
     * 根据指定的概要信息中的主键进行查询
     * 
     * @param clazz
     *            对表的主键进行定义的POJO类，即根据哪个POJO类中定义的map信息进行处理
     * @param primaryKeyValue
     *            主键值
     * @return 查询到的对象，不存在时返回null
     */
    <T> T queryByPk(final Class<T> clazz, Object primaryKeyValue)
    {
        // A null tableKey selects the default table for clazz.
        return queryByPk(clazz, primaryKeyValue, null);
    }

    /**
     * 根据指定的概要信息中的主键进行查询
     *
     * @param clazz
     *            对表的主键进行定义的POJO类，即根据哪个POJO类中定义的map信息进行处理
     * @param primaryKeyValue
     *            主键值
     * @param tableKey 指定的查询表
     * @return 查询到的对象，不存在时返回null
     */
    <T> T queryByPk(final Class<T> clazz, Object primaryKeyValue, final String tableKey)
    {
        // A null key is rejected instead of being turned into a string.
        if (clazz == null || primaryKeyValue == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(clazz, tableKey);

        String idValueStr = primaryKeyValue.toString();
        //生成where语句
        final WhereObject whereObject = getSqlBuilder().buildPkWhereInfo(idValueStr, ormapInfo);
        final String tableName = ormapInfo.getTableName();
        return dbAccessTemplate.accessDb(database, new IDBAccessLogic<T>()
        {
            @Override
            public T doAccessLogic(SQLiteDatabase database)
            {
                Cursor cursor = null;
                try
                {
                    // A null column list selects every column, and no grouping, having or ordering
                    // is applied.
                    cursor =
                            database.query(tableName, null, whereObject.whereArg, whereObject.whereArgValues, null,
                                    null, null);

                    ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
                    T[] pojos = rsetProcessor.processCursor(ormapInfo, clazz);

                    // No matching row yields null; if several rows match, only the first converted
                    // object is returned.
                    if(pojos==null || pojos.length==0)
                    {
                        return null;
                    }

                    return pojos[0];
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * 根据主键查询表内记录，重复的主键值会被过滤
     * 
     * @param clazz
     *            进行主键定义的POJO
     * @param primaryKeys
     *            主键值
     * @return 查询结果数组
     */
    <T> T[] queryByPks(final Class<T> clazz, final Object[] primaryKeys)
    {
        return queryByPks(clazz, primaryKeys, null);
    }

    <T> T[] queryByPks(final Class<T> clazz, final Object[] primaryKeys, final String tableKey)
    {
        // Unlike queryByPksCascade, an empty key array throws here instead of returning null.
        if (clazz == null || primaryKeys == null || primaryKeys.length == 0)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        final ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(clazz, tableKey);

        // Nulls and repeated keys are removed first; if nothing is left, null is returned without
        // a query.
        Object[] pks = this.filtPks(primaryKeys);

        if (pks.length == 0)
        {
            return null;
        }

        // Keys are bound as strings, so each is converted with ObjectUtils.arrayToString.
        String[] pkStrs = ObjectUtils.arrayToString(pks);

        // The class is mapped to tableKey so SQLBuilder queries the same table as the mapping
        // above; a null tableKey is stored as null.
        Map<Class<?>, String> tableMap = new HashMap<Class<?>, String>();
        tableMap.put(clazz, tableKey);

        // Passing null for the field names leaves the column choice to SQLBuilder.
        final QuerySql querySql = getSqlBuilder().buildCascadeQuerySqlByPks(clazz, null, pkStrs, tableMap);

        if (querySql != null)
        {
            return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<T[]>()
            {
                @Override
                public T[] doAccessLogic(SQLiteDatabase database)
                {
                    Cursor cursor = null;
                    try
                    {
                        // Same null check as the cascade variants: an SQL text that cannot be
                        // combined ends the query with null.
                        String sql = querySql.combineSqlFragment();
                        // 当sql根据传入参数无法组合进行时，直接返回null
                        if (null == sql)
                        {
                            return null;
                        }

                        // Here the callback's own database runs the query, not this class's
                        // rawQuery.
                        cursor = database.rawQuery(sql, querySql.whereObject.whereArgValues);

                        ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());

                        // Rows are converted with the plain mapping, so associated objects are not
                        // loaded.
                        return rsetProcessor.processCursor(ormapInfo, clazz);
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            });
        }
        else
        {
            return null;
        }
    }

    /**
     * 根据主键查询表内记录，重复的主键值会被过滤，加载关联对象的数据
     *
     * @param whereClass
     *            进行主键定义的POJO
     * @param primaryKeys
     *            主键值
     * @param queryFieldNames 用于指定要查询的字段名
     * @return 查询结果数组
     */
    <T> T[] queryByPksCascade(final Class<T> whereClass, final Object[] primaryKeys, String[] queryFieldNames)
    {
        // A null table map lets SQLBuilder use each class's default table.
        return queryByPksCascade(whereClass, primaryKeys, queryFieldNames, null);
    }

    /**
     * 根据主键查询表内记录，重复的主键值会被过滤，加载指定关联表的数据
     *
     * @param whereClass
     *            进行主键定义的POJO
     * @param primaryKeys
     *            主键值
     * @param queryFieldNames 用于指定要查询的字段名
     * @param tableMap 指定的查询表集合
     * @return 查询结果数组
     */
    <T> T[] queryByPksCascade(final Class<T> whereClass, final Object[] primaryKeys, String[] queryFieldNames, final Map<Class<?>, String> tableMap)
    {
        // A null key array throws, while an empty one or one holding only nulls gives null after
        // filtering.
        if (whereClass == null || primaryKeys == null)
        {
            throw new IllegalArgumentException("paramter error.");
        }

        Object[] pks = this.filtPks(primaryKeys);

        if(pks.length == 0)
        {
            return null;
        }

        String[] pkStrs = ObjectUtils.arrayToString(pks);

        // The table map is handed to SQLBuilder and later to processCursorCascade, so both agree
        // on which tables are read.
        final QuerySql querySql = getSqlBuilder().buildCascadeQuerySqlByPks(whereClass, queryFieldNames, pkStrs, tableMap);

        if(querySql!=null)
        {
            return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<T[]>()
            {
                @Override
                public T[] doAccessLogic(SQLiteDatabase database)
                {
                    Cursor cursor = null;
                    try
                    {
                        String sql = querySql.combineSqlFragment();
                        if(null == sql)
                        {
                            return null;
                        }

                        // As in queryByConditionCascade, the cursor comes from this class's
                        // rawQuery and is closed in the finally block below.
                        cursor = rawQuery(sql, querySql.whereObject.whereArgValues);

                        ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
                        return rsetProcessor.processCursorCascade(getOrMapper(), whereClass, querySql.queryColumns, tableMap);
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            });
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 根据指定的查询语句输出查询结果，用于一些复杂的查询，比如将多个表的数据合并到一个保存
     * 
     * @param resultClass
     *            查询结果对应的POJO类
     * @param sql
     *            查询语句，必须以select开头并包含from
     * @param selectionArgs
     *            sql语句中的预编译参数的值
     * @return 查询结果的集合
     */
    <T> T[] rawQuery(final Class<T> resultClass, final String sql, final String[] selectionArgs)
    {
        // The cursor is opened inside accessDb, read outside the callback, and closed in the
        // finally block whether conversion succeeds or fails.
        Cursor cursor = null;
        try
        {
            cursor = dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<Cursor>()
            {
                
                @Override
                public Cursor doAccessLogic(SQLiteDatabase database)
                {
                    return database.rawQuery(sql, selectionArgs);
                }
            });
            
            ResultsetProcessor rsetProcessor = new ResultsetProcessor(cursor, getTypeValueConvertor());
            // Result columns are matched to fields through resultClass's default mapping, so the
            // SELECT should use that class's column names.
            ORMapInfo ormapInfo = this.getOrMapper().generateColumnMap(resultClass);
            return rsetProcessor.processCursor(ormapInfo, resultClass);
        }
        finally
        {
            
            if (cursor != null)
            {
                cursor.close();
            }
        }
        
    }
    
    /**
     * 根据指定的查询语句输出查询结果，用于一些复杂的查询，比如将多个表的数据合并到一个保存
     * 
     * @param sql
     *            查询语句，必须以select开头并包含from
     * @param selectionArgs
     *            sql语句中的预编译参数的值
     * @return 查询处理后Cursor对象，需要调用者进行关闭操作
     */
    Cursor rawQuery(final String sql, final String[] selectionArgs)
    {
        // The returned cursor stays open; every caller, including the cascade queries in this
        // class, must close it.
        return dbAccessTemplate.accessDb(this.database, new IDBAccessLogic<Cursor>()
        {
            
            @Override
            public Cursor doAccessLogic(SQLiteDatabase database)
            {
                return database.rawQuery(sql, selectionArgs);
            }
        });
    }
    
    /**
     * @param database
     *            SQliteDatabase
     */
    void setDatabase(SQLiteDatabase database)
    {
        // Changing the database affects every later operation, since each one reads the field when
        // it calls accessDb.
        this.database = database;
    }
    
    /**
     * @param orMapper
     *            IORMapper
     */
    void setOrMapper(IORMapper orMapper)
    {
        // Does not rebuild an SQL builder that already exists, so it should be called before the
        // first SQL-building operation.
        this.orMapper = orMapper;
    }
    
    /**
     * @param typeValueConvertor
     *            转换器
     */
    void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor)
    {
        // Replaces the converter for all later conversions in this delegator.
        this.typeValueConvertor = typeValueConvertor;
    }
    
    /**
     * 按照whereObject中非空字段进行查询参数拼接，然后将updObject中所有非空的field取值，并更新到查询结果中
     * 
     * @param updObject
     *            更新值对应的POJO
     * @param whereObject
     *            更新值对应的条件对象，该对象中的字段的非空值被拼接更新语句中
     * @return 更新的数据库行数
     */
    int update(final Object updObject, final Object whereObject)
    {
        // The cast selects the nullFieldNames overload, so no fields are forced to null and the
        // default table is used.
        return update(updObject, whereObject, (String[])null);
    }

    /**
     * 按照whereObject中非空字段进行查询参数拼接，然后将updObject中所有非空的field取值，并更新到查询结果中
     *
     * @param updObject
     *            更新值对应的POJO
     * @param whereObject
     *            更新值对应的条件对象，该对象中的字段的非空值被拼接更新语句中
     * @param tableKey
     *            指定的表
     * @return 更新的数据库行数
     */
    int update(final Object updObject, final Object whereObject, String tableKey)
    {
        // No fields are forced to null; tableKey chooses the table.
        return update(updObject, whereObject, null, tableKey);
    }

    /**
     * 按照whereObject中非空字段进行查询参数拼接，然后将updObject中所有非空的field取值，并更新到查询结果中
     * 
     * @param updObject
     *            更新值对应的POJO
     * @param whereObject
     *            更新值对应的条件对象，该对象中的字段的非空值被拼接更新语句中
     * @param nullFieldNames
     *            指定更新值中要需要更新为null的字段名
     * @return 更新的数据库行数
     */
    int update(final Object updObject, final Object whereObject, final String[] nullFieldNames)
    {
        return update(updObject, whereObject, nullFieldNames, null);
    }

    /**
     * 按照whereObject中非空字段进行查询参数拼接，然后将updObject中所有非空的field取值，并更新到查询结果中
     *
     * @param updObject
     *            更新值对应的POJO
     * @param whereObject
     *            更新值对应的条件对象，该对象中的字段的非空值被拼接更新语句中
     * @param nullFieldNames
     *            指定更新值中要需要更新为null的字段名
     * @param tableKey
     *            指定的表
     * @return 更新的数据库行数
     */
    int update(final Object updObject, final Object whereObject, final String[] nullFieldNames, final String tableKey)
    {
        // A null update object returns 0 without touching the database.
        if (updObject == null)
        {
            return 0;
        }

        // generate db table update orm info
        Class<?> cls = updObject.getClass();
        // Only updObject's class is mapped; the fields of whereObject are read through this same
        // mapping.
        ORMapInfo ormapInfo = getOrMapper().generateColumnMap(cls, tableKey);

        // encapsulate update values pair
        ContentValues updValues = generateContentValues(updObject, ormapInfo, null, nullFieldNames);

        //generate where clause
        WhereObject where = getSqlBuilder().buildWhereInfo(whereObject, ormapInfo, getTypeValueConvertor());
        // The SET values hold every mapped field of updObject that is non-null, plus the fields
        // listed in nullFieldNames; the primary key is not excluded here, unlike updateByPk.
        UpdateInfo updateInfo =
                createUpdateInfo(ormapInfo.getTableName(), updValues, where.whereArg, where.whereArgValues);

        // UpdateTableLogic returns the rows changed by this one update statement.
        return dbAccessTemplate.accessDb(this.database,
                new UpdateTableLogic(new UpdateInfo[]{updateInfo}));
    }

    
    /**
     * 将参数直接传入SQL进行更新操作
     * 
     * @param tableName
     *            表名
     * @param updateValueMapping
     *            更新值对应的mapping
     * @param whereArg
     *            更新值对应的条件占位符“?”所在的字段，如"name = ? and height = ?"
     * @param whereArgValues
     *            更新值对应的条件占位符“?”所在的字段的值，其一一对应whereArg参数中的占位符
     * @return 更新的数据库行数
     */
    int update(final String tableName, final ContentValues updateValueMapping, final String whereArg, final String[] whereArgValues)
    {
        // Uses the given values and condition as they are, without any object mapping.
        UpdateInfo updateInfo =
                createUpdateInfo(tableName, updateValueMapping, whereArg, whereArgValues);
        
        return dbAccessTemplate.accessDb(this.database, new UpdateTableLogic(new UpdateInfo[]{updateInfo}));
    }
    
    /**
     * 按照POJO的主键更新表数据，主键以外的非空字段取值为更新内容
     * 
     * @param newObject
     *            含有映射参数的POJO
     * @return 更新成功的行数
     */
    int updateByPk(final Object newObject)
    {
        // A null tableKey updates the default table of the object's class.
        return updateByPk(newObject, null);
    }


    /**
     * 按照POJO的主键更新表数据，主键以外的非空字段取值为更新内容
     *
     * @param newObject
     *            含有映射参数的POJO
     * @param tableKey
     *            指定的表
     * @return 更新成功的行数
     */
    int updateByPk(final Object newObject, final String tableKey)
    {
        // A null object returns 0 without any database access.
        if (newObject == null)
        {
            return 0;
        }
        
        // generate db table update orm info
        Class<?> cls = newObject.getClass();
        // The primary key field name is passed as a filter, so the key never appears among the SET
        // values and only the other non-null fields are updated.
        ORMapInfo ormapInfo = getOrMapper().generateColumnMap(cls, tableKey);
        
        // encapsulate update values pair
        ContentValues updValues =
                generateContentValues(newObject, ormapInfo, new String[]{ormapInfo.getPrimaryKeyField()});
        
        // encapsulate where clause
        Object primaryKey = ORMUtils.getPkValue(newObject, ormapInfo);
        
        // Without a key value the row cannot be chosen, so the call fails instead of running an
        // unconditioned update.
        if(primaryKey == null)
        {
            throw new IllegalArgumentException("传入的参数不正确");
        }
        
        String idValueStr = primaryKey.toString();
        // The key is bound as its string form in the where clause SQLBuilder builds for the
        // primary key column.
        WhereObject where = getSqlBuilder().buildPkWhereInfo(idValueStr, ormapInfo);
        UpdateInfo updInfo =
                createUpdateInfo(ormapInfo.getTableName(), updValues, where.whereArg, where.whereArgValues);
        
        return dbAccessTemplate.accessDb(this.database,
                new UpdateTableLogic(new UpdateInfo[]{updInfo}));
    }
    
    /**
     * 按照各POJO的主键批量更新表数据，主键以外的非空字段取值为更新内容
     * 
     * @param newObjects
     *            含有映射参数的POJO
     * @return 更新成功的行数
     */
    int updateByPks(final Object[] newObjects)
    {
        // The cast selects the nullFieldNames overload, so no fields are forced to null.
        return updateByPks(newObjects, (String[])null);
    }

    /**
     * 按照各POJO的主键批量更新表数据，主键以外的非空字段取值为更新内容
     *
     * @param newObjects
     *            含有映射参数的POJO
     * @param tableKey
     *            指定的表
     * @return 更新成功的行数
     */
    int updateByPks(final Object[] newObjects, String tableKey)
    {
        return updateByPks(newObjects, (String[])null, tableKey);
    }

    /**
     * 按照各POJO的主键批量更新表数据，主键以外的非空字段取值为更新内容
     * 
     * @param nullFieldNames
     *            指定更新值中要更新为null的字段名集合
     * @param newObjects
     *            含有映射参数的POJO
     * @return 更新成功的行数
     */
    int updateByPks(final Object[] newObjects, final String[] nullFieldNames)
    {
        return updateByPks(newObjects, nullFieldNames, null);
    }

    /**
     * 按照各POJO的主键批量更新表数据，主键以外的非空字段取值为更新内容
     *
     * @param nullFieldNames
     *            指定更新值中要更新为null的字段名集合
     * @param newObjects
     *            含有映射参数的POJO
     * @param tableKey
     *            指定的表
     * @return 更新成功的行数
     */
    int updateByPks(final Object[] newObjects, final String[] nullFieldNames, String tableKey)
    {
        // Null or empty input returns 0 with no database access.
        if (newObjects == null || newObjects.length == 0)
        {
            return 0;
        }

        // One UpdateInfo per object, all run later in a single UpdateTableLogic.
        UpdateInfo[] updInfos = new UpdateInfo[newObjects.length];

        Object newObject = null;
        for (int i = 0; i < newObjects.length; i++)
        {
            // Each element must be non-null, because its runtime class picks the mapping, so one
            // batch may update several tables.
            newObject = newObjects[i];

            // generate db table update orm info
            Class<?> cls = newObject.getClass();
            ORMapInfo ormapInfo = getOrMapper().generateColumnMap(cls, tableKey);

            // encapsulate update values pair
            ContentValues updValues =
                    generateContentValues(newObject, ormapInfo, new String[]{ormapInfo.getPrimaryKeyField()}, nullFieldNames);

            // encapsulate where clause
            Object primaryKey = ORMUtils.getPkValue(newObject, ormapInfo);

            // Every UpdateInfo is built before accessDb is called, so an object without a key
            // stops the batch before any row is updated.
            if(primaryKey == null)
            {
                throw new IllegalArgumentException("传入的参数不正确");
            }

            String idValueStr = primaryKey.toString();
            WhereObject where = getSqlBuilder().buildPkWhereInfo(idValueStr, ormapInfo);

            updInfos[i] =
                    createUpdateInfo(ormapInfo.getTableName(), updValues, where.whereArg, where.whereArgValues);
        }

        // The result is the total over all statements, e.g. three objects of which two match give
        // 2.
        return dbAccessTemplate.accessDb(this.database, new UpdateTableLogic(updInfos));
    }

    /**
     * 根据查询扩展参数的完善where子句左边
     * @param parameterObject  扩展参数
     * @param out  自动拼接的where子句
     * @return 最终的where子句
     */
    private String  arrangeWherePart(WhereObject out, QueryAidParameter parameterObject)
    {
        // If only the extra part exists it is used without parentheses; if neither exists the
        // method returns null, so SQLite runs the statement with no WHERE.
        StringBuffer whereClause = new StringBuffer();
        if(out.whereArg!=null && out.whereArg.length()>0)
        {
            whereClause.append(out.whereArg);
        }

        if(parameterObject.getExtraWherePart()!=null && parameterObject.getExtraWherePart().length()>0)
        {
            if(whereClause.length() > 0)
            {
                // The parentheses keep an "or" inside either part from binding across the join: "a
                // = ? or b = ?" plus "c = ?" becomes "(a = ? or b = ?) and (c = ?)".
                whereClause.insert(0, "(").append(") and (")
                        .append(parameterObject.getExtraWherePart()).append(")");
            }
            else
            {
                whereClause.append(parameterObject.getExtraWherePart());
            }
        }

        if(whereClause.length() == 0)
        {
            return null;
        }
        else
        {
            return whereClause.toString();
        }
    }

    /**
     * 合并where子句右边的参数占位符
     * @param parameterObject 扩展参数
     * @param out 自动拼接的where子句
     * @return 最终的where子句的参数占位符
     */
    private String[] arrangeWhereArgValues(WhereObject out, QueryAidParameter parameterObject)
    {
        // The values line up with arrangeWherePart: object values first, extra values after,
        // matching the left-to-right order of the placeholders.
        List<String> whereArgValues = new ArrayList<String>();

        if(out.whereArgValues!=null)
        {
            whereArgValues.addAll(Arrays.asList(out.whereArgValues));
        }

        if(parameterObject.getExtraArgValues()!=null)
        {
            whereArgValues.addAll(Arrays.asList(parameterObject.getExtraArgValues()));
        }

        // null instead of an empty array when there are no values.
        return whereArgValues.isEmpty()?null:whereArgValues.toArray(new String[0]);
    }

    /**
     * 创建DeleteInfo对象
     * @param tableName 表名
     * @param whereArg 包含占位符"?"的条件
     * @param whereArgValues 针对占位符"?"的值
     * @return DeleteInfo对象
     */
    private DeleteInfo createDeleteInfo(String tableName, String whereArg, String[] whereArgValues)
    {
        // Holder for one DELETE; DeleteLogic reads these three fields.
        DeleteInfo info = new DeleteInfo();
        info.tableName = tableName;
        info.whereClause = whereArg;
        info.whereArgs = whereArgValues;

        return info;
    }

    /**
     * 生成InsertInfo对象
     * @param tableName 表名
     * @param values 待插入的表元素
     * @return InsertInfo对象
     */
    private InsertInfo createInsertInfo(String tableName, ContentValues values)
    {
        // Holder for one INSERT; InsertLogic skips it if the table name is blank.
        InsertInfo info = new InsertInfo();
        info.tableName = tableName;
        info.contentValues = values;

        return info;
    }

    /**
     * 创建UpdateInfo对象
     * @param table 表名
     * @param values 待更新的元素
     * @return UpdateInfo对象
     */
    private UpdateInfo createUpdateInfo(String table, ContentValues values, String whereArg, String[] whereArgValues)
    {
        // Holder for one UPDATE; UpdateTableLogic skips it if the table name is blank.
        UpdateInfo info = new UpdateInfo();
        info.tableName = table;
        info.contentValues = values;
        info.whereClause = whereArg;
        info.whereArgs = whereArgValues;

        return info;
    }

    /**
     * 填充InsertInfo对象，根据待插入对象以及其关联对象生成相应的表操作对象
     * @param newObject 待插入表中的Java对象
     * @param insertInfos 接收表元素信息的插入表对象集合
     * @param includeClasses 包含的Java对象对应的表
     * @param tableNames 级联更新的表集合
     * @throws NoSuchFieldException 字段找不到错误
     * @throws IllegalAccessException 非法访问
     * @throws InvocationTargetException 反射调用错误
     */
    private void fillInsertInfo(Object newObject, List<InsertInfo> insertInfos,
            List<Class<?>> includeClasses,final Map<Class<?>, String> tableNames) throws NoSuchFieldException, IllegalAccessException,
            InvocationTargetException
    {
        // Null children, as well as a null top-level object, add nothing.
        if (newObject == null)
        {
            return;
        }

        InsertInfo insertInfo = new InsertInfo();

        // generate db table insert orm info
        Class<?> cls = newObject.getClass();
        String tableKey = null;

        //若指定了级联更新的表，则取对应的表
        if(tableNames!=null)
        {
            // Classes missing from the map get a null tableKey and so their default table.
            tableKey = tableNames.get(cls);
        }
        ORMapInfo ormapInfo = getOrMapper().generateColumnMap(cls, tableKey);
        insertInfo.tableName = ormapInfo.getTableName();

        // insert into table value list
        insertInfo.contentValues = generateContentValues(newObject, ormapInfo);
        // The object's own row is added before its associated rows, so InsertLogic inserts parents
        // before children.
        insertInfos.add(insertInfo);

        // find associate java object
        Map<Class<?>, ORMapInfo.AssociateInfo> associateMap = ormapInfo.getAssociateInfo();
        Class<?> associateClass = null;
        Object associateValue = null;
        if (associateMap != null && !associateMap.isEmpty())
        {
            for (Entry<Class<?>, AssociateInfo> entry : associateMap.entrySet())
            {
                associateClass = entry.getKey();

                // A null include list follows every association; otherwise only associated classes
                // in the list are inserted.
                if(includeClasses!=null && !includeClasses.contains(associateClass))
                {
                    continue;
                }

                AssociateInfo associateInfo = entry.getValue();

                String associateFieldName = associateInfo.getField();
                // getDeclaredField looks only at the runtime class itself, so an association field
                // declared in a superclass throws NoSuchFieldException, which fillInsertInfos
                // wraps.
                Field associateField = cls.getDeclaredField(associateFieldName);
                Class<?> fieldTyple = associateField.getType();
                associateValue = ReflectUtils.getValue(newObject, associateFieldName);
                // The source value is read from the parent as it is at this moment and copied into
                // each child's target field, so child rows carry it as their link column.
                Object sourceValue = ReflectUtils.getValue(newObject, associateInfo.getSourceField());

                // The test matches a declared type of List itself or a supertype of it, and the
                // value is then treated as a List.
                if (fieldTyple.isAssignableFrom(List.class))
                {
                    // one to list
                    List<Object> associateList = (List<Object>)associateValue;
                    if (associateList == null || associateList.isEmpty())
                    {
                        continue;
                    }

                    for (int i = 0; i < associateList.size(); i++)
                    {
                        // The link value is set before recursing, so the child's ContentValues
                        // already contain it, and the child's own associations are followed in
                        // turn.
                        ReflectUtils.setValue(associateList.get(i), associateInfo.getTargetField(), sourceValue);

                        fillInsertInfo(associateList.get(i), insertInfos, includeClasses, tableNames);
                    }
                }
                else if (fieldTyple.isAssignableFrom(Collection.class) || fieldTyple.isArray()
                        || fieldTyple.isAssignableFrom(Map.class))
                {
                    // other collection, array or map types: do nothing
                    continue;
                }
                else
                {
                    // A missing one-to-one object is skipped, so no row is added for it.
                    if (associateValue == null)
                    {
                        continue;
                    }

                    // one to one
                    ReflectUtils.setValue(associateValue, associateInfo.getTargetField(), sourceValue);

                    fillInsertInfo(associateValue, insertInfos, includeClasses, tableNames);

                }
            }
        }
    }

    /**
     * 填充InsertInfo对象，根据待插入的Java对象数组生成相应的表操作对象
     * @param newObjects 待插入表中的Java元素数组
     * @param includeClasses 包含的Java对象对应的表
     * @param insertInfos 接收表元素信息的插入表对象集合
     * @param tableNames 级联更新的表集合
     */
    private void fillInsertInfos(Object[] newObjects, Class<?>[] includeClasses, List<InsertInfo> insertInfos,
                                 final Map<Class<?>, String> tableNames)
    {
        // Null or empty input adds nothing to insertInfos.
        if (newObjects == null || newObjects.length == 0)
        {
            return;
        }

        List<Class<?>> includeClassList = null;
        if(includeClasses!=null)
        {
            // A list is made only so fillInsertInfo can test membership with contains; null keeps
            // the meaning "include everything".
            includeClassList = Arrays.asList(includeClasses);
        }

        // traverse all objects field
        try
        {
            for (Object newObject : newObjects)
            {
                fillInsertInfo(newObject, insertInfos, includeClassList, tableNames);
            }
        }
        catch (Exception e)
        {
            // Any failure while walking objects, reflective or not, is rethrown as
            // POJOClassDefineException; this happens before accessDb, so nothing is inserted.
            throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
        }
    }


    /**
     * 过滤重复的主键值及空值，同一数组的主键值只保留一个
     *
     * @param primaryKeys 待过滤的主键值的数组
     * @return 过滤后只有各自一个值的主键值数组
     */
    private Object[] filtPks(Object[] primaryKeys)
    {
        // Duplicates are found with contains, which uses equals, and first-seen order is kept: [3,
        // null, 3, 5] gives [3, 5].
        List<Object> pks = new ArrayList<Object>();

        //过滤掉重复的主键值
        for(Object pk : primaryKeys)
        {
            if(pk!=null && !pks.contains(pk))
            {
                pks.add(pk);
            }
        }

        return pks.toArray(new Object[pks.size()]);
    }
    
    /**
     * 生成ContentValue ：即一个表数据
     * @param newObject 待生成的Java对象
     * @param ormapInfo Java对象对应的表
     * @return ContentValue对象
     */
    private ContentValues generateContentValues(final Object newObject, final ORMapInfo ormapInfo)
    {
        return generateContentValues(newObject, ormapInfo, null);
    }
    
    /**
     * 根据java对象生成表元素，并过滤不需要的主键
     * @param newObject 待转换的Java对象
     * @param ormapInfo 对应的数据表
     * @param filterPk 需要过滤掉的主键
     * @return 表元素
     */
    private ContentValues generateContentValues(final Object newObject,
            final ORMapInfo ormapInfo, final String[] filterPk)
    {
        return generateContentValues(newObject, ormapInfo, filterPk, null);
    }
    
    /**
     * 根据java对象生成表元素，并过滤不需要的主键
     * @param newObject 待转换的Java对象
     * @param ormapInfo 对应的数据表
     * @param filterPk 需要过滤掉的主键
     * @param nullFieldNames 指定为空的字段名集合
     * @return 表元素
     */
    private ContentValues generateContentValues(final Object newObject,
            final ORMapInfo ormapInfo, final String[] filterPk, final String[] nullFieldNames)
    {
        // Builds column values from the object's declared fields; fields whose names are in
        // filterPk are left out.
        ContentValues values = new ContentValues();
        
        // filterPk holds field names, such as the name from getPrimaryKeyField, not column names.
        List<String> pks =
                filterPk == null ? new ArrayList<String>() : Arrays.asList(filterPk);
        
        try
        {
            
            Class<?> cls = newObject.getClass();
            
            // getDeclaredFields returns only fields of the runtime class, so inherited fields are
            // not written.
            Field[] fields = cls.getDeclaredFields();
            
            Map<String, String> mapping = ormapInfo.getFieldColumnMap();
            
            String fieldName = null;
            Object fieldValue = null;
            
            for (Field field : fields)
            {
                // Static and final fields are never stored, whatever the mapping says.
                if (Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers()))
                {
                    continue;
                }
                
                fieldName = field.getName();
                if (pks.contains(fieldName))
                {
                    continue;
                }
                
                // access the field
                fieldValue = ReflectUtils.getGetter(field).invoke(newObject);
                
                // set valuePair
                String columnName = mapping.get(fieldName);
                
                // A field with no mapped column is skipped, although its getter has already been
                // called above.
                if (StringUtils.isBlank(columnName))
                {
                    continue;
                }
                
                // The converter receives the declared field type, so it can turn Java-only types
                // into a form putFieldValueIntoContentValues accepts.
                fieldValue =
                        getTypeValueConvertor().convertJavaValueToDBValue(fieldValue, field.getType());
                // Names forced to null are given as field names and are mapped to column names
                // here, since putFieldValueIntoContentValues compares by column name.
                putFieldValueIntoContentValues(values, fieldValue, columnName, ORMUtils.mappingColumnByField(nullFieldNames, ormapInfo));
            }
            
        }
        catch (IllegalAccessException e)
        {
            // Reflection failures from the getter call surface as POJOClassDefineException, as in
            // fillInsertInfos.
            throw new POJOClassDefineException("Class is defined error.", e);
        }
        catch (InvocationTargetException e)
        {
            throw new POJOClassDefineException("Class is defined error.", e);
        }
        
        return values;
    }
    
    /**
     * 生成删除表结构的SQL语句
     * @param cls 表对应的Java对象
     * @return SQL语句
     */
    private List<String> generateDropSql(final Class<?> cls)
    {
        // A class can map to several tables; each table gets its own DROP statement, and blank
        // ones are left out.
        List<String> execSqls = new ArrayList<String>();
        
        ORMapInfo[] ormapInfos = getOrMapper().generateAllTableColumnMap(cls);
        
        for (ORMapInfo ormapInfo : ormapInfos)
        {
            String tableName = ormapInfo.getTableName();
            String sql = getSqlBuilder().buildDropSql(tableName);
            if (!StringUtils.isBlank(sql))
            {
                execSqls.add(sql);
            }
        }
        
        return execSqls;
    }

    /**
     * 获取sql生成器
     * @return 获取的sql生成器
     */
    private SQLBuilder getSqlBuilder()
    {
        // The builder is given the current mapper, so both resolve classes in the same way.
        if(this.sqlBuilder == null)
        {
            this.sqlBuilder = new SQLBuilder(getOrMapper());
        }

        return this.sqlBuilder;
    }
    
    /**
     * 将字段值放入content value对象
     * @param contentValues 用于接收字段值的ContentValues
     * @param fieldValue 字段值
     * @param columnName 字段对应的列名称
     * @param nullColumnNames 指定为空的字段名数组
     */
    private void putFieldValueIntoContentValues(ContentValues contentValues,
            Object fieldValue, String columnName, String[] nullColumnNames)
    {
        // nullColumnNames holds column names; null means no column is ever forced to null.
        List<String> nullColumnNameList = null;
        if(nullColumnNames!=null)
        {
            nullColumnNameList = Arrays.asList(nullColumnNames);
        }

        // A null value puts nothing unless its column is listed, so an insert leaves that column
        // at its default and an update leaves it unchanged.
        if (null == fieldValue)
        {
            if(nullColumnNameList!=null && nullColumnNameList.contains(columnName))
            {
                contentValues.putNull(columnName);
            }
        }
        else if (ObjectUtils.isBoolean(fieldValue))
        {
            // The checks run in this order, and a value whose type none of them matches is not
            // put, so its column is left out.
            contentValues.put(columnName, (Boolean)fieldValue);
        }
        else if (ObjectUtils.isByteType(fieldValue))
        {
            contentValues.put(columnName, (Byte)fieldValue);
        }
        else if (ObjectUtils.isDouble(fieldValue))
        {
            contentValues.put(columnName, (Double)fieldValue);
        }
        else if (ObjectUtils.isFloat(fieldValue))
        {
            contentValues.put(columnName, (Float)fieldValue);
        }
        else if (ObjectUtils.isInteger(fieldValue))
        {
            contentValues.put(columnName, (Integer)fieldValue);
        }
        else if (ObjectUtils.isLong(fieldValue))
        {
            contentValues.put(columnName, (Long)fieldValue);
        }
        else if (fieldValue instanceof String)
        {
            contentValues.put(columnName, (String)fieldValue);
        }
        else if (fieldValue.getClass() == byte[].class)
        {
            contentValues.put(columnName, (byte[])fieldValue);
        }
        else if (fieldValue.getClass() == Byte[].class)
        {
            // A boxed byte array is unboxed element by element because ContentValues accepts only
            // byte[]; every element must be non-null to unbox.
            Byte[] boxedBytes = (Byte[])fieldValue;
            byte[] bytes = new byte[boxedBytes.length];
            for (int i = 0; i < boxedBytes.length; i++)
            {
                bytes[i] = boxedBytes[i];
            }
            contentValues.put(columnName, bytes);
        }
    }

    /**
     * 执行SQL语句的逻辑
     * 
     */
    private class ExecSQLLogic implements IDBAccessLogic<Void>
    {
        /**
         * Statements to run, in order, inside one accessDb call.
         */
        private String[] execSqls;
        
        ExecSQLLogic(String[] execSqls)
        {
            this.execSqls = execSqls;
        }
        
        @Override
        public Void doAccessLogic(SQLiteDatabase database)
        {
            // Blank statements are skipped; if execSQL throws, the statements after it are not run
            // by this callback.
            for (String sql : execSqls)
            {
                if (!StringUtils.isBlank(sql))
                {
                    database.execSQL(sql);
                }
            }
            
            return null;
        }
        
    }
    
    /**
     * 插入记录逻辑
     */
    private class InsertLogic implements IDBAccessLogic<long[]>
    {
        /**
         * 插入对象
         */
        InsertInfo[] insertInfos;
        
        /**
         * @param insertInfos
         *            InsertInfo
         */
        public InsertLogic(InsertInfo[] insertInfos)
        {
            this.insertInfos = insertInfos;
        }
        
        @Override
        public long[] doAccessLogic(SQLiteDatabase database)
        {
            long[] rowIds;
            
            // A null array gives a null result; otherwise each row id sits at the index of its
            // InsertInfo.
            if (insertInfos == null)
            {
                rowIds = null;
            }
            else
            {
                rowIds = new long[insertInfos.length];
                InsertInfo insertInfo = null;
                for (int i = 0; i < insertInfos.length; i++)
                {
                    insertInfo = insertInfos[i];
                    
                    // A blank table name leaves that slot at 0; database.insert reports -1 when a
                    // row cannot be inserted.
                    if (!StringUtils.isBlank(insertInfo.tableName))
                    {
                        rowIds[i] =
                                database.insert(insertInfo.tableName, null, insertInfo.contentValues);
                    }
                }
            }
            
            return rowIds;
        }
    }
    
    /**
     * 批量更新逻辑
     */
    private class UpdateTableLogic implements IDBAccessLogic<Integer>
    {
        /**
         * 待更新项
         */
        UpdateInfo[] updateInfos;
        
        /**
         * @param editTable
         *            paramter
         */
        UpdateTableLogic(UpdateInfo[] editTable)
        {
            this.updateInfos = editTable;
        }
        
        @Override
        public Integer doAccessLogic(SQLiteDatabase database)
        {
            Integer rowNum;
            // A null array counts as 0 rows; null entries and blank table names are skipped, and
            // the rest are summed.
            if (updateInfos == null)
            {
                rowNum = 0;
            }
            else
            {
                int affectRows = 0;
                for (UpdateInfo updateInfo : updateInfos)
                {
                    if (updateInfo == null || StringUtils.isBlank(updateInfo.tableName))
                    {
                        continue;
                    }
                    
                    affectRows += database.update(updateInfo.tableName,
                            updateInfo.contentValues, updateInfo.whereClause,
                            updateInfo.whereArgs);
                }

                rowNum = Integer.valueOf(affectRows);
            }
            
            return rowNum;
        }
        
    }
    
    /**
     * 表更新对象
     */
    static class UpdateInfo
    {
        /**
         * 待更新的表名
         */
        String tableName;
        
        /**
         * 更新的where子句，不包含where关键字
         */
        String whereClause;
        
        /**
         * whereClause中的占位符对应的值
         */
        String[] whereArgs;
        
        /**
         * 表元素
         */
        ContentValues contentValues;
        
    }
    
    /**
     * 删除记录逻辑
     */
    private class DeleteLogic implements IDBAccessLogic<Integer>
    {
        /**
         * 待删除项
         */
        DeleteInfo[] delInfos;
        
        /**
         * @param delInfos
         *            DeleteInfo
         */
        DeleteLogic(DeleteInfo[] delInfos)
        {
            this.delInfos = delInfos;
        }
        
        @Override
        public Integer doAccessLogic(SQLiteDatabase database)
        {
            Integer rowNum;
            // A null array gives 0; null entries are skipped and the counts of the rest are
            // summed.
            if (delInfos == null)
            {
                rowNum = 0;
            }
            else
            {
                int affectRows = 0;
                for (DeleteInfo delInfo : delInfos)
                {
                    if (delInfo == null)
                    {
                        continue;
                    }
                    
                    // Unlike UpdateTableLogic, a blank table name is not checked here and goes
                    // straight to database.delete.
                    affectRows += database.delete(delInfo.tableName, delInfo.whereClause, delInfo.whereArgs);
                }

                rowNum = Integer.valueOf(affectRows);
            }
            
            return rowNum;
        }
    }
    
    /**
     * 插入数据的信息
     */
    static class InsertInfo
    {
        /**
         * 表名
         */
        String tableName;
        
        /**
         * 插入值
         */
        ContentValues contentValues;
        
    }
    
    /**
     * 删除数据的信息
     */
    static class DeleteInfo
    {
        /**
         * 表名
         */
        String tableName;
        
        /**
         * 执行子句
         */
        String whereClause;
        
        /**
         * where子句的参数数组
         */
        String[] whereArgs;
    }
}
