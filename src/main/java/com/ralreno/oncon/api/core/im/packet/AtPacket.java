package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * &lt;x xmlns="jabber:x:oncon_at"&gt;&lt;at&gt;id&lt;/at&gt;...&lt;/x&gt;: the members a group
 * message mentions (@).
 */
public class AtPacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_at";

    public ArrayList<String> ids = new ArrayList<String>();

    public AtPacket(ArrayList<String> ids) {
        if (ids != null) {
            this.ids.addAll(ids);
        }
    }

    /** The ids the message mentions; empty when none. */
    public static ArrayList<String> getAtIdByMessage(Message message) {
        AtPacket p = (AtPacket) message.getExtension(ELEMENT, NAMESPACE);
        return p == null ? new ArrayList<String>() : p.ids;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this).rightAngleBracket();
        for (String id : ids) {
            xml.element("at", id);
        }
        return xml.closeElement(this);
    }

    public static class Provider extends ExtensionElementProvider<AtPacket> {
        @Override
        public AtPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            AtPacket p = new AtPacket(null);
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "at".equals(parser.getName())) {
                    p.ids.add(parser.nextText());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    return p;
                }
            }
        }
    }
}
