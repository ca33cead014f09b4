/*
 * Builds the same small element tree with XmlStringBuffer twice, once with default formatting and
 * once with the new-line and tab strings emptied. Each result is parsed with the JDK DOM parser to
 * show that the escaping holds. Markup characters, quotes and a new line in an attribute survive;
 * a null required attribute is written empty while a null optional one is left out; line text with
 * markup reads back intact.
 */
package sf.jra.util.xml;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlStringBufferTest {

    @Test
    public void escapedOutputParsesBackWithAndWithoutOneLineSettings() throws Exception {
        // Holds each character that needs escaping in an attribute; the new line must come back as
        // a new line, since a raw new line in an attribute would be normalized to a space by the
        // parser.
        String value = "a < b & \"c\"\nd";
        for (int oneLine = 0; oneLine < 2; oneLine++) {
            XmlStringBuffer buffer = new XmlStringBuffer();
            if (oneLine == 1) {
                // as MonitorLogLayout sets it
                buffer.setNewLineChars("");
                buffer.setTabChars("");
            }
            buffer.appendNewLine();
            buffer.beginNode("entry");
            buffer.addRequiredAttribute("text", value);
            buffer.addRequiredAttribute("empty", null);
            buffer.addOptionalAttribute("none", null);
            buffer.beginNode("stackTrace");
            buffer.addLineOfText(" at <init> & \"x\"");
            buffer.endNode("stackTrace");
            buffer.endNode("entry");
            String xml = buffer.toString();
            // With empty new-line chars no line break may appear at all, so the new line inside
            // the attribute value must be written escaped as well.
            assertEquals(oneLine == 1, xml.indexOf('\n') < 0);
            Element entry = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            assertEquals(value, entry.getAttribute("text"));
            assertTrue(entry.hasAttribute("empty") && !entry.hasAttribute("none"));
            // The test uses contains rather than equals because, in the default form, the buffer
            // may add line breaks or indentation around the text.
            assertTrue(entry.getElementsByTagName("stackTrace").item(0).getTextContent().contains(" at <init> & \"x\""));
        }
    }
}
