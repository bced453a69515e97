/*
 * A method annotation kept at runtime and carrying a request code, which PermissionGen finds by
 * reflection when every permission of that code is granted.
 */
package org.obsaza.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that PermissionGen calls when every permission of requestCode is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
