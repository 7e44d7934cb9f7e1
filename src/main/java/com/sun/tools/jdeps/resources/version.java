/*
 * Supplies a fixed resource bundle that maps the keys release, full and jdk to version strings.
 */
package com.sun.tools.jdeps.resources;

import java.util.ListResourceBundle;

public final class version extends ListResourceBundle {
    @Override
    protected final Object[][] getContents() {
        return new Object[][] {
            {"release", "1.8.0_292"},
            {"full", "1.8.0_292-b10"},
            {"jdk",     "1.8.0_292"},
        };
    }
}
