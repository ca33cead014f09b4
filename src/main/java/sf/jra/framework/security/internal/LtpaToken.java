package sf.jra.framework.security.internal;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.ws.security.token.SingleSignonTokenImpl;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import sf.jra.util.codec.Base64Codec;

/**
 * LtpaToken provides an abstraction of the token used for single signon across IIOP clients and 
 * WebSphere ORBs.
 * <p/>
 * The current token value is fetched on demand from the caller subject of the current thread.
 */
public class LtpaToken
{
	/**
	 * The codec used to encode the tokens value.
	 */
	private static final Base64Codec codec = createCodec();

	private static Base64Codec createCodec()
	{
		Base64Codec instance = new Base64Codec();
		instance.setBlockOutputEnabled( false );
		return instance;
	}

	/**
	 * The value of this token.
	 */
	private final String value;
	
    /**
     * Factory method that creates a token from the credentials of the current caller.
     * 
     * @return LtpaToken 
     * 
     */
	public static LtpaToken getCurrent()
    {
        // The token is read once here. getValue() returns this snapshot, not the caller's current
        // credentials.
        String value = getLtpaTokenValue();
        return new LtpaToken( value );
    }

    /**
     * Fetch the current value of the ltpa token value, encoded in Base64.
     * <p/>
     * The token is read from the private credentials of the WebSphere caller subject.
     * @return String 
     */
    private static String getLtpaTokenValue()
    {
    	// Every failure path ends in a SecurityException: a lookup error (wrapped with its cause),
    	// no subject on the thread, or no single signon token.
    	Subject subject = null;
    	try
    	{
    		subject = WSSubject.getCallerSubject();
    	}
    	catch( WSSecurityException e )
    	{
    		throw new SecurityException( "Problem encountered resolving the credentials.", e );
    	}
    	if ( subject == null )
            throw new SecurityException( "No subject present on the current thread." );
        
        Set tokenSet = subject.getPrivateCredentials( SingleSignonTokenImpl.class );
        Iterator iter = tokenSet.iterator();
        // Only the first matching credential is used. If there are several, which one comes first
        // depends on the set's iteration order.
        if ( iter.hasNext() )
        {
	    	SingleSignonTokenImpl token = (SingleSignonTokenImpl) iter.next();
	    	return codec.encode( token.getBytes() );
        }
        else
        {
        	throw new SecurityException( "Unable to resolve the single signon token for the WAS subject." );
        }
    }
    
    /**
     * 
     * Private constructor during initialization
     *
     * @param value
     */
    private LtpaToken( String value )
    {
        this.value = value;
    }

    /**
     * @return String
     */
    public String getValue()
    {
        return value;
    }
}
