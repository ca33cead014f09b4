/*
 * Formats each event as single-line XML by reusing the parent layout with indentation and line
 * breaks turned off, then ends each record with the platform line separator.
 */
package sf.jra.framework.eventing.log4j;

import org.apache.log4j.spi.LoggingEvent;

import sf.jra.util.xml.XmlStringBuffer;

public class MonitorLogLayout extends CorrelatedEventLayout {

	private static final String EOL = System.getProperty("line.separator");

	@Override
	protected XmlStringBuffer createXmlBuffer() {
		XmlStringBuffer retVal = super.createXmlBuffer();
		retVal.setNewLineChars("");
		retVal.setTabChars("");
		return retVal;
	}

	@Override
	public String format(LoggingEvent loggingEvent) {
		StringBuffer sb = new StringBuffer();

		sb.append(super.format(loggingEvent)).append(EOL);

		return sb.toString();
	}

}
