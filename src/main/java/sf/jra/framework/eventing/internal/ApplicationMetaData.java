/*
 * Eagerly built singleton holding two facts, both taken from the deployment descriptor URL that
 * ManifestResolver returns. The display name is read from the start of that resource, and the
 * archive directory name is taken from the URL text. Each falls back to NOT_AVAILABLE when the URL
 * is null, the read yields nothing, or its pattern does not match.
 */
package sf.jra.framework.eventing.internal;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Houses the metadata for the application
 *
 */
public class ApplicationMetaData {

    /**
     * The lazy group plus the surrounding \s* trim the text, so "<display-name> My App
     * </display-name>" yields "My App".
     */
    private static final Pattern displayNamePattern = Pattern.compile("<display-name>\\s*(.+?)\\s*</display-name>");
    /**
     * The greedy leading .+ leaves the group as the last directory before /META-INF/, so
     * ".../apps/shop.ear/META-INF/application.xml" yields "shop.ear".
     */
    private static final Pattern earNamePattern = Pattern.compile(".+/(.+)/META-INF/");

    private static final ApplicationMetaData INSTANCE = new ApplicationMetaData();
	public static final String NOT_AVAILABLE = "N/A";
    private final String displayName;
    private final String earName;

    public static final ApplicationMetaData getInstance() {
        return INSTANCE;
    }

    private ApplicationMetaData() {
        final ManifestResolver resolver = new ManifestResolver();
        final URL earDD = resolver.getAppDeploymentDescriptor();
        displayName = readMatchFromResource(earDD, displayNamePattern);
        earName = extractMatchFrom(earDD, earNamePattern);
    }


    private String extractMatchFrom(final URL url, final Pattern pattern) {
        String result = NOT_AVAILABLE;
        if (url != null) {
            final String content = url.toExternalForm();
            final Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        }
        return result;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEarName() {
        return earName;
    }

    private String readMatchFromResource(final URL url, final Pattern pattern) {
        String result = NOT_AVAILABLE;
        if (url != null) {
            final String content = readFirstChunkAsString(url);
            if (content != null) {
                final Matcher match = pattern.matcher(content);
                if (match.find()) {
                    result = match.group(1);
                }
            }
        }
        return result;
    }


    /**
     * Only one read into a 1048-char buffer is used, so the display name must appear within it. An
     * IOException leaves the result null, which counts as no match.
     */
    private String readFirstChunkAsString(final URL url) {
        Reader reader = null;
        String content = null;
        try {
            reader = new InputStreamReader(url.openStream());
            final char[] buffer = new char[1048];
            final int length = reader.read(buffer);
            // An empty resource yields -1 and leaves the content unset
            if (length > 0) {
                content = new String(buffer, 0, length);
            }
        } catch (final IOException ioe) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                }
            }
        }
        return content;
    }
}
