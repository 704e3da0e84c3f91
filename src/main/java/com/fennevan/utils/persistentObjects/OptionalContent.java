/*
 * Base entity that carries a provider-generated id, a random guid set in the constructor, and
 * three sets of named side values: strings, dates and numbers. Each load method wraps a key and
 * value in a holder and passes it to the matching add method, which creates the set on first use,
 * adds the holder and points it back at this owner. Lookups by name check a public field of that
 * name first and fall back to the sets. Equality and hashing rest on the runtime class and guid
 * alone, never on id.
 */
package com.fennevan.utils.persistentObjects;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;

/**
 * This class is used to provide simple key/value pairs to add arbitrary data from the outside. See also
 * JsonLoadable class, which basically does just this
 */
@Entity(name = "optional_content")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class OptionalContent {

    /**
     * Filled in by the persistence provider when saved; null before that.
     */
    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    /**
     * A fresh random UUID per constructed instance, so two new objects are never equal.
     */
    @Column(name = "guid")
    protected String guid;

    /**
     * mappedBy makes each holder's ownerObj the owning side; cascade ALL saves and deletes holders
     * along with this object.
     */
    @OneToMany(cascade=CascadeType.ALL, mappedBy = "ownerObj")
    private Set<OptionalStringsObj> optStringSet;

    @OneToMany(cascade=CascadeType.ALL, mappedBy = "ownerObj")
    private Set<OptionalDateObj> optDateSet;

    @OneToMany(cascade=CascadeType.ALL, mappedBy = "ownerObj")
    private Set<OptionalNumberObj> optNumberSet;

    public OptionalContent() {
        UUID uuid = UUID.randomUUID();
        guid = uuid.toString();
    }

    public void loadOptionalString(String key, String val) {
        OptionalStringsObj oso = new OptionalStringsObj();
        oso.setName(key);
        oso.setValue(val);
        addOptionalString(oso);
    }

    /**
     * Setting the owner after adding keeps both sides of the mapping in step; addOptionalDate and
     * addOptionalNumber do the same.
     */
    public void addOptionalString(OptionalStringsObj oso) {
        if (optStringSet == null) {
            optStringSet = new HashSet<>();
        }
        optStringSet.add(oso);
        oso.setOwnerObj(this);
    }

    public Set<OptionalStringsObj> getOptStringSet() {
        return optStringSet;
    }

    /**
     * Replaces the set as given; owners of its members are not updated.
     */
    public void setOptStringSet(Set<OptionalStringsObj> optStringSet) {
        this.optStringSet = optStringSet;
    }

    public void loadOptionalDate(String key, Date d) {
        OptionalDateObj odo = new OptionalDateObj();
        odo.setName(key);
        odo.setValue(d);
        addOptionalDate(odo);
    }

    public void addOptionalDate(OptionalDateObj odo) {
        if (optDateSet == null) {
            optDateSet = new HashSet<>();
        }
        optDateSet.add(odo);
        odo.setOwnerObj(this);
    }

    public Set<OptionalDateObj> getOptDateSet() {
        return optDateSet;
    }

    public void setOptDateSet(Set<OptionalDateObj> optDateSet) {
        this.optDateSet = optDateSet;
    }

    public void loadOptionalNumber(String key, Double d) {
        OptionalNumberObj ono = new OptionalNumberObj();
        ono.setName(key);
        ono.setValue(d);
        addOptionalNumber(ono);
    }

    public void addOptionalNumber(OptionalNumberObj ono) {
        if (optNumberSet == null) {
            optNumberSet = new HashSet<>();
        }
        optNumberSet.add(ono);
        ono.setOwnerObj(this);
    }

    public Set<OptionalNumberObj> getOptNumberSet() {
        return optNumberSet;
    }

    public void setOptNumberSet(Set<OptionalNumberObj> optNumberSet) {
        this.optNumberSet = optNumberSet;
    }

    /**
     * A public field of that name, inherited ones included, wins even when its value is null,
     * which returns null without searching the sets. Otherwise strings are searched, then numbers,
     * then dates, taking the first name match in set order; a number 3.0 comes back as "3.0".
     */
    public String getStringByName(String name) {
        Class c = this.getClass();
        try {
            Field f = c.getField(name);
            String val = Objects.toString(f.get(this), null);
            return val;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            if (optStringSet != null) {
                for (OptionalStringsObj oso : optStringSet) {
                    if (oso.getName().equals(name)) {
                        return oso.getValue();
                    }
                }
            }
            if (optNumberSet != null) {
                for (OptionalNumberObj ono : optNumberSet) {
                    if (ono.getName().equals(name)) {
                        return Objects.toString(ono.getValue(), null);
                    }
                }
            }
            if (optDateSet != null) {
                for (OptionalDateObj odo : optDateSet) {
                    if (odo.getName().equals(name)) {
                        return Objects.toString(odo.getValue(), null);
                    }
                }
            }
            return null;
        }
    }

    /**
     * A public field's value is parsed as text, so a String field holding "2.5" gives 2.5. A null
     * or non-numeric field falls back to the number set only, so an optional string "7" is never
     * found here.
     */
    public Double getDoubleByName(String name) {
        Class c = this.getClass();
        try {
            Field f = c.getField(name);
            Double val = Double.parseDouble(f.get(this).toString());
            return val;
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException | NullPointerException e) {
            if (optNumberSet != null) {
                for (OptionalNumberObj ono : optNumberSet) {
                    if (ono.getName().equals(name)) {
                        return ono.getValue();
                    }
                }
            }
            return null;
        }
    }

    public HashMap<String, String> toHashMap() {
        HashMap<String, String> map = new HashMap<>();

        Class c = this.getClass();
        // Takes only fields declared on the runtime class, so for this class the three sets
        // themselves are added as text.
        Field[] fieldArray = c.getDeclaredFields(); // only get those nearest this particular class
        for (Field f : fieldArray) {
            String n = f.getName();
            try {
                if (f.get(this) != null) {
                    String val = f.get(this).toString();
                    map.put(n, val);
                }
            } catch (IllegalAccessException e) {}
        }

        // Numbers, then dates, then strings are written, so for a repeated name a string replaces
        // a date, which replaces a number, which replaces a field value.
        if (optNumberSet != null) {
            for (OptionalNumberObj ono : optNumberSet) {
                map.put(ono.getName(), Objects.toString(ono.getValue(), null));
            }
        }
        if (optDateSet != null) {
            for (OptionalDateObj odo : optDateSet) {
                map.put(odo.getName(), Objects.toString(odo.getValue(), null));
            }
        }
        if (optStringSet != null) {
            for (OptionalStringsObj oso : optStringSet) {
                map.put(oso.getName(), oso.getValue());
            }
        }

        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a base instance, even
        // with the same guid.
        if ((o == null) || (getClass() != o.getClass())) return false;

        OptionalContent that = (OptionalContent) o;

        return (guid != null) ? guid.equals(that.guid) : (that.guid == null);
    }

    @Override
    public int hashCode() {
        // Uses only guid, matching equals, so sets that hold these objects stay consistent.
        return (guid != null ? guid.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Lists only the optional strings, one per line; with none it returns an empty string.
        StringBuilder sb = new StringBuilder();

        if (optStringSet != null) {
            for (OptionalStringsObj oso : optStringSet) {
                sb.append(oso.toString());
                sb.append("\n");
            }
        }

        return sb.toString();
    }

}
