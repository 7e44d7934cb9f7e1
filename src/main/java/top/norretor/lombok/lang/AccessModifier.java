/*
 * Pairs each getter access choice with its java.lang.reflect.Modifier flag, passed on to
 * TreeMaker.Modifiers.
 */
package top.norretor.lombok.lang;

import java.lang.reflect.Modifier;

public enum AccessModifier {
    PRIVATE(Modifier.PRIVATE),
    PUBLIC(Modifier.PUBLIC);

    final int modifier;

    AccessModifier(int modifier) {
        this.modifier = modifier;
    }
}
