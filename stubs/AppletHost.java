// Stand-in for the browser's Java plug-in, which no registry serves any more: it hands the applet
// its <param> values given as name=value arguments, calls init() as the plug-in does, then calls
// getProxy(Url) as the page's script does and prints the applet's toString() and the result.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub {

    private final Map<String, String> params = new HashMap<>();

    public static void main(String[] args) {
        AppletHost host = new AppletHost();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            host.params.put(pair[0], pair[1]);
        }
        ProxyApplet applet = new ProxyApplet();
        applet.setStub(host);
        applet.init();
        System.out.println(applet + ": " + applet.getProxy(host.getParameter("Url")));
    }

    public String getParameter(String name) { return params.get(name); }
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }
}
