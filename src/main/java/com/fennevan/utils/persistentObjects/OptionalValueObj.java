/*
 * Holds the columns that every optional value entity shares: a generated id, the value's name and
 * a many-to-one link to the owning OptionalContent. Because this is a mapped superclass, each
 * subclass gets its own table carrying these columns next to its typed value column.
 */
package com.fennevan.utils.persistentObjects;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * The id, name and owner link shared by the optional value entities; each subclass adds its value
 * column.
 */
@MappedSuperclass
public abstract class OptionalValueObj {

    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @ManyToOne
    @JoinColumn(name = "owner_id")
    private OptionalContent ownerObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This many-to-one side holds owner_id, so the row is linked to its owner only if this is set
     * before persisting.
     */
    public void setOwnerObj(OptionalContent ownerObj) {
        this.ownerObj = ownerObj;
    }
}
