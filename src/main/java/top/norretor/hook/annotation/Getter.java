package top.norretor.hook.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import top.norretor.hook.lang.AccessModifier;

/**
 * the annotation, will be used by GetterProcessor.class,
 * you can see it when you run it:)
 *
 * @see top.norretor.hook.lang.GetterProcessor
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Getter {
    /**
     * Access of the generated getter; it stays PUBLIC unless set on the field.
     */
    AccessModifier ACCESS_MODIFIER() default AccessModifier.PUBLIC;
}
