/*
 * Runs TLS handshakes between two SSLSockets over a loopback TCP pair inside one runtime. The
 * server presents a Server certificate issued by a self-signed CA. The client gets that CA through
 * cert_store only where a test sets it, so verify_result shows 0 or 20. connect runs the server's
 * blocking accept on another thread while this thread connects, since each side waits for the
 * other.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CompletableFuture;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.jruby.RubyHash;
import org.jruby.RubyIO;
import org.jruby.RubySymbol;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class SSLSocketTest extends OpenSSLTestCase {
    private final IRubyObject serverContext = create("SSL::SSLContext"), clientContext = create("SSL::SSLContext"), store = create("X509::Store");
    /**
     * Passed as the trailing {exception: false} hash, so nonblocking calls return :wait_readable
     * or nil instead of raising.
     */
    private final RubyHash noException = new RubyHash(runtime);

    public SSLSocketTest() throws Exception {
        call(store, "add_cert", rubyCertificate(certificate("CA", "CA", days(30))));
        call(serverContext, "cert=", rubyCertificate(certificate("Server", "CA", days(30), KeyPurposeId.id_kp_serverAuth)));
        call(serverContext, "key=", rubyKey("Server"));
        // The server offers h2 and http/1.1 and the client only http/1.1, so http/1.1 is the one
        // protocol both share.
        call(serverContext, "alpn_protocols=", runtime.newArray(str("h2"), str("http/1.1")));
        call(clientContext, "alpn_protocols=", runtime.newArray(str("http/1.1")));
        noException.fastASet(runtime.newSymbol("exception"), runtime.getFalse());
    }

    /** A connected client and server socket on loopback. */
    private IRubyObject[] pair(IRubyObject context) throws Exception {
        // Port 0 lets the OS pick a free port; closing the listener afterwards leaves the accepted
        // and client channels open.
        try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0))) {
            SocketChannel client = SocketChannel.open(listener.getLocalAddress());
            IRubyObject server = create("SSL::SSLSocket", new RubyIO(runtime, listener.accept()), serverContext);
            return new IRubyObject[] {create("SSL::SSLSocket", new RubyIO(runtime, client), context), server};
        }
    }

    private IRubyObject[] connect(IRubyObject context, IRubyObject session) throws Exception {
        IRubyObject[] sockets = pair(context);
        // A session from an earlier connection is set before the handshake so it can be offered
        // for resumption.
        if (session != null) call(sockets[0], "session=", session);
        CompletableFuture<IRubyObject> accepted = CompletableFuture.supplyAsync(() -> call(sockets[1], "accept"));
        call(sockets[0], "connect");
        accepted.join();
        return sockets;
    }

    @Test
    public void exchangesDataAndReportsTheConnection() throws Exception {
        call(clientContext, "cert_store=", store);
        IRubyObject[] sockets = connect(clientContext, null);
        IRubyObject client = sockets[0], server = sockets[1], buffer = str("");
        assertEquals(num(4), call(client, "syswrite", str("ping")));
        assertEquals(str("ping"), call(server, "sysread", num(10)));
        call(server, "syswrite", str("pong"));
        assertEquals(buffer, call(client, "sysread", num(10), buffer));
        assertEquals("pong", buffer.toString());
        // Removing [CN=Server] from the chain's text must leave it empty, so the chain holds only
        // the server certificate.
        assertEquals("CN=Server", call(client, "peer_cert").toString() + call(client, "peer_cert_chain").toString().replace("[CN=Server]", ""));
        assertEquals("CN=Server", call(server, "cert").toString());
        assertEquals(num(0), call(client, "verify_result"));
        assertEquals("TLSv1.3", call(client, "ssl_version").toString());
        // The backreference requires the last two fields to be the same number, 128 or 256.
        assertTrue(call(client, "cipher").toString().matches("\\[TLS_\\w+, TLSv1.3, (128|256), \\1\\]"));
        assertEquals("SSLOK ", call(client, "state").toString());
        assertEquals("http/1.1", call(server, "alpn_protocol").toString());
        assertEquals(num(0), call(client, "pending"));
        // A fresh connection without a session is not reused; one given the first client's session
        // is.
        assertEquals(runtime.getFalse(), call(connect(clientContext, null)[0], "session_reused?"));
        IRubyObject resumed = connect(clientContext, call(client, "session"))[0];
        assertEquals(runtime.getTrue(), call(resumed, "session_reused?"));
        call(server, "stop");
        // After the server stops, a blocking read raises EOFError, while the nonblocking read with
        // exception: false returns nil.
        raises("EOFError", () -> call(client, "sysread", num(10)));
        assertEquals(runtime.getNil(), call(client, "sysread_nonblock", num(10), noException));
    }

    @Test
    public void nonblockingCallsWaitInsteadOfBlocking() throws Exception {
        IRubyObject[] sockets = pair(clientContext);
        IRubyObject client = sockets[0], server = sockets[1], connected = null, accepted = null;
        // Polls both sides up to 1000 times, 1 ms apart, until connect_nonblock and
        // accept_nonblock each return their own socket, which marks the handshake done.
        for (int i = 0; i < 1000 && (connected != client || accepted != server); i++, Thread.sleep(1)) {
            connected = call(client, "connect_nonblock", noException);
            accepted = call(server, "accept_nonblock", noException);
        }
        assertEquals(runtime.newSymbol("wait_readable"), call(client, "sysread_nonblock", num(10), noException));
        // Without exception: false, the same empty read raises SSLErrorWaitReadable instead.
        raises("OpenSSL::SSL::SSLErrorWaitReadable", () -> call(client, "sysread_nonblock", num(10)));
        assertEquals(num(2), call(server, "syswrite_nonblock", str("hi")));
        IRubyObject read = runtime.newSymbol("wait_readable");
        for (int i = 0; i < 1000 && read instanceof RubySymbol; i++, Thread.sleep(1)) read = call(client, "sysread_nonblock", num(10), noException);
        assertEquals(str("hi"), read);
        // This client has no cert store, so the CA cannot be found; the handshake still completed
        // and only verify_result records 20.
        assertEquals(num(20), call(client, "verify_result"));
    }

    @Test
    public void verifyPeerAbortsAnUntrustedHandshake() throws Exception {
        call(clientContext, "verify_mode=", constant("SSL", "VERIFY_PEER"));
        IRubyObject[] sockets = pair(clientContext);
        // The server's accept runs unattended, and its outcome is not checked.
        CompletableFuture.runAsync(() -> call(sockets[1], "accept"));
        // With VERIFY_PEER, the same missing issuer aborts the client handshake instead.
        raises("OpenSSL::SSL::SSLError", () -> call(sockets[0], "connect"));
        assertEquals(num(20), call(sockets[0], "verify_result"));
    }
}
