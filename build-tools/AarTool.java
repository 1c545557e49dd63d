// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the library AARs (once per
// target/ folder), puts their classes on the class path, makes their resources readable by
// Debian's aapt v1, then has aapt compile the app's and the libraries' resources into R.java and the resource
// APK that Robolectric loads. Single-file program, JDK only: java AarTool.java --key=value ...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as a single-file Java program, reading every argument as --key=value.
 */
public class AarTool {
    /**
     * substring(2, eq) drops the two leading dashes, so --basedir=/p stores basedir → /p. An
     * argument without '=' gives eq = -1, and substring then throws. The keys read are basedir,
     * aars and framework.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            opt.put(a.substring(2, eq), a.substring(eq + 1));
        }
        Path base = Paths.get(opt.get("basedir"));
        Path target = base.resolve("target");
        Path aarsDir = target.resolve("aars");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // An empty piece, such as one left by a trailing separator, is skipped.
        for (String aar : opt.get("aars").split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            // The file name without .aar names the unpack folder, e.g. foo-1.2.aar unpacks to
            // target/aars/foo-1.2, so two AARs with the same file name share one folder.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarsDir.resolve(name);
            // An existing folder marks the AAR as already handled, so classes are copied and
            // resources rewritten only on the first run after target/ is cleaned; deleting the
            // folder makes it run again.
            boolean fresh = !Files.isDirectory(out);
            if (fresh) {
                unzip(Paths.get(aar), out, null);
                Path jar = out.resolve("classes.jar");
                // Every jar unpacks into the same target/classes, so a later entry overwrites an
                // earlier one with the same path.
                if (Files.exists(jar)) unzip(jar, classes, AarTool::skipClassEntry);
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path l : ds) unzip(l, classes, AarTool::skipClassEntry);
                    }
                }
            }
            Path res = out.resolve("res");
            // Resources are passed to aapt on every run, fresh or not. They are rewritten only
            // when fresh, because otherwise the edits are already on disk.
            if (Files.isDirectory(res) && hasFiles(res)) {
                if (fresh) rewriteRes(res);
                resDirs.add(res);
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                // A package name is added only the first time it is seen, so the list keeps
                // first-seen order.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", opt.get("framework"),
                "-S", base.resolve("src/main/res").toString()));
        // The app's res is the first -S, so on a name clash aapt keeps the app's resource;
        // --auto-add-overlay lets library folders add resources the app does not declare.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt also writes an R.java for each library package, so library classes that use their
        // own R class still compile.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(Arrays.asList("-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the Maven log, and a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The properties hold absolute paths, so Robolectric finds the manifest and resource APK
        // whatever the tests' working directory is.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath(),
                "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath(),
                "android_custom_package=com.veltetia.app"));
    }

    /**
     * Drops module-info.class at any depth and, under META-INF/, manifests and .SF, .RSA and .DSA
     * signature files. For example META-INF/CERT.RSA is skipped and META-INF/services/x is kept.
     */
    static boolean skipClassEntry(String n) {
        return n.endsWith("module-info.class") || (n.startsWith("META-INF/")
                && (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA") || n.endsWith("MANIFEST.MF")));
    }

    /**
     * Returns true to leave an entry out; unzip takes null to mean keep every entry.
     */
    interface Skip { boolean test(String name); }

    static void unzip(Path zip, Path dest, Skip skip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (skip != null && skip.test(e.getName()))) continue;
                Path f = dest.resolve(e.getName()).normalize();
                // After normalising, an entry whose path would fall outside dest, such as ../x, is
                // not written.
                if (!f.startsWith(dest)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * True if any regular file is found at any depth, so a res tree holding only empty folders
     * counts as empty.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches an <attr> that redeclares an android: attribute with a format, written before or
     * after the name. The replacement keeps only the name: <attr name="android:textSize"
     * format="dimension"/> becomes <attr name="android:textSize"/>, because the closing /> was
     * never part of the match.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]+\")(?:\\s+format=\"[^\"]*\")?");

    /** The three rewrites aapt v1 needs to read these libraries' resources. */
    static void rewriteRes(Path res) throws IOException {
        // All XML paths are collected first, so the walk stream is closed before any file is
        // rewritten.
        List<Path> files = new ArrayList<>();
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
        }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), "UTF-8");
            String out;
            // Folders whose name starts with values get the id and attr rewrites. Every other
            // folder has each "@id/ reference turned into "@+id/, so
            // android:layout_below="@id/title" becomes "@+id/title".
            if (f.getParent().getFileName().toString().startsWith("values")) {
                out = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                out = ANDROID_ATTR_FORMAT.matcher(out).replaceAll("<attr $1");
            } else {
                out = text.replace("\"@id/", "\"@+id/");
            }
            // A file is written only if its text changed; files with nothing to rewrite are left
            // as they were.
            if (!out.equals(text)) Files.write(f, out.getBytes("UTF-8"));
        }
    }

    /**
     * Returns the first package="..." value in the manifest text, or null when there is no
     * manifest or no such attribute.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        return m.find() ? m.group(1) : null;
    }
}
