/*
 * Persists one named Double as an optional_number row, taking its id, name and owner link from
 * OptionalValueObj.
 */
package com.fennevan.utils.persistentObjects;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * One named Double value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_number")
public class OptionalNumberObj extends OptionalValueObj {

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Column(name = "number_value")
    private Double value;

    /**
     * The value is a boxed Double, so null means no number was stored.
     */
    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
