package com.fennevan.utils.persistentObjects;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One named Date value held by an OptionalContent, which owns it through ownerObj.
 */
@Entity(name = "optional_date")
public class OptionalDateObj {

    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    /**
     * "value" is a reserved word in some databases, so the column has its own name.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_value")
    private Date value;

    @ManyToOne
    @JoinColumn(name = "owner_id")
    private OptionalContent ownerObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }

    public void setOwnerObj(OptionalContent ownerObj) {
        this.ownerObj = ownerObj;
    }
}
