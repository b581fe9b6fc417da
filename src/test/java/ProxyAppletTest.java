/*
 * Tests drive ProxyApplet as a host would: a fake stub supplies the Protocol and Url parameters,
 * init() runs, then getProxy(url) is read. Results depend on JVM-wide proxy system properties,
 * which each test sets and clearProperties resets.
 */
import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import org.junit.After;
import org.junit.Test;

@SuppressWarnings("removal")
public class ProxyAppletTest {

    @After
    public void clearProperties() {
        // System properties are shared across the JVM, so a value left by one test would change
        // the next test's result.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("javaplugin.proxy.config.list");
    }

    /** Starts the applet as the plug-in does and reads the result as the page's script does. */
    private static String proxyFor(String protocol, String url) {
        ProxyApplet applet = new ProxyApplet();
        applet.setStub(new AppletStub() {
            public String getParameter(String name) { return name.equals("Protocol") ? protocol : name.equals("Url") ? url : null; }
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        assertEquals("ProxyApplet by www.vendor.example", applet.toString());
        return applet.getProxy(url);
    }

    @Test
    public void selectorGivesDirectOrTheConfiguredProxy() {
        // With no proxy properties set, a full http URL yields DIRECT.
        assertEquals("DIRECT", proxyFor("http", "http://www.example.com"));
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        assertEquals("proxy.example:8080", proxyFor("http", "http://www.example.com"));
    }

    @Test
    public void fallbackReadsThePluginListWhenTheSelectorThrows() {
        // These Urls lack a scheme; the result is read from this protocol=host:port list by the
        // Protocol parameter, so ftp gives x:21, and an unlisted protocol or no list gives
        // unknown.
        System.setProperty("javaplugin.proxy.config.list", "http=proxy:8080,ftp=x:21");
        assertEquals("proxy:8080", proxyFor("http", "www.example.com"));
        assertEquals("x:21", proxyFor("ftp", "www.example.com"));
        assertEquals("unknown", proxyFor("gopher", "www.example.com"));
        System.clearProperty("javaplugin.proxy.config.list");
        assertEquals("unknown", proxyFor("http", "www.example.com"));
    }
}
