/*
 * Mutable holder of two category names with plain getters and setters and no checks, so a child
 * can be set without a parent; only toString combines them.
 */
package com.garrinix.carbon.core;

import com.garrinix.carbon.utils.CarbonTextUtils;

/**
 * The category the user is in: the parent (drawer item) and, when one was picked, the child
 * (sub item). Either may be null.
 */
public final class CarbonCategoryHierarchy {

    private String parent;
    private String child;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getChild() {
        return child;
    }

    /**
     * Setting a new parent does not clear the child, so a caller switching parents must reset the
     * child itself.
     */
    public void setChild(String child) {
        this.child = child;
    }

    /**
     * Parent and child joined with " - ", the form screen names and ad entities use, e.g.
     * "Series - Drama". A null or empty part is left out, so a parent alone gives just the parent
     * and no category gives "".
     */
    @Override
    public String toString() {
        return CarbonTextUtils.joinWithDash(parent, child);
    }
}
