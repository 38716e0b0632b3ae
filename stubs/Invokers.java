// Build tool, not project code: writes the invoker classes that the populators name, each a
// JavaMethod subclass with the (RubyModule, Visibility, String) constructor.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Invokers {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[1], "org/jruby/ext/openssl");
        Files.createDirectories(out);
        TreeSet<String> names = new TreeSet<>();
        try (var files = Files.list(Path.of(args[0]))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Matcher m = Pattern.compile("[\\w$]*\\$INVOKER\\$[\\w$]*").matcher(Files.readString(f));
                while (m.find()) names.add(m.group());
            }
        }
        for (String n : names) {
            Files.writeString(out.resolve(n + ".java"), "package org.jruby.ext.openssl;\n"
                + "public class " + n + " extends org.jruby.internal.runtime.methods.JavaMethod {\n"
                + "    public " + n + "(org.jruby.RubyModule m, org.jruby.runtime.Visibility v, String n) { super(m, v, n); }\n}\n");
        }
    }
}
