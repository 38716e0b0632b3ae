/*
 * Holds the settings that Ruby code assigns to an SSL context and turns them into JDK SSLEngines
 * for SSLSocket. The first createEngine call fixes cert and key into a JDK SSLContext, while
 * verify_mode and the ALPN list are read again for each engine or check. During the handshake,
 * peer chains reach PeerVerifier, which scores them with verify against cert_store and leaves the
 * result in the thread-local rejected for the socket to collect.
 */
package org.jruby.ext.openssl;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::SSL::SSLContext: the certificate, key, trust store and options of the sockets made with it. */
public class SSLContext extends RubyObject {
    private X509.Certificate cert;
    private PKey.RSA key;
    private X509.Store certStore;
    private long verifyMode;
    private String[] alpnProtocols;
    /** The JDK context, made on first use; its session cache lets a later socket resume a session. */
    private javax.net.ssl.SSLContext jdk;
    /** The code of the chain VERIFY_PEER last rejected on this thread, till the socket takes it. */
    final ThreadLocal<Long> rejected = ThreadLocal.withInitial(() -> 0L);

    public SSLContext(Ruby runtime, RubyClass type) { super(runtime, type); }

    @JRubyMethod(name = "cert=")
    public IRubyObject set_cert(IRubyObject cert) { this.cert = (X509.Certificate) cert; return cert; }

    @JRubyMethod(name = "key=")
    public IRubyObject set_key(IRubyObject key) { this.key = (PKey.RSA) key; return key; }

    @JRubyMethod(name = "cert_store=")
    public IRubyObject set_cert_store(IRubyObject store) { certStore = (X509.Store) store; return store; }

    @JRubyMethod(name = "verify_mode=")
    public IRubyObject set_verify_mode(IRubyObject mode) { verifyMode = ((RubyInteger) mode).getLongValue(); return mode; }

    @JRubyMethod(name = "alpn_protocols=")
    public IRubyObject set_alpn_protocols(IRubyObject protocols) {
        // Each element is converted with asJavaString, so the order given in Ruby is the order
        // offered in ALPN.
        alpnProtocols = ((RubyArray) protocols).getList().stream().map(IRubyObject::asJavaString).toArray(String[]::new);
        return protocols;
    }

    /** The StoreContext code of a peer chain against cert_store; 0 when the peer sent no certificate. */
    long verify(Certificate[] chain) {
        if (chain == null || chain.length == 0) return 0;
        List<IRubyObject> certs = new ArrayList<>();
        for (Certificate c : chain) certs.add(X509.Certificate.wrap(runtime, c));
        // Without a cert_store, verification runs against a freshly allocated, empty Store.
        X509.Store store = certStore != null ? certStore : (X509.Store) OpenSSL.type(runtime, "X509::Store").allocate();
        // The first certificate of the chain is checked as the leaf, and the whole chain is passed
        // along as candidates.
        return X509StoreContext.verify(runtime.getCurrentContext(), store, (X509.Certificate) certs.get(0), certs);
    }

    SSLEngine createEngine(boolean client, String host, int port) throws Exception {
        // Built once and then reused, so cert= or key= calls after the first engine do not reach
        // later sockets, while the JDK session cache persists across them.
        if (jdk == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            // Loading with null makes an empty in-memory store; the key entry uses an empty
            // password, matching the factory init below.
            keys.load(null, null);
            // Only the single certificate goes in as the chain; key must be set whenever cert is.
            if (cert != null) keys.setKeyEntry("key", key.privateKey, new char[0], new Certificate[] {cert.cert});
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, new char[0]);
            jdk = javax.net.ssl.SSLContext.getInstance("TLS");
            jdk.init(factory.getKeyManagers(), new TrustManager[] {new PeerVerifier()}, null);
        }
        SSLEngine engine = jdk.createSSLEngine(host, port);
        engine.setUseClientMode(client);
        // Bit 1 of verify_mode is VERIFY_PEER: a server only asks for a client certificate without
        // demanding it, and PeerVerifier judges any chain that is sent.
        engine.setWantClientAuth(!client && (verifyMode & 1) != 0);
        SSLParameters parameters = engine.getSSLParameters();
        if (alpnProtocols != null) parameters.setApplicationProtocols(alpnProtocols);
        engine.setSSLParameters(parameters);
        return engine;
    }

    /** With VERIFY_PEER, a peer chain that the StoreContext code rejects aborts the handshake. */
    private class PeerVerifier implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { checkServerTrusted(chain, authType); }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The code is stored before the throw below so the socket's handshake catch can keep
            // it for verify_result.
            if ((verifyMode & 1) != 0) rejected.set(verify(chain));
            if (rejected.get() != 0) throw new CertificateException("certificate verify failed");
        }

        /**
         * An empty list means a server's certificate request names no acceptable CAs.
         */
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }
}
