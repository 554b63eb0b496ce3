// Run with the JDK's single-file launcher:
//   java tools/AarPrep.java <aarDir> <appMainDir> <outDir> <classesDir> <testClassesDir> <frameworkApk> <appPackage>
// 1. unpacks every *.aar of <aarDir>/main and <aarDir>/test; 2. merges their classes.jar (+ libs/*.jar) into
//    <outDir>/aar-classes.jar (test AARs: aar-test-classes.jar) and expands it into <classesDir> (<testClassesDir>);
// 3. runs Debian's aapt v1 over the app's res + every AAR res -> <outDir>/resources.ap_ and R.java for every library
//    package (<outDir>/r-src); the app keeps its own hand-written R.java;
// 4. writes <outDir>/test-res/com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  /**
   * All seven arguments are positional and required; a missing one throws before anything is
   * deleted.
   */
  public static void main(String[] a) throws Exception {
    Path aarDir = Paths.get(a[0]).toAbsolutePath(), appMain = Paths.get(a[1]).toAbsolutePath(), out = Paths.get(a[2]).toAbsolutePath();
    Path classes = Paths.get(a[3]).toAbsolutePath(), testClasses = Paths.get(a[4]).toAbsolutePath();
    String fwApk = a[5], appPkg = a[6];
    Path unpacked = out.resolve("unpacked"), rSrc = out.resolve("r-src");
    // The output directory is wiped on each run, so nothing unpacked, generated or merged by an
    // earlier run is left behind. The classes directories are not wiped; unzip overwrites the
    // files in them.
    deleteTree(out); Files.createDirectories(unpacked); Files.createDirectories(rSrc);
    List<Path> aars;
    // The walk is sorted by full path, so with sibling main and test directories every main AAR
    // comes before the test ones ("main" < "test"). That way mainNames is complete before any test
    // AAR is checked.
    try (Stream<Path> s = Files.walk(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    Set<String> mainNames = new HashSet<>();
    List<Path> jars = new ArrayList<>(), testJars = new ArrayList<>(); List<String> resDirs = new ArrayList<>(); Set<String> pkgs = new LinkedHashSet<>();
    Pattern pkgRe = Pattern.compile("package=\"([^\"]+)\"");
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // An AAR counts as test only when its direct parent directory is named test.
      boolean test = aar.getParent().getFileName().toString().equals("test");
      if (test && mainNames.contains(name) || !test && !mainNames.add(name)) continue;
      Path d = unpacked.resolve(name);
      unzip(aar, d);
      List<Path> into = test ? testJars : jars;
      if (Files.exists(d.resolve("classes.jar"))) into.add(d.resolve("classes.jar"));
      Path libs = d.resolve("libs");
      if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(into::add); }
      Path res = d.resolve("res");
      // A res tree that holds only empty directories counts as having no resources.
      boolean hasRes = Files.isDirectory(res) && countFiles(res) > 0;
      Path rtxt = d.resolve("R.txt");
      boolean hasSymbols = Files.exists(rtxt) && Files.size(rtxt) > 0;
      // Patching happens in place on the unpacked copy before the directory is listed, so aapt
      // reads the patched files.
      if (hasRes) { patchRes(res); resDirs.add(res.toString()); }
      Matcher m = pkgRe.matcher(Files.readString(d.resolve("AndroidManifest.xml")));
      // Only the first package= attribute in the manifest is used. A library gets its own R class
      // only if it has resources or a non-empty R.txt and is not the app's own package.
      if (m.find() && (hasRes || hasSymbols) && !m.group(1).equals(appPkg)) pkgs.add(m.group(1));
    }
    // One jar for kapt, which does not read target/classes (pom profile aar-jar), expanded into it for the rest.
    mergeJars(jars, out.resolve("aar-classes.jar"));
    unzip(out.resolve("aar-classes.jar"), classes);
    mergeJars(testJars, out.resolve("aar-test-classes.jar"));
    // With no test jars, mergeJars writes an empty zip and this unzip adds nothing.
    unzip(out.resolve("aar-test-classes.jar"), testClasses);
    // ---- aapt (v1) ----
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", appMain.resolve("AndroidManifest.xml").toString(), "-I", fwApk,
        "-F", out.resolve("resources.ap_").toString(), "-J", rSrc.toString()));
    // The app's res comes before every library res; aapt v1 gives the leftmost -S directory
    // precedence, so the app's values override the libraries' values.
    if (Files.isDirectory(appMain.resolve("res"))) { cmd.add("-S"); cmd.add(appMain.resolve("res").toString()); }
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(appMain.resolve("assets"))) { cmd.add("-A"); cmd.add(appMain.resolve("assets").toString()); }
    // aapt writes one R.java per package listed here, joined with ':', all using the same resource
    // IDs.
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    // The command is saved before it runs, so a failed run can be repeated by hand.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed; command in " + out.resolve("aapt-command.txt"));
    // Aliasing is on by default; starting the JVM with -DnoAlias=true turns it off. It has to run
    // after aapt, because it edits the R.java files aapt generated.
    if (!Boolean.getBoolean("noAlias")) aliasDroppedStyleables(unpacked, rSrc);
    // -M names the app manifest, so aapt also generates an R.java for the app package; deleting it
    // avoids a duplicate class.
    Files.deleteIfExists(rSrc.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    // ---- Robolectric build-system API properties ----
    Path cfg = out.resolve("test-res/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Robolectric reads these three keys; the paths come from absolute Paths, so the file works
    // from any working directory.
    Files.writeString(cfg, "android_merged_manifest=" + appMain.resolve("AndroidManifest.xml") + "\n"
        + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + appPkg + "\n");
    System.out.println("AarPrep: " + aars.size() + " aars, " + (jars.size() + testJars.size()) + " jars merged, " + resDirs.size() + " res dirs, " + pkgs.size() + " R packages");
  }

  // aapt v1 (Debian, API 29 framework) does not know attributes added after API 29 -> drop them from library resources.
  static final Pattern NEW_ATTR = Pattern.compile("\\s*<attr name=\"android:(lStar)\"\\s*/>|\\s+android:lStar=\"[^\"]*\"");
  /**
   * Matches only the self-closing form with name as the sole attribute, e.g. <id name="foo"/>
   * becomes <item type="id" name="foo"/>. Other id forms are left as they are.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  /**
   * Visits every .xml file under res. NEW_ATTR removes both the <attr name="android:lStar"/>
   * declarations and android:lStar="..." attribute uses together with their leading whitespace, so
   * the enclosing tags stay well formed.
   */
  static void patchRes(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
        String t = Files.readString(f), n = NEW_ATTR.matcher(t).replaceAll("");
        n = ID_TAG.matcher(n).replaceAll("<item type=\"id\" name=\"$1\"/>");   // aapt2-only shorthand
        // A file is rewritten only when a pattern actually changed it.
        if (!n.equals(t)) Files.writeString(f, n);
      }
    }
  }


  // R.txt of an AAR lists e.g. "styleable ColorStateListItem_android_lStar"; with android:lStar stripped (see patchRes) aapt
  // does not emit it, but androidx.core's ColorStateListInflaterCompat reads it -> NoSuchFieldError. Alias it to the
  // library's own attribute (ColorStateListItem_lStar), which is what the code falls back to below API 31 anyway.
  static void aliasDroppedStyleables(Path unpacked, Path rSrc) throws IOException {
    Pattern pkgRe = Pattern.compile("package=\"([^\"]+)\"");
    try (Stream<Path> s = Files.list(unpacked)) {
      for (Path d : s.collect(Collectors.toList())) {
        Path rtxt = d.resolve("R.txt");
        if (!Files.exists(rtxt)) continue;
        Matcher m = pkgRe.matcher(Files.readString(d.resolve("AndroidManifest.xml")));
        if (!m.find()) continue;
        Path rj = rSrc.resolve(m.group(1).replace('.', '/')).resolve("R.java");
        // Skips packages that have no generated R.java, for example those with neither resources
        // nor symbols.
        if (!Files.exists(rj)) continue;
        String src = Files.readString(rj);
        StringBuilder add = new StringBuilder();
        for (String line : Files.readAllLines(rtxt)) {
          String[] p = line.trim().split("\\s+");
          // Only single-index lines such as "int styleable X_android_y 3" are used; array lines
          // begin with "int[]" and are skipped.
          if (p.length < 3 || !p[0].equals("int") || !p[1].equals("styleable") || !p[2].contains("_android_")) continue;
          // For example, ColorStateListItem_android_lStar maps to ColorStateListItem_lStar.
          String name = p[2], alias = name.replace("_android_", "_");
          // A name is skipped if aapt already emitted it, or if there is no alias field to point
          // it at.
          if (Pattern.compile("\\b" + name + "\\s*=").matcher(src).find() || !Pattern.compile("\\b" + alias + "\\s*=").matcher(src).find()) continue;
          add.append("        public static final int ").append(name).append(" = styleable.").append(alias).append(";\n");
        }
        if (add.length() == 0) continue;
        // The new fields go straight after the styleable class header, where the bare reference
        // styleable.X resolves to that nested class. If the header text differs, nothing is
        // replaced and the file is written back unchanged.
        src = src.replace("public static final class styleable {", "public static final class styleable {\n" + add);
        Files.writeString(rj, src);
      }
    }
  }

  // First copy of an entry wins; META-INF/services files are concatenated; signatures and MANIFEST.MF are dropped.
  static void mergeJars(List<Path> jars, Path dest) throws IOException {
    // The TreeMap writes the collected service files in name order after all the class entries.
    Set<String> seen = new HashSet<>(); Map<String, ByteArrayOutputStream> services = new TreeMap<>();
    try (ZipOutputStream zo = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(dest)))) {
      for (Path j : jars) try (ZipInputStream zi = new ZipInputStream(new BufferedInputStream(Files.newInputStream(j)))) {
        for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
          String n = e.getName();
          // Signature files are dropped because their digests would no longer match the merged
          // contents.
          if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
          byte[] b = zi.readAllBytes();
          // Each jar's copy is appended and followed by a newline; two jars that each list one
          // provider give a file with both lines.
          if (n.startsWith("META-INF/services/")) { ByteArrayOutputStream bo = services.computeIfAbsent(n, k -> new ByteArrayOutputStream()); bo.write(b); bo.write('\n'); continue; }
          // A later entry with the same name is dropped, so the jar that comes earlier in list
          // order wins.
          if (!seen.add(n)) continue;
          zo.putNextEntry(new ZipEntry(n)); zo.write(b); zo.closeEntry();
        }
      }
      // Service files are written only after every jar has been read, so each one holds all of its
      // contributions.
      for (Map.Entry<String, ByteArrayOutputStream> s : services.entrySet()) { zo.putNextEntry(new ZipEntry(s.getKey())); zo.write(s.getValue().toByteArray()); zo.closeEntry(); }
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream zi = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
        Path t = dest.resolve(e.getName()).normalize();
        // Entries whose normalized path leaves dest, such as ones starting with "../", are
        // skipped.
        if (!t.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        // Parents are created for each file because a zip may have no directory entries.
        // REPLACE_EXISTING lets a rerun overwrite classes expanded earlier.
        Files.createDirectories(t.getParent()); Files.copy(zi, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  /**
   * Counts regular files only, so a tree of empty directories gives 0.
   */
  static long countFiles(Path d) throws IOException { try (Stream<Path> s = Files.walk(d)) { return s.filter(Files::isRegularFile).count(); } }
  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }
}
