/*
 * Parses small XML replies into Message and Iq nodes with PullParser and checks that the Action
 * error checks treat them as errors. In both replies the error element sits inside a child
 * element, not directly under the root. For the Iq, the error's description also comes back as its
 * error message.
 */
package com.obvadex.renren.android.network.talk.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.messagecenter.PullParser;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/**
 * An error child that the talk server sends in a reply is read, so the reply counts as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorNodeTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /**
     * The root class decides which node type the parser builds and returns from getRoot.
     */
    private static <N extends XMPPNode> N parsed(Class<N> root, String xml) throws Exception {
        PullParser<N> parser = new PullParser<N>(root);
        // getBytes with a charset name can throw a checked exception, one reason the helper
        // declares throws Exception.
        parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return parser.getRoot();
    }

    @Test
    public void errorRepliesAreErrors() throws Exception {
        Message message = parsed(Message.class,
                "<message type='error' to='1'><x><error code='403' description='refused'/></x></message>");
        assertTrue(Action.MESSAGE_CHECK_ERROR_CODE.isErrorNode(message));

        Iq iq = parsed(Iq.class, "<iq type='error'><query><error code='500' description='busy'/></query></iq>");
        assertTrue(Action.IQ_CHECK_ERROR_CODE.isErrorNode(iq));
        // The description attribute of the nested error, "busy", is what getErrorMsg returns.
        assertEquals("busy", iq.getErrorMsg());
    }
}
