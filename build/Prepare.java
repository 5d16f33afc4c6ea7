import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by maven-antrun in generate-sources (args: project dir, target dir).
 * Jetifies the pre-AndroidX libraries, unpacks every AAR copied to target/aars into target/aar/NAME,
 * puts their classes on the class path (test AARs into test-classes), compiles the app's resources
 * together with the AARs' resources with Debian's aapt, and writes Robolectric's test_config.properties.
 */
public class Prepare {
    static final String[] JETIFY = {"com.afollestad.material-dialogs.", "me.zhanghai.android.materialprogressbar.", "com.github.bumptech.glide."};

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aars = target.resolve("aars");
        Path unpacked = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> libs = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            s.sorted().forEach(libs::add);
        }
        if (!Files.exists(unpacked.resolve(".done"))) {
            Path jetified = target.resolve("jetified");
            Files.createDirectories(jetified);
            for (Path lib : libs) {
                String name = lib.getFileName().toString();
                Path in = lib;
                for (String prefix : JETIFY) {
                    if (name.startsWith(prefix)) {
                        in = jetified.resolve(name);
                        jetify(lib, in);
                    }
                }
                Path classDir = name.startsWith("androidx.test") ? testClasses : classes;
                if (name.endsWith(".jar")) {
                    unzip(in, classDir);
                    continue;
                }
                Path dir = unpacked.resolve(name.substring(0, name.length() - 4));
                unzip(in, dir);
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classDir);
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        for (Path jar : (Iterable<Path>) s::iterator) unzip(jar, classDir);
                    }
                }
                dropAttrFormats(dir.resolve("res"));
            }
            Files.writeString(unpacked.resolve(".done"), "");
        }
        aapt(base, target, unpacked);
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.norvevex.premium\n");
    }

    /** Runs jetifier with its own defaults (its Kotlin default-argument bridges, reached by reflection). */
    static void jetify(Path from, Path to) throws Exception {
        Object config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = (Processor) bridge(Processor.Companion.getClass(), "createProcessor3$default")
                .invoke(null, Processor.Companion, config, false, false, false, false, false, null, 126, null);
        bridge(Processor.class, "transform2$default")
                .invoke(null, processor, Set.of(new FileMapping(from.toFile(), to.toFile())), false, false, 6, null);
    }

    static Method bridge(Class<?> type, String name) {
        for (Method m : type.getMethods()) if (m.getName().equals(name)) return m;
        throw new IllegalStateException(name);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt1 rejects a format on a redeclared android: attribute (constraintlayout 2.0.4). */
    static void dropAttrFormats(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern attr = Pattern.compile("<attr format=\"[^\"]*\" (name=\"android:)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path xml : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(xml, StandardCharsets.UTF_8);
                String fixed = attr.matcher(text).replaceAll("<attr $1");
                if (!fixed.equals(text)) Files.writeString(xml, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    static void aapt(Path base, Path target, Path unpacked) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/aapt").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        List<String> packages = new ArrayList<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        List<Path> dirs = new ArrayList<>();
        try (Stream<Path> s = Files.list(unpacked)) {
            s.filter(Files::isDirectory).sorted().forEach(dirs::add);
        }
        for (Path dir : dirs) {
            if (dir.getFileName().toString().startsWith("androidx.test")) continue;
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            Matcher m = pkg.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        Collections.sort(packages);
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }
}
