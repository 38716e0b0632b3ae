// The example: does the host's part, loading the extension as require 'openssl' does, and calls
// two module functions through the runtime.
import org.jruby.Ruby;
import org.jruby.RubyModule;
import org.jruby.ext.openssl.OpenSSL;
import org.jruby.runtime.ThreadContext;

public class Example {
    public static void main(String[] args) {
        Ruby runtime = new Ruby();
        ThreadContext context = runtime.getCurrentContext();
        OpenSSL.load(runtime);
        RubyModule openssl = runtime.getModule("OpenSSL");
        System.out.println("OpenSSL.Digest(\"sha256\") => " + openssl.callMethod(context, "Digest", runtime.newString("sha256")));
        System.out.println("OpenSSL.fixed_length_secure_compare(\"secret\", \"Secret\") => "
            + openssl.callMethod(context, "fixed_length_secure_compare", runtime.newString("secret"), runtime.newString("Secret")));
    }
}
