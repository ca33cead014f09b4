package sf.jra.util.codec;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text. With block output enabled (the default) the text is broken into
 * lines; disabled, it is a single line.
 */
public class Base64Codec
{
    private boolean blockOutputEnabled = true;

    public void setBlockOutputEnabled(boolean blockOutputEnabled)
    {
        this.blockOutputEnabled = blockOutputEnabled;
    }

    public String encode(byte[] data)
    {
        Base64.Encoder encoder = blockOutputEnabled ? Base64.getMimeEncoder() : Base64.getEncoder();
        return encoder.encodeToString(data);
    }
}
