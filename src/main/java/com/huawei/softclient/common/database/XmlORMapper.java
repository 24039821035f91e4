/*
 * Loads POJO-to-table mappings from an XML file in the Android assets once, while the object is
 * constructed, and then answers lookups from memory. The constructor calls initORMapInfo, which
 * opens the asset and runs parseXmlPull; any I/O, parse or class-loading failure is rethrown as
 * XmlDefineException, so a bad file makes construction fail. While parsing, each table element
 * starts a current ORMapInfo, and the primary, column and one-to-any elements after it are added
 * to that entry until the next table. Only the single-argument generateColumnMap returns data; the
 * other two interface methods throw UnsupportedOperationException.
 */
package com.huawei.softclient.common.database;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.huawei.softclient.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *<p>类名称：XmlORMapper</p>
 *
 *<p>类描述：利用XML的方式来表达POJO和数据库的映射关系</p>
 *
 */
public class XmlORMapper implements IORMapper {

    /**
     * Log tag, used only when closing the asset stream fails.
     */
    private static final String TAG = "=========XmlORMapper==========";
	
	/* ===============================================
	 *                           XML解析时需要的相关定义
	 * === begin === */
	static class ORMapperXSD {
		static final String ELEMENT_TABLES = "tables";
		static final String ELEMENT_TABLE = "table";
		static final String ELEMENT_PRIMARY = "primary";
		static final String ELEMENT_COLUMN = "column";
		static final String ELEMENT_ONETOANY = "one-to-any";

		static final String TABLE_ATTR_CLASS = "class";
		static final String TABLE_ATTR_NAME = "name";
		static final String PRIMARY_ATTR_FIELD = "field";
		/**
		 * column elements reuse these two PRIMARY_ATTR names, so primary and column elements both
		 * take field and columnName attributes.
		 */
		static final String PRIMARY_ATTR_COLUMNNAME = "columnName";
		static final String PRIMARY_ATTR_SEQUENCE = "sequence";
		static final String ONETOANY_ATTR_SOURCEFIELD = "sourceField";
		static final String ONETOANY_ATTR_TARGETCLASS = "targetClass";
		static final String ONETOANY_ATTR_TARGETFIELD = "targetField";
		static final String ONETOANY_ATTR_FIELD = "field";
	}
	/* === end === */

	/* ===============================================
	 * 以下的三个属性是为XML文件解析准备的
	 * === begin === */
	private Context context;
	private String configFileName;
	/**
	 * Filled only by parseXmlPull during construction and keyed by class; if a class appears in
	 * two table elements, the later one replaces the earlier.
	 */
	private Map<Class<?>, ORMapInfo> allInfos = new HashMap<Class<?>, ORMapInfo>();
	/* ====== end ====== */
	
	
	/**
	 * 构造函数
	 * @param context          Android项目上下文对象
	 * @param configFileName   XML的配置文件。该文件是在Android的assets目录下。
	 */
	public XmlORMapper(Context context, String configFileName){
		this.context = context;
		this.configFileName = configFileName;
		// Parsing runs here, so context must be non-null and the asset readable before the object
		// exists.
		this.initORMapInfo();
	}
	
