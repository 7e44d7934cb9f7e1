/*
 * Looks up the version bundle of five tools through a loader that sees only target/classes and
 * checks three keys of each. The null parent keeps the application class path out of the lookup.
 */
package top.norretor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * the JDK 8 tools' version bundles, looked up through the project's classes alone.
 */
public final class VersionBundleTest {

    @Test
    public void eachToolAnswersJdk8u292() throws Exception {
        final ClassLoader classes = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null);
        for (String tool : new String[] {"javac", "javadoc", "javah", "javap", "jdeps"}) {
            // Locale.ROOT makes the result independent of the default locale.
            final ResourceBundle version = ResourceBundle.getBundle("com.sun.tools." + tool + ".resources.version", Locale.ROOT, classes);
            // The tool name is the failure message, telling which bundle broke.
            assertEquals(tool, "1.8.0_292", version.getString("release"));
            assertEquals(tool, "1.8.0_292-b10", version.getString("full"));
            assertEquals(tool, "1.8.0_292", version.getString("jdk"));
        }
    }
}
