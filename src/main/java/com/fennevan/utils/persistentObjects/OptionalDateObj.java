/*
 * Persists one named timestamp as an optional_date row, taking its id, name and owner link from
 * OptionalValueObj.
 */
package com.fennevan.utils.persistentObjects;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One named Date value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_date")
public class OptionalDateObj extends OptionalValueObj {

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_value")
    private Date value;

    /**
     * The field starts unset, so this is null until setValue is called; TIMESTAMP keeps the time
     * of day as well as the date.
     */
    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }
}