	/*
	 * 从XML文件中读取POJO和数据库对照的信息
	 */
	private void initORMapInfo(){
		InputStream is = null;
		try {
			is = context.getAssets().open(configFileName);
			parseXmlPull(is);
		} catch (IOException e) {
			// ClassNotFoundException arises when a class or targetClass attribute names a class
			// that cannot be loaded.
			throw new XmlDefineException(e);
		} catch (XmlPullParserException e) {
			throw new XmlDefineException(e);
		} catch (ClassNotFoundException e) {
			throw new XmlDefineException(e);
		} finally {
			// A failed close is only logged, so it cannot replace an exception already thrown from
			// the try block or undo a finished parse.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				    Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/*
	 * 使用PULL方式来解析XML文件。
	 */
	private void parseXmlPull(InputStream is) throws XmlPullParserException, IOException, ClassNotFoundException
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		ORMapInfo oInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				String fieldName, columnName;
				// A tables element clears entries added earlier in the same document.
				if(name.equals(ORMapperXSD.ELEMENT_TABLES)){
					allInfos.clear();
				}
				else if (name.equals(ORMapperXSD.ELEMENT_TABLE)){
					// oInfo stays current until the next table element, so nesting is not checked;
					// a column placed after a second table belongs to that second table.
					oInfo = new ORMapInfo();
					Class<?> clazz = Class.forName(parser.getAttributeValue(null, ORMapperXSD.TABLE_ATTR_CLASS));
					String tableName = parser.getAttributeValue(null, ORMapperXSD.TABLE_ATTR_NAME);
					// A blank or missing name falls back to the simple class name, e.g. class
					// com.a.User gives table User.
					if (StringUtils.isBlank(tableName))
						tableName = clazz.getSimpleName();
					
					allInfos.put(clazz, oInfo);
					oInfo.setClazz(clazz);
					oInfo.setTableName(tableName);
				}
				else if (name.equals(ORMapperXSD.ELEMENT_PRIMARY)){
					// A primary element before any table element has no entry to attach to, so
					// parsing stops.
					if (oInfo == null)
						throw new XmlDefineException("xml config file is defined error.");
					fieldName = parser.getAttributeValue(null, ORMapperXSD.PRIMARY_ATTR_FIELD);				// 主键名称
					columnName = parser.getAttributeValue(null, ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);		// 主键所对应的列名
					if (StringUtils.isBlank(columnName))
						columnName = fieldName;
					String sequence = parser.getAttributeValue(null, ORMapperXSD.PRIMARY_ATTR_SEQUENCE);
					// Boolean.valueOf is true only for "true", ignoring case; a missing or other
					// value gives false.
					oInfo.setPkSequence(Boolean.valueOf(sequence));
					oInfo.setPrimaryKeyColumn(columnName);
					oInfo.setPrimaryKeyField(fieldName);
					// The key is stored in both name maps like any column, so lookups by field or
					// column also find it.
					oInfo.getFieldColumnMap().put(fieldName, columnName);
					oInfo.getColumnFieldMap().put(columnName, fieldName);
				}
				else if (name.equals(ORMapperXSD.ELEMENT_COLUMN)){
					if (oInfo == null)
						throw new XmlDefineException("xml config file is defined error.");
					fieldName = parser.getAttributeValue(null, ORMapperXSD.PRIMARY_ATTR_FIELD);				// 属性名称
					columnName = parser.getAttributeValue(null, ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);		// 属性所对应的列名
					// With columnName omitted, field "age" maps to column "age".
					if (StringUtils.isBlank(columnName))
						columnName = fieldName;
					oInfo.getFieldColumnMap().put(fieldName, columnName);
					oInfo.getColumnFieldMap().put(columnName, fieldName);
				}
				else if (name.equals(ORMapperXSD.ELEMENT_ONETOANY)){
					if (oInfo == null)
						throw new XmlDefineException("xml config file is defined error.");
					String sourceField = parser.getAttributeValue(null, ORMapperXSD.ONETOANY_ATTR_SOURCEFIELD);
					Class<?> targetClass = Class.forName(parser.getAttributeValue(null, ORMapperXSD.ONETOANY_ATTR_TARGETCLASS));
					String targetField = parser.getAttributeValue(null, ORMapperXSD.ONETOANY_ATTR_TARGETFIELD);
					String field = parser.getAttributeValue(null, ORMapperXSD.ONETOANY_ATTR_FIELD);
					ORMapInfo.AssociateInfo associateInfo = new ORMapInfo.AssociateInfo();
					associateInfo.setSourceField(sourceField);
					associateInfo.setTarget(targetClass);
					associateInfo.setTargetField(targetField);
					associateInfo.setField(field);
					// Keyed by target class, so a second one-to-any element with the same
					// targetClass in this table replaces the first.
					oInfo.getAssociateInfo().put(targetClass, associateInfo);
				}
			}
			eventType = parser.next();
		}
	}

	@Override
	public ORMapInfo generateColumnMap(Class<?> clazz) {
		// Returns null for a class that no table element named.
		return allInfos.get(clazz);
	}

	@Override
	public ORMapInfo generateColumnMap(Class<?> clazz, String tableName) {
		throw new UnsupportedOperationException("");
	}

	@Override
	public ORMapInfo[] generateAllTableColumnMap(Class<?> clazz) {
		throw new UnsupportedOperationException("");
	}
}
