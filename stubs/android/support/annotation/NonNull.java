package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the support-annotations NonNull marker, which no registry serves; it marks a value
 * that is never null and has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
