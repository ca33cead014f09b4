package sf.jra.util.beans.configure;

import java.beans.PropertyEditorSupport;

import sf.jra.util.lang.ClassUtil;

/**
 * Edits <code>java.lang.Class</code> properties: the text is a class name.
 */
public class ClassPropertyEditor extends PropertyEditorSupport
{
    public void setAsText(String text)
    {
        setValue(ClassUtil.loadRequiredClass(text.trim()));
    }
}
