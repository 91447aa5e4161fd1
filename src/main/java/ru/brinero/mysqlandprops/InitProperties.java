/*
 * Extends DataConnectTo with loading, saving and deleting one set of Properties, plus a default
 * network check shared by every implementation.
 */
package ru.brinero.mysqlandprops;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public interface InitProperties extends DataConnectTo{

    Properties getProps();

    void setProps(Properties properties);

    void delProps();

    /**
     * Probes three hosts in order, each with a 1000 ms isReachable timeout: a public address
     * (property inet.check.public), a VPN address (inet.check.vpn), then a name that needs DNS.
     * The first that does not answer prints its hint to stderr and returns false, so the later
     * probes do not run; a name that cannot be resolved throws IOException from getByName.
     */
    default boolean checkInet() throws IOException{
    
        InetAddress publicAddress = InetAddress.getByName(System.getProperty("inet.check.public", "8.8.8.8"));
        if (!publicAddress.isReachable(1000)) {
            System.err.println("8.8.8.8 is UnReachable for 1000 millisec.\\n" +
                "                          CHECK YOUR Cable connection!\"");
            return false;
        }
    
        InetAddress vpnAdd = InetAddress.getByName(System.getProperty("inet.check.vpn", "192.168.13.30"));
        if (!vpnAdd.isReachable(1000)) {
            System.err.println("is UnReachable for 1000 millisec.\\n" +
                "                          CHECK YOUR VPN connection!");
            return false;
        }
    
        InetAddress inetAddress = InetAddress.getByName("www.google.com");
        if (!inetAddress.isReachable(1000)) {
            System.err.println("www.google.com is UnReachable for 1000 millisec.\n" +
                "                          CHECK YOUR DNS!");
            return false;
        }
    
        return true;
    }
}
