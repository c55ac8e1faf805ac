import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by exec-maven-plugin with java's single-file source launcher (JDK 11+):
 *
 * <pre>java tools/AndroidRes.java AAPT FRAMEWORK_RES_APK MANIFEST RES_DIR TARGET_DIR EXTRA_PACKAGES</pre>
 *
 * <ol>
 *   <li>unzips every AAR that maven-dependency-plugin copied to TARGET/aar/main and TARGET/aar/test;
 *   <li>extracts their classes.jar and libs/*.jar into TARGET/classes (main AARs) or
 *       TARGET/test-classes (test AARs), which Maven already puts on the compile/test class paths;
 *   <li>runs aapt on RES_DIR (first, so the app's resources win) plus every main AAR's res/ as
 *       overlays, writing R.java into TARGET/generated-sources/r for the manifest package, for
 *       EXTRA_PACKAGES (colon-separated) and for each AAR package that has resource symbols, and
 *       the resource APK TARGET/resources.ap_ that Robolectric loads (with the assets/ folder
 *       beside the manifest, if any).
 * </ol>
 */
public class AndroidRes {
  private static final Pattern PACKAGE =
      Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

  public static void main(String[] args) throws Exception {
    String aapt = args[0], frameworkRes = args[1], manifest = args[2], res = args[3];
    Path target = Paths.get(args[4]);
    List<String> packages = new ArrayList<>();
    if (args.length > 5 && !args[5].trim().isEmpty()) {
      packages.addAll(Arrays.asList(args[5].trim().split(":")));
    }
    Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
    List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "-M", manifest, "-I", frameworkRes, "-S", res,
        "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
    Path assets = Paths.get(manifest).resolveSibling("assets");
    if (Files.isDirectory(assets)) cmd.addAll(Arrays.asList("-A", assets.toString()));

    for (String kind : new String[] {"main", "test"}) {
      Path dir = target.resolve("aar").resolve(kind);
      if (!Files.isDirectory(dir)) continue;
      Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
      for (Path aar : list(dir, ".aar")) {
        String name = aar.getFileName().toString();
        Path out = dir.resolve(name.substring(0, name.length() - ".aar".length()));
        unzip(aar, out, false);
        List<Path> jars = list(out.resolve("libs"), ".jar");
        if (Files.exists(out.resolve("classes.jar"))) jars.add(0, out.resolve("classes.jar"));
        for (Path jar : jars) unzip(jar, classes, true);
        if (!kind.equals("main")) continue;

        boolean hasRes = !list(out.resolve("res"), "").isEmpty();
        if (hasRes) cmd.addAll(Arrays.asList("-S", out.resolve("res").toString()));
        // The AAR's code refers to R in its own package. Like the Android Gradle plugin, make
        // one when the AAR has resource symbols (its own or its dependencies': R.txt).
        Path rTxt = out.resolve("R.txt");
        if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
          String xml = new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")),
              StandardCharsets.UTF_8);
          Matcher m = PACKAGE.matcher(xml);
          if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
      }
    }
    if (!packages.isEmpty()) cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages)));

    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }
  }

  /** Files in dir whose names end with suffix, sorted; empty if dir does not exist. */
  private static List<Path> list(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted()
          .collect(Collectors.toList());
    }
  }

  private static void unzip(Path zip, Path to, boolean skipMetaInf) throws IOException {
    try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (skipMetaInf && e.getName().startsWith("META-INF/")) continue;
        Path p = to.resolve(e.getName()).normalize();
        if (!p.startsWith(to.normalize())) throw new IOException("bad entry " + e + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(p);
        } else {
          Files.createDirectories(p.getParent());
          Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
