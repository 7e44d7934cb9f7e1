/*
 * Holds one Getter-annotated field for the processor to act on; main only constructs objects.
 */
package top.norretor.lombok;

import top.norretor.lombok.annotation.Getter;
import top.norretor.lombok.lang.GetterProcessor;

public final class Test {
    @Getter
    private int a = 0;

    public static void main(String[] args) {
        new GetterProcessor();
        new Test();
    }
}
