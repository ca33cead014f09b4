package sf.jra.util.xml;

/**
 * Builds XML text node by node. Attributes follow <code>beginNode</code>; the start tag is closed
 * when a child node or text follows, and a node without content closes as <code>&lt;name/&gt;</code>.
 * Attribute values and text are escaped. Nested nodes are indented with the tab characters, one
 * per level, and each tag starts on a new line.
 */
public class XmlStringBuffer
{
    private final StringBuffer buffer = new StringBuffer();
    private String newLineChars = System.getProperty("line.separator");
    private String tabChars = "\t";
    private int depth;
    /** A start tag is written up to its attributes and not yet closed. */
    private boolean tagOpen;

    public void setNewLineChars(String newLineChars)
    {
        this.newLineChars = newLineChars;
    }

    public void setTabChars(String tabChars)
    {
        this.tabChars = tabChars;
    }

    public void beginNode(String name)
    {
        closeStartTag();
        indent();
        buffer.append('<').append(name);
        tagOpen = true;
        depth++;
    }

    public void endNode(String name)
    {
        depth--;
        if (tagOpen)
        {
            buffer.append("/>");
            tagOpen = false;
        }
        else
        {
            indent();
            buffer.append("</").append(name).append('>');
        }
    }

    /**
     * Always written; a null value as an empty one.
     */
    public void addRequiredAttribute(String name, String value)
    {
        appendAttribute(name, value == null ? "" : value);
    }

    /**
     * Left out when the value is null.
     */
    public void addOptionalAttribute(String name, String value)
    {
        if (value != null)
        {
            appendAttribute(name, value);
        }
    }

    public void addLineOfText(String text)
    {
        closeStartTag();
        indent();
        escape(text, false);
    }

    public void appendNewLine()
    {
        closeStartTag();
        buffer.append(newLineChars);
    }

    public String toString()
    {
        return buffer.toString();
    }

    private void appendAttribute(String name, String value)
    {
        if (!tagOpen)
        {
            throw new IllegalStateException("Attribute " + name + " outside of a start tag");
        }
        buffer.append(' ').append(name).append("=\"");
        escape(value, true);
        buffer.append('"');
    }

    private void closeStartTag()
    {
        if (tagOpen)
        {
            buffer.append('>');
            tagOpen = false;
        }
    }

    private void indent()
    {
        if (buffer.length() > 0)
        {
            buffer.append(newLineChars);
        }
        for (int i = 0; i < depth; i++)
        {
            buffer.append(tabChars);
        }
    }

    private void escape(String text, boolean attribute)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '&': buffer.append("&amp;"); break;
                case '"': buffer.append(attribute ? "&quot;" : "\""); break;
                case '\n': buffer.append(attribute ? "&#10;" : "\n"); break;
                case '\r': buffer.append("&#13;"); break;
                case '\t': buffer.append(attribute ? "&#9;" : "\t"); break;
                default:
                    // characters XML 1.0 does not allow are left out
                    if (c >= 0x20)
                    {
                        buffer.append(c);
                    }
            }
        }
    }
}
