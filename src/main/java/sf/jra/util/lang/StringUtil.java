package sf.jra.util.lang;

public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * @return true for null or a text of whitespace only
     */
    public static boolean isEmptyTrimmed(String text)
    {
        return text == null || text.trim().length() == 0;
    }

    /**
     * @return the text after the last separator, or the whole text when it has none
     */
    public static String lastToken(String text, char separator)
    {
        return text.substring(text.lastIndexOf(separator) + 1);
    }
}
