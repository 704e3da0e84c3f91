package com.fennevan.utils.persistentObjects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * One named String value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_strings")
public class OptionalStringsObj {

    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Column(name = "string_value")
    private String value;

    @ManyToOne
    @JoinColumn(name = "owner_id")
    private OptionalContent ownerObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOwnerObj(OptionalContent ownerObj) {
        this.ownerObj = ownerObj;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
