/*
 * Passes only events whose level name equals TRACE_STR and denies all others, without using any
 * level configured on the parent filter.
 */
package sf.jra.framework.eventing.log4j;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelMatchFilter;

public class TraceLogFilter extends LevelMatchFilter{	
	
	public int decide(LoggingEvent event){
		if(LevelEX.TRACE_STR.equals(event.getLevel().toString())){
			return Filter.ACCEPT;
		}else{
			return Filter.DENY;
		}
	}
}
