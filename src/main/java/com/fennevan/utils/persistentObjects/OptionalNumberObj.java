package com.fennevan.utils.persistentObjects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * One named Double value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_number")
public class OptionalNumberObj {

    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Column(name = "number_value")
    private Double value;

    @ManyToOne
    @JoinColumn(name = "owner_id")
    private OptionalContent ownerObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setOwnerObj(OptionalContent ownerObj) {
        this.ownerObj = ownerObj;
    }
}
