/*
 * Holds one Getter-annotated field for the processor to act on; main only constructs objects.
 */
package top.norretor.hook;

import top.norretor.hook.annotation.Getter;
import top.norretor.hook.lang.GetterProcessor;

public final class Test {
    @Getter
    private int a = 0;

    public static void main(String[] args) {
        new GetterProcessor();
        new Test();
    }
}
