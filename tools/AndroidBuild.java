/*
 * Prepares Android library archives and classes so that a Maven build can compile against them
 * with aapt (v1). The unpack mode runs first: it extracts each archive into its own directory,
 * skipping ones already newer than the archive, and rewrites their values XML in place. The finish
 * mode then rewrites the relocated player jar into target/classes in two ASM passes. The first
 * pass only reads, mapping each class's superclass, subclasses and method access. The second
 * widens access and redirects calls using that map, then the other archives' jars are copied in
 * and aapt is run over every res directory.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Build step, run by maven-antrun at generate-sources (see pom.xml).
 * unpack TARGET: unzips target/aar/*.aar into target/aar-unpacked and rewrites the two aapt2-only
 * constructs in their res that Debian's aapt (v1) can't read.
 * finish TARGET SRC_MAIN: opens the relocated ExoPlayer (target/relocated.jar) into target/classes,
 * unzips the other AARs' classes there, and makes R.java and the resource apk with aapt.
 */
public class AndroidBuild {
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] args) throws Exception {
    // args[1] is the target directory in both modes; any first argument other than unpack selects
    // finish, which also needs args[2].
    Path target = Paths.get(args[1]);
    if (args[0].equals("unpack")) {
      unpack(target);
    } else {
      finish(target, Paths.get(args[2]));
    }
  }

  /**
   * Sorted so that extraction order, and with it which of two same-named files wins under
   * REPLACE_EXISTING, and the -S order given to aapt are the same on every run.
   */
  static List<Path> list(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      return s.sorted().collect(Collectors.toList());
    }
  }

  static void unpack(Path target) throws IOException {
    Path out = target.resolve("aar-unpacked");
    for (Path aar : list(target.resolve("aar"))) {
      // Example: target/aar/foo-1.0.aar unpacks into target/aar-unpacked/foo-1.0.
      Path dir = out.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      // An existing directory at least as new as its archive is taken as up to date; a deleted
      // directory or a newer archive forces extraction again.
      if (Files.isDirectory(dir) && Files.getLastModifiedTime(dir).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
        continue;
      }
      unzip(aar, dir, name -> true);
      Path values = dir.resolve("res");
      if (!Files.isDirectory(values)) {
        continue;
      }
      try (Stream<Path> s = Files.walk(values)) {
        // Only files in directories whose names begin with values (values, values-v21 and so on)
        // are rewritten; other resource folders are left alone.
        for (Path xml : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
          String text = Files.readString(xml);
          // Example: <id name="a"/> becomes <item type="id" name="a"/>, a closing </id> becomes
          // </item>, and a self-closing lStar attr declaration, with any whitespace before />, is
          // removed entirely.
          String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>")
              .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
          // Written back only when something changed, so untouched files keep their timestamps.
          if (!fixed.equals(text)) {
            Files.writeString(xml, fixed);
          }
        }
      }
    }
  }

  /**
   * Entries rejected by take and directory entries are skipped; createDirectories builds each
   * parent instead. Files.copy reads the zip stream only to the end of the current entry, and a
   * later entry with the same path replaces the earlier file.
   */
  static void unzip(Path zip, Path dir, java.util.function.Predicate<String> take) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !take.test(e.getName())) {
          continue;
        }
        Path to = dir.resolve(e.getName());
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void finish(Path target, Path srcMain) throws Exception {
    Path classes = target.resolve("classes");
    Path stamp = target.resolve("android-classes.stamp");
    Path unpacked = target.resolve("aar-unpacked");
    // Class extraction reruns only when the stamp is missing or older than relocated.jar; with no
    // stamp the jar's time is never read. Because the stamp is written only after every jar is
    // copied, a failure midway makes the whole step run again.
    if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(target.resolve("relocated.jar"))) < 0) {
      open(target.resolve("relocated.jar"), classes);
      for (Path dir : list(unpacked)) {
        // The exoplayer- archives are skipped here because their classes come, already rewritten,
        // from relocated.jar above.
        if (dir.getFileName().toString().startsWith("exoplayer-")) {
          continue;
        }
        // classes.jar plus every file under libs, in sorted order; paths that don't exist are
        // skipped below.
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) {
          jars.addAll(list(dir.resolve("libs")));
        }
        for (Path jar : jars) {
          if (Files.exists(jar)) {
            unzip(jar, classes, name -> !name.equals("META-INF/MANIFEST.MF"));
          }
        }
      }
      Files.writeString(stamp, "");
    }
    // aapt runs on every call, even when the classes were already up to date.
    aapt(target, srcMain, unpacked);
  }

  static void aapt(Path target, Path srcMain, Path unpacked) throws Exception {
    // -f overwrites earlier output and -m places R.java in package directories under the -J
    // directory; FRAMEWORK supplies the android: resources that the manifest and res refer to.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK));
    List<String> packages = new ArrayList<>();
    // The project's own res is the first -S; aapt gives the leftmost directory precedence on a
    // clash, so the app's resources win over the libraries'.
    cmd.addAll(List.of("-S", srcMain.resolve("res").toString()));
    for (Path dir : list(unpacked)) {
      if (Files.isDirectory(dir.resolve("res"))) {
        cmd.addAll(List.of("-S", dir.resolve("res").toString()));
      }
      Path rTxt = dir.resolve("R.txt");
      // Only libraries with a non-empty R.txt get an R class; their package is read from their
      // manifest, which must then exist.
      if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) {
          // Example: a manifest package com.google.android.exoplayer2.ui becomes
          // com.bitmovin.android.exoplayer2.ui, so its R class lands in the relocated package
          // beside the relocated classes.
          packages.add(m.group(1).replace("com.google.android.exoplayer2", "com.bitmovin.android.exoplayer2"));
        }
      }
    }
    Path r = target.resolve("generated-sources/r");
    Files.createDirectories(r);
    // Names are joined by ':' for --extra-packages, so aapt writes an R.java for each library
    // package besides the manifest's own; compiled resources go to resources.ap_.
    cmd.addAll(List.of("-J", r.toString(), "-F", target.resolve("resources.ap_").toString(),
        "--extra-packages", String.join(":", packages)));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // inheritIO sends aapt's output to the build log; a non-zero exit stops the build with the
    // full command in the message.
    if (p.waitFor() != 0) {
      throw new IllegalStateException("aapt failed: " + cmd);
    }
  }

  // ---- Opening the relocated ExoPlayer: code of this project extends its classes and overrides its
  // private members, as it did in the copy it was written against.

  static final int HIDDEN = Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED | Opcodes.ACC_PUBLIC;
  /** Protected methods that the code calls on instances of other classes: made public. */
  static final Set<String> CALLED = Set.of("com/bitmovin/android/exoplayer2/text/subrip/SubripDecoder.decode");
  /** Final instance fields that the code assigns after construction: made non-final. */
  static final Set<String> WRITTEN = Stream.of(
      Stream.of("minBufferUs", "maxBufferUs", "bufferForPlaybackUs", "bufferForPlaybackAfterRebufferUs", "backBufferDurationUs")
          .map(f -> "com/bitmovin/android/exoplayer2/DefaultLoadControl." + f),
      Stream.of("manifestCallback", "baseUrlExclusionList", "DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS")
          .map(f -> "com/bitmovin/android/exoplayer2/source/dash/DashMediaSource." + f),
      Stream.of("com/bitmovin/android/exoplayer2/offline/DefaultDownloadIndex.tableName"))
      .flatMap(f -> f).collect(Collectors.toSet());

  /**
   * Per-class summary from the first pass of open; methods are keyed by name plus descriptor, so
   * overloads stay distinct.
   */
  static class Info {
    String superName;
    boolean isInterface;
    Map<String, Integer> methods = new HashMap<>();
  }

  /**
   * Every entry but the manifest is held in memory in jar order; all summaries must exist before
   * any class is rewritten, because openable inspects ancestors and descendants that may come
   * later in the jar.
   */
  static void open(Path jar, Path classes) throws IOException {
    Map<String, byte[]> bytes = new LinkedHashMap<>();
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!e.isDirectory() && !e.getName().equals("META-INF/MANIFEST.MF")) {
          bytes.put(e.getName(), in.readAllBytes());
        }
      }
    }
    Map<String, Info> infos = new HashMap<>();
    Map<String, List<String>> children = new HashMap<>();
    for (Map.Entry<String, byte[]> e : bytes.entrySet()) {
      if (!e.getKey().endsWith(".class")) {
        continue;
      }
      Info info = new Info();
      // SKIP_CODE is enough: only class headers and method flags are needed in this pass.
      new ClassReader(e.getValue()).accept(new ClassVisitor(Opcodes.ASM7) {
        @Override
        public void visit(int v, int access, String name, String sig, String superName, String[] itf) {
          info.superName = superName;
          info.isInterface = (access & Opcodes.ACC_INTERFACE) != 0;
          infos.put(name, info);
          // children maps each superclass to its direct subclasses, which openable walks downward.
          children.computeIfAbsent(superName, k -> new ArrayList<>()).add(name);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
          info.methods.put(name + desc, access);
          return null;
        }
      }, ClassReader.SKIP_CODE);
    }
    for (Map.Entry<String, byte[]> e : bytes.entrySet()) {
      Path to = classes.resolve(e.getKey());
      Files.createDirectories(to.getParent());
      byte[] out = e.getValue();
      if (e.getKey().endsWith(".class")) {
        ClassReader reader = new ClassReader(out);
        // With flags 0, ASM computes neither maxs nor frames, so each rewrite must keep the
        // existing stack limits valid and injected methods give their own; non-class entries are
        // written unchanged.
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new Opener(writer, infos, children), 0);
        out = writer.toByteArray();
      }
      Files.write(to, out);
    }
  }

  /** Whether the private or package-private instance method key of owner can be opened: no class above or below it in the jar declares the same method hidden too, so opening it overrides nothing of ExoPlayer's own. */
  static boolean openable(String owner, String key, Map<String, Info> infos, Map<String, List<String>> children) {
    // owner is always a class of the jar here, so info is present.
    Info info = infos.get(owner);
    Integer access = info.methods.get(key);
    // Constructors, static initialisers, static, synthetic and bridge methods, interface methods
    // and methods already public or protected are refused; only private or package-private
    // instance methods go on.
    if (info.isInterface || access == null || key.startsWith("<") || (access & (Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC | Opcodes.ACC_BRIDGE)) != 0
        || (access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED)) != 0) {
      return false;
    }
    // Example: if A declares private foo()V and its subclass B does too, neither is opened, since
    // as protected methods B.foo would override A.foo and A's own calls would start running B's.
    for (String up = info.superName; infos.containsKey(up); up = infos.get(up).superName) {
      Integer other = infos.get(up).methods.get(key);
      if (other != null && (other & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED)) == 0) {
        return false;
      }
    }
    // Breadth-first over every subclass in the jar, not only direct ones.
    Deque<String> below = new ArrayDeque<>(children.getOrDefault(owner, List.of()));
    while (!below.isEmpty()) {
      String down = below.pop();
      Integer other = infos.get(down).methods.get(key);
      if (other != null && (other & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED)) == 0) {
        return false;
      }
      below.addAll(children.getOrDefault(down, List.of()));
    }
    return true;
  }

  /**
   * name and isInterface are set in visit, which ASM calls before the field and method callbacks
   * that read them.
   */
  static class Opener extends ClassVisitor {
    final Map<String, Info> infos;
    final Map<String, List<String>> children;
    String name;
    boolean isInterface;

    Opener(ClassVisitor cv, Map<String, Info> infos, Map<String, List<String>> children) {
      super(Opcodes.ASM7, cv);
      this.infos = infos;
      this.children = children;
    }

    /**
     * Example: private final (0x0012) gives public final (0x0011); a package-private member just
     * gains ACC_PUBLIC.
     */
    static int makePublic(int access) {
      return (access & ~HIDDEN) | Opcodes.ACC_PUBLIC;
    }

    @Override
    public void visit(int v, int access, String name, String sig, String superName, String[] itf) {
      this.name = name;
      this.isInterface = (access & Opcodes.ACC_INTERFACE) != 0;
      // Every class becomes public and non-final so project code in other packages can see and
      // extend it.
      super.visit(v, makePublic(access) & ~Opcodes.ACC_FINAL, name, sig, superName, itf);
    }

    @Override
    public void visitInnerClass(String inner, String outer, String innerName, int access) {
      // A nested class's access as seen by a Java compiler comes from this InnerClasses entry, so
      // it is widened the same way as the class header.
      super.visitInnerClass(inner, outer, innerName, makePublic(access) & ~Opcodes.ACC_FINAL);
    }

    @Override
    public FieldVisitor visitField(int access, String name, String desc, String sig, Object value) {
      // Interface and synthetic fields keep their flags, as interface fields must stay public
      // static final; other fields become public, and only those listed in WRITTEN also lose
      // final.
      boolean keep = isInterface || (access & Opcodes.ACC_SYNTHETIC) != 0;
      int written = WRITTEN.contains(this.name + "." + name) ? Opcodes.ACC_FINAL : 0;
      return super.visitField((keep ? access : makePublic(access)) & ~written, name, desc, sig, value);
    }

    @Override
    public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] ex) {
      int opened = access;
      // Interface and synthetic methods keep their flags; all others lose final so they can be
      // overridden. Constructors, static methods other than <clinit> and CALLED ones become
      // public, methods passing openable become protected, and the rest keep their visibility.
      if (!isInterface && (access & Opcodes.ACC_SYNTHETIC) == 0) {
        opened &= ~Opcodes.ACC_FINAL;
        if (method.equals("<init>") || (access & Opcodes.ACC_STATIC) != 0 && !method.equals("<clinit>")
            || CALLED.contains(name + "." + method)) {
          opened = makePublic(opened);
        } else if (openable(name, method + desc, infos, children)) {
          opened = (opened & ~HIDDEN) | Opcodes.ACC_PROTECTED;
        }
      }
      MethodVisitor visitor = super.visitMethod(opened, method, desc, sig, ex);
      // Only the DownloadManager constructor whose first parameters are Context and
      // WritableDownloadIndex gets FactoryHooks.
      if (name.equals(DM) && method.equals("<init>") && desc.startsWith("(Landroid/content/Context;L" + EXO + "offline/WritableDownloadIndex;")) {
        visitor = new FactoryHooks(visitor);
      }
      // Calls pass through this wrapper first, then FactoryHooks, then the writer; this wrapper
      // leaves <init> calls alone, so FactoryHooks still sees them.
      return new MethodVisitor(Opcodes.ASM7, visitor) {
        @Override
        public void visitMethodInsn(int op, String owner, String m, String d, boolean itf) {
          // An opened method was private, so in-class calls to it use INVOKESPECIAL, which ignores
          // overrides; INVOKEVIRTUAL lets a subclass override run. super calls name another owner
          // and stay, and using the same openable test as the declaration keeps call and
          // declaration in step.
          if (op == Opcodes.INVOKESPECIAL && owner.equals(name) && !m.equals("<init>") && openable(owner, m + d, infos, children)) {
            op = Opcodes.INVOKEVIRTUAL;
          }
          super.visitMethodInsn(op, owner, m, d, itf);
        }

        @Override
        public void visitInvokeDynamicInsn(String m, String d, Handle bsm, Object... args) {
          for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Handle) {
              Handle h = (Handle) args[i];
              // A method reference to an opened method carries an H_INVOKESPECIAL handle, which is
              // switched to H_INVOKEVIRTUAL in args for the same reason.
              if (h.getTag() == Opcodes.H_INVOKESPECIAL && h.getOwner().equals(name) && openable(name, h.getName() + h.getDesc(), infos, children)) {
                args[i] = new Handle(Opcodes.H_INVOKEVIRTUAL, h.getOwner(), h.getName(), h.getDesc(), false);
              }
            }
          }
          super.visitInvokeDynamicInsn(m, d, bsm, args);
        }
      };
    }

    @Override
    public void visitEnd() {
      // Both factory methods are added straight through the writer, so they bypass
      // Opener.visitMethod and keep exactly these flags.
      if (name.equals(DM)) {
        MethodVisitor m = super.visitMethod(Opcodes.ACC_PROTECTED, "createInternalHandler", HANDLER_FACTORY, null, null);
        m.visitCode();
        m.visitTypeInsn(Opcodes.NEW, DM + "$InternalHandler");
        m.visitInsn(Opcodes.DUP);
        // Locals 1 to 4 are the factory's four parameters; the three remaining constructor
        // arguments are read from this object's fields when the factory runs.
        for (int i = 1; i <= 4; i++) {
          m.visitVarInsn(Opcodes.ALOAD, i);
        }
        for (String f : new String[] {"maxParallelDownloads:I", "minRetryCount:I", "downloadsPaused:Z"}) {
          m.visitVarInsn(Opcodes.ALOAD, 0);
          m.visitFieldInsn(Opcodes.GETFIELD, DM, f.split(":")[0], f.split(":")[1]);
        }
        m.visitMethodInsn(Opcodes.INVOKESPECIAL, DM + "$InternalHandler", "<init>", HANDLER_INIT, false);
        m.visitInsn(Opcodes.ARETURN);
        // Max stack 9: new and dup (2), four references (6), two ints (8), then this for the last
        // getfield (9); max locals 5: this and four parameters.
        m.visitMaxs(9, 5);
        m.visitEnd();
        m = super.visitMethod(Opcodes.ACC_PROTECTED, "createRequirementsWatcher", WATCHER_FACTORY, null, null);
        m.visitCode();
        m.visitTypeInsn(Opcodes.NEW, EXO + "scheduler/RequirementsWatcher");
        m.visitInsn(Opcodes.DUP);
        for (int i = 1; i <= 3; i++) {
          m.visitVarInsn(Opcodes.ALOAD, i);
        }
        m.visitMethodInsn(Opcodes.INVOKESPECIAL, EXO + "scheduler/RequirementsWatcher", "<init>", WATCHER_INIT, false);
        m.visitInsn(Opcodes.ARETURN);
        // Max stack 5: new, dup and three arguments; max locals 4: this and three parameters.
        m.visitMaxs(5, 4);
        m.visitEnd();
      }
      super.visitEnd();
    }
  }

  // DownloadManager's constructor builds its internal handler and its requirements watcher through
  // protected factory methods (createInternalHandler, createRequirementsWatcher), which the code's
  // subclass overrides, as in the copy the code was written against.
  static final String EXO = "com/bitmovin/android/exoplayer2/";
  /**
   * The factory descriptors below are derived from the constructor descriptors by string
   * replacement, so the two must stay in step.
   */
  static final String DM = EXO + "offline/DownloadManager";
  /**
   * HandlerThread, WritableDownloadIndex, DownloaderFactory, Handler, two ints and a boolean.
   */
  static final String HANDLER_INIT = "(Landroid/os/HandlerThread;L" + EXO + "offline/WritableDownloadIndex;L" + EXO
      + "offline/DownloaderFactory;Landroid/os/Handler;IIZ)V";
  /**
   * Keeps the four reference parameters and returns InternalHandler; the two ints and the boolean
   * come from fields instead.
   */
  static final String HANDLER_FACTORY = HANDLER_INIT.replace("IIZ)V", ")L" + DM + "$InternalHandler;");
  static final String WATCHER_INIT = "(Landroid/content/Context;L" + EXO + "scheduler/RequirementsWatcher$Listener;L" + EXO
      + "scheduler/Requirements;)V";
  /**
   * The watcher constructor's three parameters, returning RequirementsWatcher.
   */
  static final String WATCHER_FACTORY = WATCHER_INIT.replace(")V", ")L" + EXO + "scheduler/RequirementsWatcher;");

  /** In DownloadManager's constructor: `new InternalHandler(...)` and `new RequirementsWatcher(...)` become calls of the factory methods on this. */
  static class FactoryHooks extends MethodVisitor {
    /**
     * Set when a NEW is replaced, so the DUP that follows it is dropped; this relies on the DUP
     * coming right after the NEW.
     */
    boolean skipDup;

    FactoryHooks(MethodVisitor mv) {
      super(Opcodes.ASM7, mv);
    }

    @Override
    public void visitTypeInsn(int op, String type) {
      if (op == Opcodes.NEW && (type.equals(DM + "$InternalHandler") || type.equals(EXO + "scheduler/RequirementsWatcher"))) {
        // this takes the place of the new object and becomes the receiver of the factory call.
        super.visitVarInsn(Opcodes.ALOAD, 0);
        skipDup = true;
        return;
      }
      super.visitTypeInsn(op, type);
    }

    @Override
    public void visitInsn(int op) {
      if (skipDup && op == Opcodes.DUP) {
        skipDup = false;
        return;
      }
      super.visitInsn(op);
    }

    @Override
    public void visitMethodInsn(int op, String owner, String m, String d, boolean itf) {
      if (op == Opcodes.INVOKESPECIAL && m.equals("<init>") && owner.equals(DM + "$InternalHandler") && d.equals(HANDLER_INIT)) {
        // Trace: originally new, dup and seven arguments, and invokespecial left one handler; now
        // this and seven arguments, three pops drop the boolean and two ints, and the factory
        // leaves its returned handler. The stack ends the same and never gets deeper, so max_stack
        // stays valid, and the result matches only if the fields already hold the popped values
        // here.
        super.visitInsn(Opcodes.POP);
        super.visitInsn(Opcodes.POP);
        super.visitInsn(Opcodes.POP);
        super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, DM, "createInternalHandler", HANDLER_FACTORY, false);
      } else if (op == Opcodes.INVOKESPECIAL && m.equals("<init>") && owner.equals(EXO + "scheduler/RequirementsWatcher")) {
        // Every RequirementsWatcher constructor call here is replaced whatever its descriptor, so
        // it must take the three WATCHER_INIT arguments, which stay on the stack as the factory's
        // parameters.
        super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, DM, "createRequirementsWatcher", WATCHER_FACTORY, false);
      } else {
        super.visitMethodInsn(op, owner, m, d, itf);
      }
    }
  }
}
