/*
 * Builds a Java object tree from XML by reflection: the root element becomes a new instance of the
 * requested class, and each child element is bound to a field of the object being filled, found by
 * Element annotation name or else by field name. The parseXml overloads create one parser per
 * call. They drive either SAX callbacks through Handler2 or an XmlPullParser loop into the same
 * proxy, so both modes bind alike. The proxy tracks open element paths, the class bound at each
 * path and a stack of objects under construction. After each leaf value an XmlParseRule may abort,
 * yielding the partial result.
 */
package com.huawei.softclient.common.xml;

import android.util.Log;
import android.util.Xml;

import com.huawei.softclient.common.util.ReflectUtils;
import com.huawei.softclient.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlObjectParser<T> {

    /**
     * Picks the event source for parseXml; only SAX and PULL are dispatched, and DOM makes the
     * dispatching overloads throw UnsupportedOperationException.
     */
    public static enum XmlParserAlgorithm {
        /**
         * 基于DOM
         */
        DOM, // 暂时不支持DOM解析模式
        /**
         * 基于PULL
         */
        PULL,
        /**
         * 基于SAX
         */
        SAX;
    }

    private static final String TAG = "===========XmlObjectParser============";

    /**
     * 传入一个二进制流(温馨提示：如果是从网络获取，可以通过Http的setRequestProperty设置编码)，解析XML
     * 
     * @param xmlStream
     * @param clazz
     * @return
     */
    public static <RespType> RespType parseXml(InputStream xmlStream, Class<RespType> clazz) {
        // An InputStream with no algorithm is parsed with SAX, decoded as UTF-8, with no parse
        // rule.
        return parseXml(xmlStream, clazz, XmlParserAlgorithm.SAX);
    }

    public static <RespType> RespType parseXml(InputStream inputStream, Class<RespType> clazz,
            XmlParserAlgorithm parserAlgorithm) {
        return parseXml(inputStream, clazz, parserAlgorithm, null);
    }

    /**
     * Each call builds a fresh parser, so no binding state is shared between parses; a null rule
     * is later replaced by EmptyParseRule in getParseRule.
     */
    public static <RespType> RespType parseXml(InputStream inputStream, Class<RespType> clazz,
            XmlParserAlgorithm parserAlgorithm, XmlParseRule<RespType> parseRule) {
        XmlObjectParser<RespType> parser = new XmlObjectParser<RespType>(clazz);
        parser.setParseRule(parseRule);
        if (parserAlgorithm == XmlParserAlgorithm.SAX) {
            return parser.saxParseXml(inputStream);
        } else if (parserAlgorithm == XmlParserAlgorithm.PULL) {
            return parser.pullParseXml(inputStream);
        } else {
            throw new UnsupportedOperationException("目前只支持SAX解析和PULL解析");
        }
    }

    public static <RespType> RespType parseXml(InputStream inputStream, Class<RespType> clazz,
            XmlParseRule<RespType> parseRule) {
        // Supplying a rule without an algorithm selects PULL for streams, unlike the two-argument
        // stream overload which selects SAX.
        return parseXml(inputStream, clazz, XmlParserAlgorithm.PULL, parseRule);
    }

    /**
     * 没有给定默认编码，建议使用parseXml(InputStream xmlStream,Class<?> clazz)
     * 
     * @param xmlText
     * @param clazz
     * @return
     */
    public static <RespType> RespType parseXml(String xmlText, Class<RespType> clazz) {
        // Text input defaults to PULL, which reads it through a StringReader, so no byte decoding
        // takes place.
        return parseXml(xmlText, clazz, XmlParserAlgorithm.PULL);
    }

    public static <RespType> RespType parseXml(String xmlText, Class<RespType> clazz,
            XmlParserAlgorithm parserAlgorithm) {
        return parseXml(xmlText, clazz, parserAlgorithm, null);
    }

    public static <RespType> RespType parseXml(String xmlText, Class<RespType> clazz,
            XmlParserAlgorithm parserAlgorithm, XmlParseRule<RespType> parseRule) {
        XmlObjectParser<RespType> parser = new XmlObjectParser<RespType>(clazz);
        parser.setParseRule(parseRule);
        if (parserAlgorithm == XmlParserAlgorithm.SAX) {
            return parser.saxParseXml(xmlText);
        } else if (parserAlgorithm == XmlParserAlgorithm.PULL) {
            return parser.pullParseXml(xmlText);
        } else {
            throw new UnsupportedOperationException("目前只支持SAX解析和PULL解析");
        }
    }

    public static <RespType> RespType parseXml(String xmlText, Class<RespType> clazz,
            XmlParseRule<RespType> parseRule) {
        return parseXml(xmlText, clazz, XmlParserAlgorithm.PULL, parseRule);
    }

    /***
     * 先检查根据注解使用，有没有，再根据属性名字找Field
     * 
     * @param clazz
     * @param name
     * @return
     */
    private static Field getFieldByName(Class<?> clazz, String name) {
        // Annotation names take priority over plain field names: a field whose Element name
        // matches is chosen even when another field carries the element's name literally. Returns
        // null when neither search matches.
        List<Field[]> allFields = ReflectUtils.getDeclaredFieldsIncludeInherit(clazz);
        Field field = findFieldByAnno(allFields, name);
        if (field == null) {
            field = findFieldByName(allFields, name);
        }
        return field;
    }

    /**
     * 先检查根据注解使用，有没有
     * 
     * @param name
     * @return
     */
    private static Field findFieldByAnno(List<Field[]> allFields, String name) {
        // Walks every Field array in the order ReflectUtils returns them and returns the first
        // field whose Element annotation name equals the element name; fields without the
        // annotation are skipped.
        if (allFields != null) {
            Element elementAnno = null;
            for (Field[] declaredFields : allFields) {
                if (declaredFields != null) {
                    for (Field field : declaredFields) {
                        elementAnno = field.getAnnotation(Element.class);
                        if (elementAnno != null) {
                            if (name.equals(elementAnno.name())) {
                                return field;
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 再根据属性名字找，如果其他名字规则没有整出来，也就算了。
     * 
     * @param allFields
     * @param name
     * @return
     */
    private static Field findFieldByName(List<Field[]> allFields, String name) {
        // Compares the Java field name exactly, case included, with the element name; the first
        // match across all arrays wins.
        if (allFields != null) {
            for (Field[] declaredFields : allFields) {
                if (declaredFields != null) {
                    for (Field field : declaredFields) {
                        if (name.equals(field.getName())) {
                            return field;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Both lookup failures, a blank name and no matching field, end in IllegalArgumentException;
     * the one thrown inside the try is caught, logged and wrapped once more.
     */
    private static Method getGetter(Class<?> clazz, String fieldName) {
        if (StringUtils.isBlank(fieldName)) {
            throw new IllegalArgumentException("类没有被正确定义");
        }
        try {
            Field field = getFieldByName(clazz, fieldName);
            if (field == null) {
                throw new IllegalArgumentException("类没有被正确定义");
            }
            return ReflectUtils.getGetter(field);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
    }

    /**
     * Same resolution and error handling as getGetter, but returns the setter ReflectUtils pairs
     * with the field.
     */
    private static Method getSetter(Class<?> clazz, String fieldName) {
        if (StringUtils.isBlank(fieldName)) {
            throw new IllegalArgumentException("类没有被正确定义");
        }
        try {
            Field field = getFieldByName(clazz, fieldName);
            if (field == null) {
                throw new IllegalArgumentException("类没有被正确定义");
            }
            return ReflectUtils.getSetter(field);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
    }

    /**
     * Resolves the getter for the field bound to fieldName on the object's runtime class and calls
     * it with no arguments; reflection failures are logged and rethrown as
     * IllegalArgumentException.
     */
    private static Object getValue(Object obj, String fieldName) {
        Method getter = getGetter(obj.getClass(), fieldName);
        try {
            return getter.invoke(obj, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "类没有被正确定义", e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
    }

    /**
     * The value must already have a type the setter accepts; text and parseCompositeType convert
     * or create it before calling here.
     */
    private static void setValue(Object obj, String fieldName, Object value) {
        Method setter = getSetter(obj.getClass(), fieldName);
        try {
            setter.invoke(obj, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IllegalArgumentException("类没有被正确定义", e);
        }
    }

    /**
     * Event contract shared by both parsing modes: startDocument, then for each element
     * startElement, at most one text call and endElement in matching nesting order, then
     * endDocument; getResult is read after the events end.
     */
    interface XmlSimpleParserProxy<ResultType> {

        public void startDocument();

        /**
         * 
         * @param rootElement是不为空
         */
        public void startElement(String rootElement);

        public void text(String text);

        public void endElement(String rootElement);

        public void endDocument();

        public ResultType getResult();

        /**
         * Reports whether the element just started holds a single value, so the pull loop knows to
         * read its text at once; it must be asked right after startElement.
         */
        public boolean isLeafElement(String element);

    }

    /**
     * Stack of open element names, innermost last, whose dotted join is the key used by
     * ClassMapping.
     */
    static class PathStack extends LinkedList<String> {
        private static final long serialVersionUID = -939635977720843854L;

        static final String PATH_SEPARATE = ".";

        String peekElement() {
            return getLast();
        }

        String popElement() {
            return removeLast();
        }

        void pushElement(String element) {
            add(element);
        }

        /**
         * Joins names with dots and drops the trailing dot: for resp, item, name the path is
         * resp.item.name; an empty stack gives an empty string.
         */
        String getPath() {
            StringBuffer path = new StringBuffer();
            for (String ele : this) {
                path.append(ele);
                path.append(PATH_SEPARATE);
            }
            if (path.length() > 0) {
                path.deleteCharAt(path.length() - 1);
            }
            return path.toString();
        }

        /**
         * Same join without the innermost name: resp, item, name gives resp.item, and a
         * single-element stack gives an empty string.
         */
        String getParentPath() {
            StringBuffer path = new StringBuffer();
            for (int i = 0; i < this.size() - 1; i++) {
                path.append(get(i));
                path.append(PATH_SEPARATE);
            }
            if (path.length() > 0) {
                path.deleteCharAt(path.length() - 1);
            }
            return path.toString();
        }

    }

    /**
     * Maps dotted element paths to the class of the object being filled at that path; a null value
     * marks a path that pushed no object, such as a leaf field or an unbound collection. Lookups
     * use the current contents of the shared PathStack.
     */
    static class ClassMapping {
        private PathStack pathStack;
        private Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

        ClassMapping(PathStack pathStack) {
            this.pathStack = pathStack;
        }

        void clear() {
            classMap.clear();
        }

        Class<?> getCurrentClass() {
            return classMap.get(pathStack.getPath());
        }

        /**
         * Because HashMap.get returns null both for a missing path and for one mapped to null, a
         * leaf's path falls through to its parent's path, which yields the class that owns the
         * leaf's field.
         */
        Class<?> getCurrentOrParentClass() {
            Class<?> clazz = classMap.get(pathStack.getPath());
            if(clazz==null){
                clazz =classMap.get(pathStack.getParentPath());
            }
            return clazz;
        }

        boolean isEmpty() {
            return classMap.isEmpty();
        }

        void put(String path, Class<?> clazz) {
            classMap.put(path, clazz);
        }

        /**
         * Skipped when no PathStack was given, since no path could be computed.
         */
        void putCurrentClass(Class<?> clazz) {
            if (pathStack != null) {
                classMap.put(pathStack.getPath(), clazz);
            }
        }

        /**
         * Called when an element closes, so a later sibling with the same path starts out
         * unmapped.
         */
        Class<?> removeCurrentClass() {
            return classMap.remove(pathStack.getPath());
        }

    }

    /**
     * Class instantiated for the root element; it and every nested bound class need a no-argument
     * constructor for newInstance.
     */
    private Class<T> rootClazz;

    /**
     * Holds the binding state for a single parse; both modes create a new instance per parse, so
     * none of these fields outlive it.
     */
    private class SimpleSAXParserProxyImpl implements XmlSimpleParserProxy<T> {

        private T result;

        private String currEleName;

        /**
         * Set by startElement when the element maps to a String or primitive-like field or to an
         * item of a list of such values, and cleared once text has used it, so container text is
         * ignored.
         */
        private boolean leafElement = false;

        /**
         * Holds one object for each open path mapped to a non-null class, root at the bottom and
         * the object whose fields are being set on top.
         */
        private Stack<Object> objectStack = new Stack<Object>();

        private PathStack pathStack = new PathStack();

        private ClassMapping pathClassMap = new ClassMapping(pathStack);

        /**
         * Clears the per-parse maps; result is kept, so getResult still works afterwards.
         */
        @Override
        public void endDocument() {
            Log.i(TAG, "end document");
            pathClassMap.clear();
            objectStack.clear();
            currEleName = null;
        }

        /**
         * The mapping for the closing path must be checked before it is removed, so only elements
         * that pushed an object pop one; the path pops last so both lookups use the closing
         * element's path.
         */
        @Override
        public void endElement(String rootElement) {
            if (isMatchedCurrentClass()) {
                objectStack.pop();
            }
            pathClassMap.removeCurrentClass();
            if (pathStack.size() > 0) {
                pathStack.popElement();
            }
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public boolean isLeafElement(String element) {
            return leafElement;
        }

        @Override
        public void startDocument() {
            Log.i(TAG, "start document");
        }

        /**
         * Pushes the name first so every lookup below sees the new element's path, and resets the
         * leaf flag left by the previous element.
         */
        @Override
        public void startElement(String currEleName) {
            try {
                leafElement = false;
                this.currEleName = currEleName;
                pathStack.pushElement(currEleName);

                // An empty mapping means this is the document's first element, which is bound to
                // rootClazz.
                if (pathClassMap.isEmpty()) {
                    pathClassMap.putCurrentClass(rootClazz);
                }

                Class<?> parentClass = pathClassMap.getCurrentOrParentClass();
                // Only the root has its own path mapped at this point, so it is instantiated; any
                // other element is resolved as a field of the class found at its parent path, and
                // an element with no matching field creates nothing.
                if (isMatchedCurrentClass()) {
                    parseClass(parentClass);
                } else {
                    Field currField = getFieldByName(parentClass, currEleName);
                    if (currField != null) {
                        parseField(currField, currEleName);
                    }
                }
            } catch (Exception e) {
                // Reflection failures are wrapped unchecked because the proxy methods declare no
                // checked exceptions.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public void text(String text) {

            // Acts only for the element flagged as leaf by the preceding startElement; text for
            // container elements arrives with the flag cleared and is dropped.
            if (leafElement) {
                Object value = text;
                // The leaf's own path maps to null, so this resolves the owning class from the
                // parent path, and the field is found again by element name.
                Class<?> parentClass = pathClassMap.getCurrentOrParentClass();
                Field currField = getFieldByName(parentClass, currEleName);
                Class<?> currFieldClass = currField.getType();
                // A list of strings or numbers: the text, converted to the element type, is one
                // more item of the list.
                List<Object> items = null;
                // True when the field is declared as List or a supertype of it; the list was
                // created in parseCompositeType, and conversion then targets the list's type
                // argument instead of the field type.
                if (currFieldClass.isAssignableFrom(List.class)) {
                    items = (List<Object>) XmlObjectParser.getValue(objectStack.peek(), currField.getName());
                    currFieldClass = (Class<?>) ((ParameterizedType) currField.getGenericType()).getActualTypeArguments()[0];
                }
                // Blank text binds only to String targets, as the trimmed text; for other types
                // value becomes null and nothing is set, leaving the field's default.
                if (StringUtils.isBlank(text)) {
                    if (text != null) {
                        text = text.trim();
                        value = text;
                    }
                    if (currFieldClass == String.class) {

                    } else {
                        value = null;
                        text = null;
                    }
                } else {
                    // Trimmed text is converted to the target type, e.g. " 42 " for an int field
                    // becomes Integer 42 before the setter is invoked; parse errors such as
                    // NumberFormatException are not caught here.
                    text = text.trim();
                    value = text;
                    if (currFieldClass == String.class) {

                    } else if (ReflectUtils.isBooleanType(currFieldClass)) {
                        value = Boolean.parseBoolean(text);
                    } else if (ReflectUtils.isCharType(currFieldClass)) {
                        // A char target takes only the first character of the trimmed text, so
                        // "yes" gives 'y'.
                        value = text.charAt(0);
                    } else if (ReflectUtils.isByteType(currFieldClass)) {
                        value = Byte.parseByte(text);
                    } else if (ReflectUtils.isShortType(currFieldClass)) {
                        value = Short.parseShort(text);
                    } else if (ReflectUtils.isIntegerType(currFieldClass)) {
                        value = Integer.parseInt(text);
                    } else if (ReflectUtils.isLongType(currFieldClass)) {
                        value = Long.parseLong(text);
                    } else if (ReflectUtils.isFloatType(currFieldClass)) {
                        value = Float.parseFloat(text);
                    } else if (ReflectUtils.isDoubleType(currFieldClass)) {
                        value = Double.parseDouble(text);
                    } else {
                        // Any other leaf type is left unset.
                        value = null;
                        text = null;
                    }
                }
                // List items are appended to the list held by the object on top of the stack;
                // single values go through the setter resolved from the element name.
                if (items != null && value != null) {
                    items.add(value);
                } else if (value != null) {
                    setValue(objectStack.peek(), currEleName, value);
                }
                // Clearing the flag keeps a later text call for an enclosing element from being
                // bound to this field.
                leafElement = false;
                // The rule sees the partially built root after every bound leaf; AbortException
                // carries that object out to the entry methods, which return it instead of
                // failing.
                if (getParseRule().checkAbort(result)) {
                    throw new AbortException(result);
                }
            }
        }

        /**
         * True only when the current path maps to a non-null class, that is when this element
         * pushed an object.
         */
        private boolean isMatchedCurrentClass() {
            Class<?> currClass = pathClassMap.getCurrentClass();
            return currClass != null;
        }

        /**
         * Creates the object for the class at the current path and puts it on the stack; when that
         * class is rootClazz it also becomes the result.
         */
        private void parseClass(Class<?> parentClass) throws IllegalAccessException,
                InstantiationException {
            Object tmp = parentClass.newInstance();
            objectStack.push(tmp);
            if (parentClass == rootClazz) {
                result = (T) tmp;
            }
        }

        /**
         * 处理集合等复合类型
         * 
         * @param field
         * @param name
         * @throws IllegalAccessException
         * @throws InstantiationException
         */
        private void parseCompositeType(Field field, String name) throws IllegalAccessException,
                InstantiationException {
            // Three cases by declared type: List or a supertype of List, Object[] or a Map
            // supertype, and any other class treated as a nested bean. Only the first and last
            // push objects; the middle case records the path with no class, so endElement pops
            // nothing for it.
            Class<?> currClass = field.getType();
            Class<?> currElementClass = null;
            List<?> currList = null;
            Object tmp = null;
            String path = pathStack.getPath();
            if (currClass.isAssignableFrom(List.class)) {
                ParameterizedType pt = field.getGenericType() instanceof ParameterizedType
                        ? (ParameterizedType) field.getGenericType() : null;
                // A raw List field gives no element type, so it is rejected before anything is
                // created.
                if (pt == null) {
                    throw new IllegalArgumentException("类没有被正确定义，集合属性需要指定范型");
                }
                currElementClass = (Class<?>) pt.getActualTypeArguments()[0];

                // The existing list is reused so repeated elements with the same name append to
                // one list; a new ArrayList is set only when the getter returns null.
                currList = (List<?>) XmlObjectParser.getValue(objectStack.peek(), field.getName());
                if (currList == null) {
                    currList = new ArrayList<Object>();
                    XmlObjectParser.setValue(objectStack.peek(), field.getName(), currList);
                }
                // A string or number item has no children: like a leaf field, its text sets it.
                if (ReflectUtils.isPrimitiveType(currElementClass)) {
                    // The item path maps to null so endElement pops nothing and text finds the
                    // owner through the parent path.
                    leafElement = true;
                    pathClassMap.put(path, null);
                    return;
                }

                // Each occurrence of the element adds one new item and makes it the target for its
                // child elements until the element closes; two item elements under resp give a
                // list of two Item objects.
                tmp = currElementClass.newInstance();
                ((List<Object>) currList).add(tmp);
                objectStack.push(tmp);
                pathClassMap.put(path, currElementClass);
            } else if (currClass.isAssignableFrom(Collection.class)
                    || currClass == Object[].class
                    || currClass.isAssignableFrom(Map.class)
            ) {
                // 凡是集合都必须有范型定义，否则
                // 不知道里面是什么数据类型，Field也没有相应的属性定义，setter和getter也没相应的方法
                pathClassMap.put(path, null);
            } else {
                // A nested bean is created on every occurrence and set on the parent, so a
                // repeated single-valued element keeps only the last instance.
                tmp = currClass.newInstance();
                XmlObjectParser.setValue(objectStack.peek(), field.getName(), tmp);
                objectStack.push(tmp);
                pathClassMap.put(path, currClass);
            }
        }

        /**
         * Leaf fields map their path to null so endElement pops nothing; all other types go to
         * parseCompositeType.
         */
        private void parseField(Field currField, String name) throws IllegalAccessException,
                InstantiationException {
            Class<?> currFieldClass = currField.getType();
            if (ReflectUtils.isPrimitiveType(currFieldClass) || currFieldClass == String.class) {
                leafElement = true;
                pathClassMap.put(pathStack.getPath(), null);
            } else {
                parseCompositeType(currField, name);
            }
        }
    }

    /**
     * Adapts SAX callbacks to the proxy and collects character data, since SAX may split an
     * element's text over several characters calls.
     */
    private class Handler2 extends DefaultHandler {

        XmlSimpleParserProxy<T> parserProxy = new SimpleSAXParserProxyImpl();

        private StringBuilder textBuffer = new StringBuilder();

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // Appends each chunk; the full text is handed over only when the element ends.
            textBuffer.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            parserProxy.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // Text must reach the proxy before endElement, because endElement pops the path that
            // text uses to find the field; the buffer is then emptied for the parent's remaining
            // text.
            parserProxy.text(textBuffer.toString());
            textBuffer.setLength(0);
            parserProxy.endElement(qName);
        }

        T getResult() {
            return parserProxy.getResult();
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            parserProxy.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Resetting here discards text that precedes a child element, so only text gathered
            // since the latest tag boundary reaches the proxy.
            textBuffer.setLength(0);
            parserProxy.startElement(qName);
        }

    }

    XmlObjectParser(Class<T> rootClazz) {
        this.rootClazz = rootClazz;
    }

    /**
     * Byte streams are decoded as UTF-8; parser and I/O failures are logged and rethrown as
     * IllegalArgumentException, while an abort returns the partial object.
     */
    T pullParseXml(InputStream inputStream) {
        try {
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式

            return pullParseXml0(parser);

        } catch (XmlPullParserException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            return e.getParseResult();
        }
    }

    /**
     * Same handling for text input, read through a StringReader.
     */
    T pullParseXml(String xmlText) {
        try {
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(new StringReader(xmlText)); // 设置输入流

            return pullParseXml0(parser);

        } catch (XmlPullParserException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            return e.getParseResult();
        }
    }

    /**
     * A new Handler2 per call carries fresh proxy state; the result is read from it after
     * Xml.parse returns.
     */
    T saxParseXml(InputStream inputStream) {
        try {
            Handler2 handler = new Handler2();
            Xml.parse(inputStream, Xml.Encoding.UTF_8, handler);
            return handler.getResult();

        } catch (SAXException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            return e.getParseResult();
        }
    }

    /**
     * The String overload of Xml.parse declares only SAXException, so no IOException branch is
     * needed.
     */
    T saxParseXml(String xmlText) {
        Handler2 saxHandler = new Handler2();
        try {
            android.util.Xml.parse((String) xmlText, saxHandler);
            return saxHandler.getResult();
        } catch (SAXException e) {
            Log.e(TAG, "解析失败！", e);
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AbortException e) {
            return e.getParseResult();
        }
    }

    void setParseRule(XmlParseRule<T> parseRule) {
        this.parseRule = parseRule;
    }

    /**
     * Optional abort rule; null means none was given.
     */
    private XmlParseRule<T> parseRule;

    /**
     * Lazily substitutes EmptyParseRule so text can call checkAbort without a null check.
     */
    private XmlParseRule<T> getParseRule() {
        if (parseRule == null) {
            parseRule = new EmptyParseRule<T>();
        }
        return parseRule;
    }

    /**
     * Pulls events until END_DOCUMENT, turning START_TAG and END_TAG into proxy calls; text events
     * are not forwarded, because leaf text is read directly with nextText. The loop exits on
     * END_DOCUMENT before handling it, so the proxy's endDocument is not called in this mode.
     */
    private T pullParseXml0(XmlPullParser xpp) throws XmlPullParserException, IOException,
            AbortException {
        int eventType = xpp.getEventType();
        String name;
        XmlSimpleParserProxy<T> parserProxy = new SimpleSAXParserProxyImpl();

        while (eventType != XmlPullParser.END_DOCUMENT) { // 如果没有解析到结束标志
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT: // 文档开始事件，可以进行数据初始化处理
                    parserProxy.startDocument();
                    break;
                case XmlPullParser.START_TAG: // 开始解析某个结点
                    name = xpp.getName(); // 获得结点名字
                    parserProxy.startElement(name);
                    // For a leaf, nextText reads the content and leaves the parser on the matching
                    // END_TAG, so endElement is called here with that tag's name; the following
                    // next() moves past it, so the END_TAG case never sees this element. nextText
                    // throws XmlPullParserException if the leaf contains child elements.
                    if (parserProxy.isLeafElement(name)) {
                        parserProxy.text(xpp.nextText());
                        parserProxy.endElement(xpp.getName());

                    }
                    break;
                case XmlPullParser.END_TAG: // 完成解析某个结点
                    // Closes container elements, popping their object and path.
                    parserProxy.endElement(xpp.getName());
                    break;
                default:
                    break;
            }
            eventType = xpp.next(); // 获得下一个解析事件
        }
        return parserProxy.getResult();
    }

}
