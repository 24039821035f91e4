package com.huawei.softclient.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.xml.XmlObjectParser.XmlParserAlgorithm;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlObjectParserTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resp>\n"
            + "  <resultcode>7</resultcode>\n  <name> Song </name>\n  <size>1234</size>\n  <hot>TRUE</hot>\n"
            + "  <desc>first</desc>\n  <unknown><name>ignored</name></unknown>\n"
            + "  <item><id>5</id><title>one</title></item>\n"
            + "  <items><id>1</id></items>\n  <items><id>2</id><title>two</title></items>\n"
            + "  <tag>new</tag><tag>hot</tag><year>2011</year><year>2012</year>\n</resp>";

    public static class Item {
        private int id;
        private String title;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    public static class Resp extends CommonResp {
        private String name;
        private long size = -1;
        private Boolean hot;
        @Element(name = "desc")
        private String description;
        private Item item;
        private List<Item> items;
        private List<String> tag;
        private List<Integer> year;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getSize() { return size; }
        public void setSize(long size) { this.size = size; }
        public Boolean getHot() { return hot; }
        public void setHot(Boolean hot) { this.hot = hot; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public Item getItem() { return item; }
        public void setItem(Item item) { this.item = item; }
        public List<Item> getItems() { return items; }
        public void setItems(List<Item> items) { this.items = items; }
        public List<String> getTag() { return tag; }
        public void setTag(List<String> tag) { this.tag = tag; }
        public List<Integer> getYear() { return year; }
        public void setYear(List<Integer> year) { this.year = year; }
    }

    private static void assertFull(Resp resp) {
        assertEquals(7, resp.getResultcode());
        assertEquals("Song", resp.getName());
        assertEquals(1234L, resp.getSize());
        assertTrue(resp.getHot());
        assertEquals("first", resp.getDescription());
        assertEquals(5, resp.getItem().getId());
        assertEquals("one", resp.getItem().getTitle());
        assertEquals(2, resp.getItems().size());
        assertEquals(1, resp.getItems().get(0).getId());
        assertNull(resp.getItems().get(0).getTitle());
        assertEquals("two", resp.getItems().get(1).getTitle());
        // lists of strings and numbers take each element's text
        assertEquals(Arrays.asList("new", "hot"), resp.getTag());
        assertEquals(Arrays.asList(2011, 2012), resp.getYear());
    }

    @Test
    public void xmlReplyBecomesObjectOnSaxAndPullPaths() {
        // parseXml(InputStream, Class) is the SAX path the HTTP callbacks use; parseXml(String,
        // Class) is the PULL path.
        assertFull(XmlObjectParser.parseXml(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), Resp.class));
        assertFull(XmlObjectParser.parseXml(XML, Resp.class));
    }

    @Test
    public void blankTextRulesAndAbort() {
        for (XmlParserAlgorithm algorithm : new XmlParserAlgorithm[] { XmlParserAlgorithm.SAX, XmlParserAlgorithm.PULL }) {
            // Blank text: "" for a String field, nothing for a number field.
            Resp blank = XmlObjectParser.parseXml("<resp><name>  </name><size> </size><hot>no</hot></resp>",
                    Resp.class, algorithm);
            assertEquals("", blank.getName());
            assertEquals(-1L, blank.getSize());
            assertFalse(blank.getHot());

            // The rule is asked after each leaf value; true stops the parse with what is built so far.
            Resp partial = XmlObjectParser.parseXml(XML, Resp.class, algorithm, new XmlParseRule<Resp>() {
                @Override
                public boolean checkAbort(Resp result) {
                    return result.getName() != null;
                }
            });
            assertEquals(7, partial.getResultcode());
            assertEquals("Song", partial.getName());
            assertEquals(-1L, partial.getSize());
            assertNull(partial.getItems());
        }
    }
}
