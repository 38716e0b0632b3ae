/*
 * Runs TLS for a Ruby socket by pumping bytes between the IO's channel and a JDK SSLEngine through
 * three buffers. netOut holds encrypted bytes not yet written, netIn holds encrypted bytes not yet
 * unwrapped, and appIn holds decrypted bytes not yet returned to Ruby. connect or accept creates
 * the engine from the SSLContext and drives the handshake. read and write then reuse the same
 * buffers and helpers, setting the channel to blocking or non-blocking on each call. Non-blocking
 * calls that cannot progress return :wait_readable or :wait_writable, or raise the matching wait
 * error, and resume from the buffered state on the next call.
 */
package org.jruby.ext.openssl;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyIO;
import org.jruby.RubyInteger;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::SSL::SSLSocket: TLS over the channel of an IO, run by a JDK SSLEngine. */
public class SSLSocket extends RubyObject {
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);
    private static final IRubyObject[] NO_ARGS = {};
    private RubyIO io;
    private SSLContext context;
    private SSLEngine engine;
    /**
     * All three are null until the first handshake call allocates them, so read, write and stop
     * need a handshake first.
     */
    private ByteBuffer netIn, netOut, appIn;
    private Session session;
    private boolean sync, established;
    /**
     * handshakeStart feeds session_reused?; rejected keeps the verify code of a failed handshake
     * for verify_result.
     */
    private long handshakeStart, rejected;
    /** The plaintext bytes of the record that a non-blocking write left part-sent. */
    private int pending;

    public SSLSocket(Ruby runtime, RubyClass type) { super(runtime, type); }

    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        io = (RubyIO) args[0];
        // Without a context argument, a default SSLContext with no cert, key or store is
        // allocated.
        this.context = args.length > 1 ? (SSLContext) args[1] : (SSLContext) OpenSSL.type(runtime, "SSL::SSLContext").allocate();
        return this;
    }

    private void channel(boolean blocking) throws IOException { io.getChannel().configureBlocking(blocking); }

    private RaiseException sslError(Exception e) { return OpenSSL.newError(runtime, "SSL::SSLError", String.valueOf(e.getMessage()), e); }

    private boolean noException(IRubyObject[] args, int optsIndex) {
        IRubyObject opts = args.length > optsIndex ? args[optsIndex] : null;
        // Only an explicit exception: false counts; a missing key, nil or any other value keeps
        // the raising behaviour.
        return opts instanceof RubyHash && runtime.getFalse() == ((RubyHash) opts).fastARef(runtime.newSymbol("exception"));
    }

    /** :wait_readable or :wait_writable given exception: false, else the matching SSLErrorWait error. */
    private IRubyObject waitFor(String direction, IRubyObject[] args, int optsIndex) {
        if (noException(args, optsIndex)) return runtime.newSymbol("wait_" + direction);
        boolean read = direction.equals("readable");
        throw OpenSSL.newError(runtime, read ? "SSL::SSLErrorWaitReadable" : "SSL::SSLErrorWaitWritable", (read ? "read" : "write") + " would block", null);
    }

    /** Starts the handshake on first use, then runs it as far as the channel allows. */
    private IRubyObject handshake(boolean client, boolean blocking, IRubyObject[] args) {
        boolean done;
        try {
            if (engine == null) {
                InetSocketAddress peer = (InetSocketAddress) io.getChannel().getRemoteAddress();
                int key = ((InetSocketAddress) io.getChannel().getLocalAddress()).getPort();
                // The JDK resumes by host and port: a key per connection makes only session= resume.
                engine = session == null || !client ? context.createEngine(client, peer.getHostString(), key)
                    : context.createEngine(client, session.session.getPeerHost(), session.session.getPeerPort());
                // Sizes come from the engine's initial session, so each buffer can hold one full
                // TLS record.
                netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
                netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
                appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
                // Taken before beginHandshake so that a session created during this handshake
                // counts as new.
                handshakeStart = System.currentTimeMillis();
                engine.beginHandshake();
            }
            // A repeated non-blocking call skips setup and continues the handshake from whatever
            // the buffers hold.
            channel(blocking);
            done = runHandshake();
        } catch (Exception e) {
            // The verifier ran on this thread, so its code is read here and then removed so that
            // it cannot carry into a later handshake on the same thread.
            rejected = this.context.rejected.get();
            this.context.rejected.remove();
            throw sslError(e);
        }
        // Unwritten output means the channel was full; otherwise the engine is waiting for peer
        // data.
        if (!done) return waitFor(netOut.position() > 0 ? "writable" : "readable", args, 0);
        established = true;
        return this;
    }

    /** False when the handshake must wait for the channel, which only a non-blocking channel does. */
    private boolean runHandshake() throws IOException {
        // The loop advances only while all pending output has been written; a partial flush ends
        // it, and the final check then reports false.
        for (HandshakeStatus status; flush() && (status = engine.getHandshakeStatus()) != HandshakeStatus.NOT_HANDSHAKING; ) {
            if (status == HandshakeStatus.NEED_TASK) {
                for (Runnable task; (task = engine.getDelegatedTask()) != null; ) task.run();
            } else if (status == HandshakeStatus.NEED_WRAP) {
                engine.wrap(EMPTY, netOut);
            } else if (!unwrap()) {
                return false;
            }
        }
        return netOut.position() == 0;
    }

    /**
     * Flips netOut to drain it into the channel, then compacts it so unsent bytes stay at the
     * front for the next call.
     */
    private boolean flush() throws IOException {
        netOut.flip();
        io.getChannel().write(netOut);
        netOut.compact();
        return netOut.position() == 0;
    }

    /** Unwraps the next record into appIn, reading the channel for it; false when nothing can be read now. */
    private boolean unwrap() throws IOException {
        while (true) {
            netIn.flip();
            SSLEngineResult result = engine.unwrap(netIn, appIn);
            netIn.compact();
            // Any status but underflow, including CLOSED, counts as progress; underflow means
            // netIn lacks a full record and more must be read.
            if (result.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW) return true;
            int read = io.getChannel().read(netIn);
            if (read < 0) throw new EOFException("End of file reached");
            // A zero-byte read leaves the partial record in netIn for the next call.
            if (read == 0) return false;
        }
    }

    public IRubyObject connect(ThreadContext context) { return handshake(true, true, NO_ARGS); }

    public IRubyObject connect_nonblock(ThreadContext context) { return handshake(true, false, NO_ARGS); }

    public IRubyObject connect_nonblock(ThreadContext context, IRubyObject opts) {
        return handshake(true, false, new IRubyObject[] {opts});
    }

    public IRubyObject accept(ThreadContext context) { return handshake(false, true, NO_ARGS); }

    public IRubyObject accept_nonblock(ThreadContext context) { return handshake(false, false, NO_ARGS); }

    public IRubyObject accept_nonblock(ThreadContext context, IRubyObject opts) {
        return handshake(false, false, new IRubyObject[] {opts});
    }

    /** Reads up to len bytes into buf (or a new String); args are (len, buf, opts). */
    private IRubyObject read(boolean blocking, IRubyObject... args) {
        try {
            channel(blocking);
            while (appIn.position() == 0) {
                // A close_notify from the peer ends reading once appIn is drained, as EOFError or
                // as nil.
                if (engine.isInboundDone()) throw new EOFException("End of file reached");
                if (!unwrap()) return waitFor("readable", args, 2);
                // Post-handshake messages can move the engine back into handshaking, so they are
                // handled before more data is awaited.
                if (engine.getHandshakeStatus() != HandshakeStatus.NOT_HANDSHAKING) runHandshake();
            }
            appIn.flip();
            // Returns at most what is already buffered: with len 100 and 30 bytes in appIn, 30
            // bytes come back and the call does not wait for more.
            byte[] bytes = new byte[(int) Math.min(((RubyInteger) args[0]).getLongValue(), appIn.remaining())];
            appIn.get(bytes);
            appIn.compact();
            if (args.length < 2 || !(args[1] instanceof RubyString)) return runtime.newString(bytes);
            ((RubyString) args[1]).setValue(bytes);
            return args[1];
        } catch (EOFException e) {
            // With exception: false, end of file reads as nil instead of EOFError.
            if (noException(args, 2)) return runtime.getNil();
            throw runtime.newRaiseException(runtime.getClass("EOFError"), e.getMessage());
        } catch (IOException e) {
            throw sslError(e);
        }
    }

    public IRubyObject sysread(ThreadContext context, IRubyObject len) { return read(true, len); }

    public IRubyObject sysread(ThreadContext context, IRubyObject len, IRubyObject buf) { return read(true, len, buf); }

    public IRubyObject sysread_nonblock(ThreadContext context, IRubyObject len) { return read(false, len); }

    public IRubyObject sysread_nonblock(ThreadContext context, IRubyObject len, IRubyObject bufOrOpts) {
        // A hash in the second slot is options, so buf becomes null and opts moves to index 2,
        // where read expects it.
        return bufOrOpts instanceof RubyHash ? read(false, len, null, bufOrOpts) : read(false, len, bufOrOpts);
    }

    public IRubyObject sysread_nonblock(ThreadContext context, IRubyObject len, IRubyObject buf, IRubyObject opts) {
        return read(false, len, buf, opts);
    }

    /** Writes str; a record the channel took only in part counts in the call that finishes it. args are (str, opts). */
    private IRubyObject write(boolean blocking, IRubyObject... args) {
        try {
            channel(blocking);
            // Bytes left over from an earlier partial write must go out before anything new is
            // wrapped.
            if (!flush()) return waitFor("writable", args, 1);
            int sent = pending;
            pending = 0;
            // Once a part-sent record has fully left, its plaintext length is reported now and
            // nothing of str is consumed in this call.
            if (sent > 0) return runtime.newFixnum(sent);
            ByteBuffer source = ByteBuffer.wrap(((RubyString) args[0]).getBytes());
            if (engine.isOutboundDone()) throw new SSLException("the connection is closed");
            // Each pass wraps at most one record, and before holds the plaintext bytes already
            // fully sent; a non-OK status ends the loop and returns the bytes consumed so far.
            for (int before = 0; source.hasRemaining() && engine.wrap(source, netOut).getStatus() == SSLEngineResult.Status.OK; before = source.position()) {
                if (flush()) continue;
                pending = source.position() - before;
                // Example: writing 20000 bytes non-blocking, the first record takes 16384. If the
                // channel accepts only part of it, pending becomes 16384 and, with nothing sent
                // before, wait_writable results; the next call flushes the rest and returns 16384.
                return before == 0 ? waitFor("writable", args, 1) : runtime.newFixnum(before);
            }
            return runtime.newFixnum(source.position());
        } catch (IOException e) {
            throw sslError(e);
        }
    }

    public IRubyObject syswrite(ThreadContext context, IRubyObject str) { return write(true, str); }

    public IRubyObject syswrite_nonblock(ThreadContext context, IRubyObject str) { return write(false, str); }

    public IRubyObject syswrite_nonblock(ThreadContext context, IRubyObject str, IRubyObject opts) { return write(false, str, opts); }

    /** Sends close_notify. */
    public IRubyObject stop(ThreadContext context) {
        try {
            // Blocking mode lets the loop finish writing close_notify even if the socket was last
            // used non-blocking.
            channel(true);
            engine.closeOutbound();
            while (!engine.isOutboundDone()) {
                engine.wrap(EMPTY, netOut);
                flush();
            }
        } catch (IOException e) {
            throw sslError(e);
        }
        return context.nil;
    }

    private IRubyObject certificates(Certificate[] certs, boolean all) {
        if (certs == null) return runtime.getNil();
        List<IRubyObject> wrapped = new ArrayList<>();
        for (Certificate cert : certs) wrapped.add(X509.Certificate.wrap(runtime, cert));
        // With all, every certificate comes back as an Array; otherwise only the first, the
        // end-entity certificate.
        return all ? runtime.newArray(wrapped) : wrapped.get(0);
    }

    private Certificate[] peerCertificates() {
        try {
            return engine.getSession().getPeerCertificates();
        } catch (IOException e) {
            // An unverified peer, or one that sent no certificate, makes the certificate readers
            // return nil and verify report 0.
            return null;
        }
    }

    public IRubyObject cert(ThreadContext context) {
        return certificates(engine == null ? null : engine.getSession().getLocalCertificates(), false);
    }

    public IRubyObject peer_cert(ThreadContext context) { return certificates(engine == null ? null : peerCertificates(), false); }

    public IRubyObject peer_cert_chain(ThreadContext context) { return certificates(engine == null ? null : peerCertificates(), true); }

    public IRubyObject verify_result(ThreadContext context) {
        // Once established, the current peer chain is checked again against the context's store;
        // before that, the result is the code saved from a failed handshake, or 0.
        return runtime.newFixnum(established ? this.context.verify(peerCertificates()) : rejected);
    }

    /** [name, version, bits, bits], the bits taken from the suite's name. */
    public IRubyObject cipher() {
        if (!established) return runtime.getNil();
        String name = engine.getSession().getCipherSuite();
        // Example: TLS_AES_128_GCM_SHA256 gives 128, a suite naming DES gives 168, and any other
        // name, such as TLS_AES_256_GCM_SHA384, gives 256.
        IRubyObject bits = runtime.newFixnum(name.contains("_128_") ? 128 : name.contains("DES") ? 168 : 256);
        return runtime.newArray(runtime.newString(name), runtime.newString(engine.getSession().getProtocol()), bits, bits);
    }

    public IRubyObject ssl_version(ThreadContext context) {
        return established ? runtime.newString(engine.getSession().getProtocol()) : context.nil;
    }

    /**
     * Only three states are told apart: established, not started, and anything in between or
     * failed.
     */
    public IRubyObject state() { return runtime.newString(established ? "SSLOK " : engine == null ? "PINIT " : "UNKWN "); }

    public IRubyObject pending() { return runtime.newFixnum(appIn == null ? 0 : appIn.position()); }

    public IRubyObject session(ThreadContext context) { return established ? new Session(runtime, engine.getSession()) : context.nil; }

    public IRubyObject set_session(ThreadContext context, IRubyObject session) { this.session = (Session) session; return session; }

    /** A resumed session was made before this handshake began. */
    public IRubyObject session_reused_p() {
        // Creation times are in milliseconds, so a session created in the same millisecond the
        // handshake started counts as new.
        return runtime.newBoolean(established && engine.getSession().getCreationTime() < handshakeStart);
    }

    public IRubyObject alpn_protocol(ThreadContext context) {
        String protocol = engine == null ? null : engine.getApplicationProtocol();
        // Both a null and an empty protocol, which the engine gives before negotiation or when
        // none was agreed, read as nil.
        return protocol == null || protocol.isEmpty() ? context.nil : runtime.newString(protocol);
    }

    public IRubyObject npn_protocol() { return runtime.getNil(); }

    public IRubyObject sync(ThreadContext context) { return runtime.newBoolean(sync); }

    public IRubyObject set_sync(ThreadContext context, IRubyObject sync) { this.sync = sync.isTrue(); return sync; }

    public RubyIO io() { return io; }

    public SSLContext context() { return context; }

    /** OpenSSL::SSL::Session: a negotiated session, which session= hands to a later socket. */
    public static class Session extends RubyObject {
        /**
         * When a client handshake is given this session, its peer host and port select the JDK
         * cache entry.
         */
        final SSLSession session;

        Session(Ruby runtime, SSLSession session) { super(runtime, OpenSSL.type(runtime, "SSL::Session")); this.session = session; }
    }
}
