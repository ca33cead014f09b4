/*
 * Static stream helpers that turn IOException into UncheckedIOException. asRequiredString reads to
 * end of stream and closes the stream whether or not reading succeeds, and close swallows failures
 * to close.
 */
package sf.jra.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

public final class IOUtil
{
    private IOUtil()
    {
    }

    public static InputStream openStream(URL url)
    {
        try
        {
            return url.openStream();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Unable to open " + url, e);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String asRequiredString(InputStream stream)
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read blocks for at least one byte and returns -1 only at
            // end of stream.
            for (int n; (n = stream.read(buffer)) != -1;)
            {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are gathered, so a multi-byte UTF-8 character
            // split across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Unable to read stream", e);
        }
        finally
        {
            // Runs after success and after a read failure alike.
            close(stream);
        }
    }

    /**
     * Closes the stream; a failure to close is ignored.
     */
    public static void close(InputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            // nothing left to do
        }
    }
}
