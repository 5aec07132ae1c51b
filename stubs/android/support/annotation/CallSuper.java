package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the support-annotations CallSuper marker, which no registry serves; it marks a
 * method whose overrides must call super and has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface CallSuper {
}
