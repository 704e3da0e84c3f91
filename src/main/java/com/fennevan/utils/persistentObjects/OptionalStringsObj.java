/*
 * Persists one named String as an optional_strings row, taking its id, name and owner link from
 * OptionalValueObj.
 */
package com.fennevan.utils.persistentObjects;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * One named String value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_strings")
public class OptionalStringsObj extends OptionalValueObj {

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Column(name = "string_value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prints as "name: value", so name motto with value none gives "motto: none", and an unset
     * value prints as null.
     */
    @Override
    public String toString() {
        return getName() + ": " + value;
    }
}
