/*
 * A command-line tool that rewrites a jar so its classes refer to the new type names given in a
 * mapping file. The config text (args[2]) is scanned with a regular expression, and each quoted
 * "old" : "new" pair is put into one map. Every entry of the input jar (args[0]) is then read
 * whole into memory. Entries ending in .class are passed through ASM with a remapper that looks
 * names up in that map. Every entry, changed or not, is then written under the same name to the
 * output jar (args[1]).
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Rewrites a jar's references to the old support library to AndroidX, with the type map of
 * jetifier-core. Usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar default.generated.config
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Map<String, String> types = new HashMap<>();
        String config = new String(Files.readAllBytes(Paths.get(args[2])), "UTF-8");
        // Only pairs whose key starts with android/support/ or android/arch/ and whose value
        // starts with androidx/ or com/google/android/material/ are captured; any other pair in
        // the config is ignored. If a key appears twice, the later pair wins.
        Matcher m = Pattern.compile("\"(android/support/[^\"]+|android/arch/[^\"]+)\"\\s*:\\s*\"(androidx/[^\"]+|com/google/android/material/[^\"]+)\"").matcher(config);
        while (m.find()) {
            types.put(m.group(1), m.group(2));
        }
        // The map names outer classes only: a nested class follows its outer class.
        SimpleRemapper remapper = new SimpleRemapper(types) {
            @Override
            public String map(String key) {
                // Example: with a/B mapped to x/Y, the key a/B$C$D splits at its first '$', a/B is
                // looked up, and the result is x/Y$C$D. A name whose outer class is not in the map
                // yields null.
                int nested = key.indexOf('$');
                String outer = types.get(nested < 0 ? key : key.substring(0, nested));
                return outer == null ? null : outer + (nested < 0 ? "" : key.substring(nested));
            }
        };
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(args[1])))) {
            // Entries are copied in the input's order; a directory entry has no bytes and is
            // written empty.
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] data;
                try (InputStream is = in.getInputStream(entry)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    is.transferTo(bytes);
                    data = bytes.toByteArray();
                }
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flag 0 makes ASM compute neither frames nor max sizes; renaming types leaves
                    // stack use unchanged, so the values read from the input stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the name is carried over, so each entry is written with the output stream's
                // default settings rather than the input entry's time or method.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
