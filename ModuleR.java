import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the R class of each of the app's modules from the one aapt makes for com.tan (run by build-res.sh).
 * The modules (lib.tan8, com.evtania.guitar, ...) each use their own short resource names, and the same
 * name may mean another resource in another module. One res folder holds them all: a module's own
 * resource is named `<tag>___<name>`, a name that means the same everywhere is held once as `<name>`.
 * A module's R gives each name the id of its own resource when there is one, else the shared one.
 * Usage: java ModuleR.java <generated-sources dir> <package>=<tag> ...
 */
public class ModuleR {
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        String app = new String(Files.readAllBytes(dir.resolve("com/tan/R.java")), StandardCharsets.UTF_8);
        Map<String, Map<String, String>> types = new LinkedHashMap<>();
        Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(app);
        while (type.find()) {
            Map<String, String> fields = new LinkedHashMap<>();
            Matcher f = Pattern.compile("public static final (int(?:\\[\\])?) (\\w+)\\s*=\\s*(.*?);", Pattern.DOTALL).matcher(type.group(2));
            while (f.find()) fields.put(f.group(2), f.group(1) + " " + f.group(2) + " = " + f.group(3).trim());
            types.put(type.group(1), fields);
        }
        for (int i = 1; i < args.length; i++) {
            String pkg = args[i].substring(0, args[i].indexOf('=')), tag = args[i].substring(args[i].indexOf('=') + 1) + "___";
            StringBuilder out = new StringBuilder("/* Made by ModuleR.java from com.tan.R. */\npackage " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
                out.append("    public static final class ").append(t.getKey()).append(" {\n");
                Map<String, String> own = new LinkedHashMap<>();
                for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                    String name = f.getKey();
                    if (name.startsWith(tag)) own.put(name.substring(tag.length()), f.getValue());
                }
                for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                    String name = f.getKey();
                    if (name.contains("___") || own.containsKey(name)) continue;
                    out.append("        public static final ").append(f.getValue()).append(";\n");
                }
                for (Map.Entry<String, String> f : own.entrySet())
                    out.append("        public static final ").append(f.getValue().replaceFirst(" " + tag, " ")).append(";\n");
                out.append("    }\n");
            }
            Path file = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, out.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
