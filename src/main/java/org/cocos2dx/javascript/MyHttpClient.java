/*
 * Builds Apache HttpClient instances that pick a socket factory by URI scheme. http uses the plain
 * factory. https uses the nested TlsSocketFactory, which opens an ordinary TCP connection and then
 * lays the platform's default TLS socket over it with host-name checking on. The basic connection
 * manager holds one connection at a time.
 */
package org.cocos2dx.javascript;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class MyHttpClient {
    /**
     * A new client for each call; SGEntryActivity does not close it. Android's framework keeps
     * its own older org.apache.http.conn.ssl classes, which httpclient's SSLConnectionSocketFactory
     * can't initialise against, so https goes through the platform's TLS socket factory instead,
     * with the host name checked by the platform.
     */
    public static HttpClient getNewHttpClient() {
        return HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .register("https", new TlsSocketFactory())
                                .build()))
                .build();
    }

    /**
     * httpclient calls these in order: createSocket for an unconnected socket, connectSocket to
     * open TCP, then createLayeredSocket to add TLS.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                HttpContext context) throws IOException {
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the TLS layer checks the
            // certificate against the name the request used.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port,
                HttpContext context) throws IOException {
            // autoClose true means closing the TLS socket also closes the TCP socket under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            // Without this the handshake accepts any certificate the default trust store accepts,
            // whatever host it was issued for.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            // Handshaking here makes certificate and name failures surface as an IOException from
            // connectSocket, not on the first read or write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
