/*
 * A method annotation kept at runtime and carrying a request code, which PermissionGen finds by
 * reflection when a request with that code is refused.
 */
package org.obsaza.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that PermissionGen calls when a permission of requestCode is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
