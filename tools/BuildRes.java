// Build step (run by Maven before compiling): puts the AARs' classes on the class path, runs Debian's aapt over the
// app's and the AARs' resources, writes an R class for each AAR package and Robolectric's test_config.properties.
// Args: <aar files, path-separated> <build dir> <manifest> <res dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class BuildRes {
    public static void main(String[] a) throws Exception {
        // An empty first argument means no AARs, so the loops below do nothing and only the app's
        // resources are packaged.
        String[] lAars = a[0].isEmpty() ? new String[0] : a[0].split(File.pathSeparator);
        Path lBuild = Paths.get(a[1]).toAbsolutePath(), lManifest = Paths.get(a[2]).toAbsolutePath();
        Path lRes = Paths.get(a[3]).toAbsolutePath(), lClasses = lBuild.resolve("classes");
        Path lStamp = lBuild.resolve("buildres.stamp"), lApk = lBuild.resolve("resources.ap_");
        // The key joins the AAR paths, each AAR's modification time and size, the manifest's
        // modification time and a fingerprint of the res tree. If it equals the stamp and the
        // resource APK exists, the whole step is skipped.
        String lKey = String.join(File.pathSeparator, lAars) + "|" + Arrays.stream(lAars).map(s -> new File(s).lastModified() + ":" + new File(s).length())
                .reduce("", (x, y) -> x + y + ";") + "|" + lManifest.toFile().lastModified() + "|" + tree(lRes);
        if (Files.exists(lStamp) && Files.exists(lApk) && Files.readString(lStamp).equals(lKey)) return;
        Path lAarDir = lBuild.resolve("aar"), lGen = lBuild.resolve("generated-sources/r");
        Files.createDirectories(lClasses);
        Files.createDirectories(lGen);
        // -m makes aapt place R.java under lGen in its package's folders. The app's res is the
        // first -S, and each AAR's res is appended after it in argument order.
        List<String> lCmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
                lManifest.toString(), "-I", a[4], "-J", lGen.toString(), "-F", lApk.toString(), "-S", lRes.toString()));
        Map<String, List<String>> lSymbols = new TreeMap<>();
        int n = 0;
        for (String lAar : lAars) {
            // The two-digit index keeps the extraction folders apart even when two AARs share a
            // file name, for example "00-x.aar" and "01-x.aar".
            Path lOut = lAarDir.resolve(String.format("%02d-", n++) + Paths.get(lAar).getFileName());
            String lPackage = null;
            List<String> lRtxt = new ArrayList<>();
            try (ZipFile z = new ZipFile(lAar)) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String lName = e.getName();
                    if (e.isDirectory()) continue;
                    if (lName.equals("classes.jar") || (lName.startsWith("libs/") && lName.endsWith(".jar")))
                        unjar(z.getInputStream(e), lClasses);
                    else if (lName.startsWith("res/")) {
                        Path p = lOut.resolve(lName);
                        Files.createDirectories(p.getParent());
                        byte[] b = z.getInputStream(e).readAllBytes();
                        // Values files get the rewrites in patch, and layouts turn every "@id/
                        // into "@+id/ so an id used before its definition is accepted.
                        if (lName.startsWith("res/values") && lName.endsWith(".xml")) b = patch(new String(b, "UTF-8")).getBytes("UTF-8");
                        else if (lName.startsWith("res/layout")) b = new String(b, "UTF-8").replace("\"@id/", "\"@+id/").getBytes("UTF-8");
                        Files.write(p, b);
                    } else if (lName.equals("AndroidManifest.xml")) {
                        // Only the first package attribute found counts. With no match lPackage
                        // stays null and the AAR gets no R class.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) lPackage = m.group(1);
                    } else if (lName.equals("R.txt"))
                        lRtxt = Arrays.asList(new String(z.getInputStream(e).readAllBytes(), "UTF-8").split("\n"));
                }
            }
            if (Files.isDirectory(lOut.resolve("res"))) { lCmd.add("-S"); lCmd.add(lOut.resolve("res").toString()); }
            // AARs that declare the same package pool their R.txt lines, and writeLibraryR later
            // drops the repeated symbols.
            if (lPackage != null && !lRtxt.isEmpty()) lSymbols.computeIfAbsent(lPackage, k -> new ArrayList<>()).addAll(lRtxt);
        }
        Process p = new ProcessBuilder(lCmd).inheritIO().start();
        // A failed aapt run throws before the stamp is written, so the next build does not skip
        // the step and runs it again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lManifest));
        m.find();
        // The app's R.java, which aapt wrote under the manifest's package path, supplies the ids
        // for every library R.
        writeLibraryR(lGen, lGen.resolve(m.group(1).replace('.', '/') + "/R.java"), lSymbols);
        Path lConfig = lBuild.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(lConfig.getParent());
        Files.writeString(lConfig, "android_merged_manifest=" + lManifest + "\nandroid_merged_assets=" + lBuild.resolve("assets")
                + "\nandroid_resource_apk=" + lApk + "\n");
        // The stamp is written last, so it only records a run that got through every step.
        Files.writeString(lStamp, lKey);
    }

    // aapt1 rejects <id name=".."/> in values files, a format on redeclared android: attributes in styleables
    // and (in layouts, patched above) an @id/ that is defined further down
    static String patch(String s) {
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // A format only drops when it comes straight before an android: name, so <attr
        // format="string" name="android:text"/> becomes <attr name="android:text"/>.
        return s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
    }

    static String tree(Path p) throws IOException {
        if (!Files.exists(p)) return "";
        try (var s = Files.walk(p)) {
            // Each entry adds its modification time plus its path's hash. The sum does not depend
            // on walk order, and it changes when a file is added, removed or touched.
            return String.valueOf(s.mapToLong(f -> f.toFile().lastModified() + f.toString().hashCode()).sum());
        }
    }

    static void unjar(InputStream in, Path lTo) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Only .class entries outside META-INF are written, keeping their paths relative to
            // the target folder.
            if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF")) continue;
            Path p = lTo.resolve(e.getName());
            Files.createDirectories(p.getParent());
            Files.write(p, z.readAllBytes());
        }
    }

    // each AAR's R: the symbols of its R.txt, with the values the app's R got from aapt
    static void writeLibraryR(Path lGen, Path lAppR, Map<String, List<String>> lSymbols) throws IOException {
        Map<String, String> lValues = new HashMap<>();
        // Each piece after the first begins with a nested class name such as "string {", and the
        // text up to the space becomes the type.
        for (String lClass : Files.readString(lAppR).split("static final class ")) {
            String lType = lClass.substring(0, lClass.indexOf(' '));
            // The value group runs up to the semicolon, so an int[] initializer like "{ 0x...,
            // 0x... }" is kept whole.
            Matcher m = Pattern.compile("static final int(?:\\[\\])? (\\w+)\\s*=\\s*([^;]*);").matcher(lClass);
            while (m.find()) lValues.put(lType + "." + m.group(1), m.group(2).trim());
        }
        for (var e : lSymbols.entrySet()) {
            Map<String, StringBuilder> lClasses = new TreeMap<>();
            Set<String> lSeen = new HashSet<>();
            for (String l : e.getValue()) {
                // A line such as "int string app_name 0x7f0b0001" splits into type, class, name
                // and value. The limit of 4 keeps an array's spaced value in one token, which is
                // then ignored in favour of the app's value.
                String[] t = l.trim().split(" ", 4);
                if (t.length < 3 || !lSeen.add(t[1] + "." + t[2])) continue;
                String lValue = lValues.get(t[1] + "." + t[2]);
                // Symbols that aapt did not put in the app's R are left out of the library R.
                if (lValue == null) continue;
                lClasses.computeIfAbsent(t[1], k -> new StringBuilder()).append("    public static final ").append(t[0])
                        .append(' ').append(t[2]).append(" = ").append(lValue).append(";\n");
            }
            // The TreeMap sorts the nested classes by name, while the fields within each class
            // keep their R.txt order.
            StringBuilder b = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            for (var c : lClasses.entrySet()) b.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            Path lOut = lGen.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(lOut.getParent());
            Files.writeString(lOut, b.append("}\n").toString());
        }
    }
}
