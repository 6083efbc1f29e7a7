// Stand-in for the X5 (TBS) console message: the system web view's console message under the X5 name.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage extends android.webkit.ConsoleMessage {

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        super(message.message(), message.sourceId(), message.lineNumber(), message.messageLevel());
    }
}
