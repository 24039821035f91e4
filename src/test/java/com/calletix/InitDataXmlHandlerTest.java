package com.calletix;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitDataXmlHandlerTest {

    @Test
    public void initDataFieldsComeFromTheirElements() throws Exception {
        InitDataXmlHandler handler = new InitDataXmlHandler();
        Xml.parse("<initdata><msisdn>13800000001</msisdn><password>pw</password>"
                + "<cabhost>127.0.0.1</cabhost><cabport>8081</cabport><imhost>localhost</imhost>"
                + "<import>5222</import></initdata>", handler);
        InitDataInfo info = handler.getInitDataInfo();
        assertEquals("13800000001", info.getMsisdn());
        assertEquals("pw", info.getPassword());
        assertEquals("127.0.0.1", info.getCabhost());
        assertEquals("8081", info.getCabport());
        assertEquals("localhost", info.getIm_host());
        assertEquals("5222", info.getIm_port());
    }
}
