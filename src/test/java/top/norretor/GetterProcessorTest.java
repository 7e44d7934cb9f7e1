/*
 * Compiles two generated sources and the package's own Test.java in one javac task, with that
 * package's GetterProcessor running as the annotation processor. It then loads the output through
 * an isolated class loader and checks by reflection which getters exist and what access they have.
 * Parameterized runs the test once per package name, setting pkg before each run. The
 * TemporaryFolder root serves both as source directory and as the -d output read back by the
 * loader.
 */
package top.norretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * javac runs each GetterProcessor with -processor on a class of its own package's @Getter fields.
 */
@RunWith(Parameterized.class)
public final class GetterProcessorTest {

    @Parameterized.Parameters(name = "{0}")
    public static Object[] packages() {
        // Each element becomes one run, and "{0}" puts the package name into that run's display
        // name.
        return new Object[] {"lombok", "hook"};
    }

    @Parameterized.Parameter
    public String pkg;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void marksPublicAndPrivateGettersOfMarkedFieldsOnly() throws Exception {
        final String p = "top.norretor." + pkg;
        final File dir = tmp.getRoot();
        final File point = write(dir, "Point.java", "import " + p + ".annotation.Getter;\n"
                + "import " + p + ".lang.AccessModifier;\n"
                + "public class Point {\n"
                + "    @Getter private int x = 1;\n"
                + "    @Getter(ACCESS_MODIFIER = AccessModifier.PRIVATE) private String name = \"p\";\n"
                + "    private long z;\n"
                + "    public Point() {}\n"
                + "    public void m() {}\n"
                + "}\n");
        // Use calls getX, which Point never declares, so the task compiles only if the processor's
        // getter is visible to other sources in the same compilation.
        final File use = write(dir, "Use.java", "public class Use { int v = new Point().getX(); }\n");
        final JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        final StandardJavaFileManager files = javac.getStandardFileManager(null, null, null);
        // The relative target/classes and src/main/java paths assume the working directory is the
        // project root; target/classes supplies the annotation, AccessModifier and the processor.
        final boolean compiled = javac.getTask(null, files, diagnostics,
                Arrays.asList("-classpath", "target/classes", "-processor", p + ".lang.GetterProcessor", "-d", dir.getPath()),
                null, files.getJavaFileObjects(point, use, new File("src/main/java/top/norretor/" + pkg + "/Test.java"))).call();
        // On failure the message is the full diagnostics list, which shows why javac stopped.
        assertTrue(diagnostics.getDiagnostics().toString(), compiled);
        int notes = 0;
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() == Diagnostic.Kind.NOTE && diagnostic.getMessage(null).endsWith(" has been processed!")) {
                notes++;
            }
        }
        // Only NOTE diagnostics ending in " has been processed!" are counted, and exactly three
        // must appear across the compiled sources.
        assertEquals(3, notes);

        // The null parent keeps the test's class path out of the lookup, so Point and the
        // package's Test class come from the fresh output in dir.
        final ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null);
        final Class<?> pointClass = loader.loadClass("Point");
        final TreeSet<String> methods = new TreeSet<>();
        for (Method method : pointClass.getDeclaredMethods()) {
            methods.add(method.getName());
        }
        // The TreeSet sorts names so order is irrelevant; no getZ means the unmarked z got no
        // getter, and constructors never appear in getDeclaredMethods.
        assertEquals("[getName, getX, m]", methods.toString());
        final Method getX = pointClass.getDeclaredMethod("getX");
        assertTrue(Modifier.isPublic(getX.getModifiers()));
        // Point initialises x to 1, and invoke returns it boxed, which equals the autoboxed
        // expected 1.
        assertEquals(1, getX.invoke(pointClass.newInstance()));
        // ACCESS_MODIFIER = PRIVATE on name must yield a private getter.
        assertTrue(Modifier.isPrivate(pointClass.getDeclaredMethod("getName").getModifiers()));
        final Method getA = loader.loadClass(p + ".Test").getDeclaredMethod("getA");
        assertTrue(Modifier.isPublic(getA.getModifiers()));
        assertEquals(int.class, getA.getReturnType());
    }

    /**
     * Writes the source as UTF-8 into dir, replacing any file of that name, and returns the file
     * for the compile list.
     */
    private static File write(File dir, String name, String source) throws Exception {
        final File file = new File(dir, name);
        Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
