package sf.jra.framework.eventing.log4j;

import org.apache.log4j.Level;

/**
 * Defines log levels ENTER, TRACE and EXIT. Custom levels ARE SUPPORTED in Log4J
 * 1.2.
 */
public class LevelEX extends Level
{
  
  /**
   * For TRACE.
   */
   public static final int TRACE_INT = 9000;

   /**
    * For TRACE.
    */
   public static final String TRACE_STR = "TRACE"; 
   /**
    * Entry point of the level TRACE.
    */
   public static final Level TRACE = new LevelEX(LevelEX.TRACE_INT, LevelEX.TRACE_STR, 7); 

    /**
    * For ENTER.
    */
   public static final int ENTER_INT = 9200;

   /**
    * For ENTER.
    */
   public static final String ENTER_STR = "ENTER"; 
    /**
    * Entry point of the level ENTER.
    */
   public static final Level ENTER = new LevelEX(LevelEX.ENTER_INT, LevelEX.ENTER_STR, 7); 

   /**
    * For EXIT.
    */
   public static final int EXIT_INT = 9100;

   /**
    * For EXIT.
    */
   public static final String EXIT_STR = "EXIT"; 
  /**
    * Entry point of the level EXIT.
    */
   public static final Level EXIT = new LevelEX(LevelEX.EXIT_INT, LevelEX.EXIT_STR, 7); 
   
   /**
    * Construct a new level.  
    *
    * @param levelInt integer value.
    * @param levelName name of level
    * @param syslogEquiv The matching syslog equivalent to this level.
    *
    */
   protected LevelEX(int levelInt, String levelName, int syslogEquiv) 
   {
     // Ordering comes from levelInt alone: TRACE 9000 < EXIT 9100 < ENTER 9200 < DEBUG 10000. A
     // threshold of ENTER still drops EXIT and TRACE, and all three print only when the threshold
     // is below DEBUG.
     super(levelInt, levelName, syslogEquiv);
   }

   /**
    * Convert the string passed as argument to a level. If the conversion
    * fails, then this method returns {@link #TRACE}.
    *
    *
    * @param sArg The string to convert to a level.
    */
   public static Level toLevel(String sArg) 
   {
	     // A null or unrecognized name falls back to TRACE, not DEBUG.
	     return toLevel(sArg, LevelEX.TRACE);
   }

   /**
    * Convert the string passed as argument to a level. If the conversion
    * fails, then this method returns the specified default level.
    *
    *
    * @param sArg The string to convert to a level.
    * @param defaultValue 
    */
   public static Level toLevel(String sArg, Level defaultValue) 
   {
     // Log4j configuration resolves a level written as NAME#class by calling this two-argument
     // static method, so keep its signature.
     if(sArg == null) 
   {
       return defaultValue;
     }

     String s = sArg.toUpperCase(); 

     // The custom names are checked before Level.toLevel, which knows only the built-in names and
     // would return the default for these. Matching ignores case.
     if(s.equals(LevelEX.TRACE_STR)) 
   {
       return LevelEX.TRACE;
     }
     if(s.equals(LevelEX.ENTER_STR)) 
   {
       return LevelEX.ENTER;
     }
     if(s.equals(LevelEX.EXIT_STR)) 
   {
       return LevelEX.EXIT;
     }
     return Level.toLevel(s, defaultValue);
   }

  /**
   * Convert an integer passed as argument to a level. Values other than
   * the custom levels are resolved by {@link Level#toLevel(int)}.
   */
   public static Level toLevel(int i) throws IllegalArgumentException 
  {

     switch(i) 
     {
     case LevelEX.ENTER_INT: return LevelEX.ENTER;
     case LevelEX.EXIT_INT: return LevelEX.EXIT;
     case LevelEX.TRACE_INT: return LevelEX.TRACE;
     // Unknown values come back as DEBUG from Level.toLevel(int).
     default: return Level.toLevel(i);
    }
  }
}
