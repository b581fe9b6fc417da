/*
 * Finds the proxy for one URL when the applet starts and keeps it as a string for callers of
 * getProxy. init reads the Url and Protocol parameters and first asks the default ProxySelector
 * through reflection. Only if that attempt returns false does it parse the plugin's proxy list
 * system property instead. Both paths write the shared field mstrProxy, so getProxy gives a useful
 * value only after init has run.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URI;
import java.util.List;

public class ProxyApplet extends Applet{

    public void paint( Graphics g )
    {
    }
    
    public String toString(){
        return "ProxyApplet by www.vendor.example";
    }

    /**
     * Stays "unknown" when neither lookup sets it; otherwise holds "DIRECT" or a host:port string.
     */
    protected String mstrProxy = "unknown";
    
    public void init() {
        System.out.println("[ProxyApplet] Info: Started Version 3.30.004.500.");
        String strProtocol = getParameter("Protocol");
        String strURL = getParameter("Url");
        
        System.out.print("[ProxyApplet] Info: Using 'ProxySelector'... ");
        if(!setProxyBySelector(strURL)) {
            System.out.println("failed.");
            System.out.println("[ProxyApplet] Info: Using System Property (fallback).");
            setProxyBySystemProperty(strProtocol);
        }else{
            System.out.println("succeeded.");
        }
    }

    /**
     * Expects comma-separated protocol=value entries. For example, "http=p:80,https=s:443" with
     * protocol "https" yields "s:443", since no comma follows that entry.
     */
    protected void setProxyBySystemProperty(String strProtocol) {
        //
        // obtain all relevant proxie(s)
        //
        String strProxyCfg = java.lang.System.getProperty("javaplugin.proxy.config.list");
        if( null == strProxyCfg )
            return;
        //
        // search for the entry of the given protocol
        //
        int iPosProtocol = strProxyCfg.indexOf( strProtocol + "=" );
        if( -1 == iPosProtocol )
            return;
        //
        // obtain server
        //
        int iPosComma = strProxyCfg.indexOf( ',', iPosProtocol );
        // The last entry has no trailing comma, so the value runs to the end of the string.
        if( -1 == iPosComma )
            //
            // no more elements
            //
            mstrProxy = strProxyCfg.substring( iPosProtocol + strProtocol.length() + 1 );
        else
            mstrProxy = strProxyCfg.substring( iPosProtocol + strProtocol.length() + 1, iPosComma );
    }

    protected boolean setProxyBySelector(String strURL){
        try {
            // Set before ProxySelector is loaded, as its default selector reads it once then, so
            // that it consults the operating system's proxy settings.
            System.setProperty("java.net.useSystemProxies", "true");
            Class cProxySelector = Class.forName("java.net.ProxySelector");
            if( null == cProxySelector )
                return false;
            
            Method methGetDefault = cProxySelector.getMethod("getDefault", null);
            
            // getDefault is static, so no target object is passed.
            Object prxSelector = methGetDefault.invoke( null, null );

            URI uri = new URI(strURL);
            Method methSelect = cProxySelector.getMethod("select", new Class[] {uri.getClass()} );
            List<Proxy> lstProxy = (List<Proxy>)methSelect.invoke(prxSelector, new Object[] {uri} );
            
            if( null == lstProxy ){
                System.out.print("(no proxies set)");
                return true;
            }
            // An empty list counts as success, so mstrProxy stays "unknown" and the fallback is
            // skipped.
            if( lstProxy.isEmpty() )
                return true;

                // Only the first proxy in the selector's list is used.
                mstrProxy = lstProxy.get(0).toString();
                System.out.print(" (" + mstrProxy + ") ");
                if( 0 == mstrProxy.compareToIgnoreCase("DIRECT")  )
                    return true;
                //
                // parse proxy string 
                //
                if( mstrProxy.contains("@") ){ 
                    //
                    // strip the proxy type prefix
                    // eg HTTP @ proxyaddress:port or HTTP @ proxyaddress/ip:port
                    // or, unresolved, HTTP @ proxyaddress/<unresolved>:port
                    //
                    mstrProxy = mstrProxy.split("@")[1].trim().replace("/<unresolved>", ""); 
                }
                if( mstrProxy.contains("/") ){ 
                    // e.g. proxyaddress:port or /proxyaddress:port
                    mstrProxy = mstrProxy.split("/")[1]; 
                }
            
            return true;
        } catch (Exception ex) {
            // Returning false makes init fall back to the system property.
            System.out.print("(" + ex.getCause() + ") ");
        }
        return false;
    }
    
    /**
     * Returns the value computed during init.
     */
    public String getProxy( String Url ){
        return mstrProxy;
    }

}
