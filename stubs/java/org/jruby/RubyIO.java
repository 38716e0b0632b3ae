// Ruby runtime stand-in: an IO over a socket channel.
package org.jruby;

import java.nio.channels.SocketChannel;

public class RubyIO extends RubyObject {
    private final SocketChannel channel;

    public RubyIO(Ruby runtime, SocketChannel channel) { super(runtime, runtime.getClass("IO")); this.channel = channel; }

    public SocketChannel getChannel() { return channel; }
}
