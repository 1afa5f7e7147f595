/* Stand-in for RxPermissions 0.10.x's Permission (com.tbruyelle.rxpermissions2; not served here). */
package com.tbruyelle.rxpermissions2;

/** The answer for one permission name (or for several, combined). */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
