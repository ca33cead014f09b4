/*
 * Renders BaseLogEvent messages as one plain-text line: timestamp, level, logger name, thread name
 * in brackets and message text, ended by CRLF. Any other message is returned through its toString
 * with no line end added, and a null message gives null.
 */
package sf.jra.framework.eventing.log4j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

import sf.jra.framework.eventing.logevent.BaseLogEvent;

public class TraceLogLayout extends Layout{
	
	private boolean appendThrowable = true;
	private boolean consoleView = false;
	
	private String getCurrentDateTime(){
        // The time stamped is when format runs, not the event's own time. A new formatter is built
        // on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }	

	@Override
	public String format(LoggingEvent event) {
		StringBuffer sb=new StringBuffer();
		if(event.getMessage() instanceof BaseLogEvent){
			BaseLogEvent baseLogEvent=(BaseLogEvent)event.getMessage();
			sb.append(this.getCurrentDateTime());
			sb.append(" ");
			sb.append(event.getLevel()+" ");
			sb.append(event.getLoggerName()).append(" ");
			sb.append("[").append(event.getThreadName()).append("] ");
			sb.append(baseLogEvent.getMsg());
			// CRLF is written on every platform, unlike MonitorLogLayout, which uses
			// line.separator.
			sb.append("\r\n");
			return sb.toString();
		}
		
		return event.getMessage()==null?null:event.getMessage().toString();
	}
	

	public boolean isAppendThrowable(){
		return this.appendThrowable;
	}
	
	public void setAppendThrowable(boolean b){
		this.appendThrowable=b;
	}

	@Override
	public boolean ignoresThrowable() {
		// format does not write the throwable, so appenders print the stack trace after the line.
		return true;
	}

	@Override
	public void activateOptions() {
		
	}

	public boolean isConsoleView() {
		return consoleView;
	}

	public void setConsoleView(boolean consoleView) {
		this.consoleView = consoleView;
	}
}
