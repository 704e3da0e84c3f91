/*
 * Builds a persisted entity from a json-simple object in two passes. First, fields declared
 * directly on the runtime class are filled from keys of the same name, converted by the field's
 * type. Then every key without a public field of that name is kept: arrays of objects become child
 * JsonLoadable instances linked both ways, and other values become an optional date, number or
 * string held by OptionalContent. getStringByName looks in this object first, then in its children
 * depth-first. One static date format is shared by all instances.
 */
package com.fennevan.utils.persistentObjects;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@Entity(name = "json_loadable")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class JsonLoadable extends OptionalContent {

    /**
     * Expects text shaped like the pattern; parseDate turns a "T" separator into the space this
     * pattern needs.
     */
    @Transient
    protected static SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Back-reference to the object whose array held this one; toString skips it so printing a
     * child does not walk back up.
     */
    @ManyToOne
    @JoinColumn(name = "parent_id")
    private JsonLoadable parentObj;

    /**
     * Stays null until the first addChild.
     */
    @OneToMany(cascade=CascadeType.ALL, mappedBy = "parentObj")
    private Set<JsonLoadable> childJsons;

    public JsonLoadable() {
        super();
    }

    public JsonLoadable(Object obj) {
        super();
        loadFromJsonObject(obj);
    }

    /**
     * Input that is not a JSONObject is ignored without notice, so the object keeps only its
     * generated guid.
     */
    public void loadFromJsonObject(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            Class c = this.getClass();
            Field[] fieldArray = c.getDeclaredFields(); // only get those nearest this particular class
            for (Field f : fieldArray) {
                // A field this class cannot reach reflectively is skipped without notice. A value
                // that does not parse or fit the field's type is printed, and that field stays unset.
                try {
                    String n = f.getName().trim();
                    Type t = f.getGenericType();
                    // Dispatch is by type name: "int" and "boolean" are primitives, Date goes
                    // through parseDate, and every other type gets the trimmed string. A JSON 42
                    // (a Long) into an int field becomes "42", then 42. A field of any other
                    // non-String type throws IllegalArgumentException here, which is printed.
                    String tname = t.getTypeName();
                    Object obj_val = jobj.get(n);
                    if (obj_val != null) {
                        switch (tname) {
                            case "int": {
                                int val = Integer.parseInt(obj_val.toString().trim());
                                f.setInt(this, val);
                                break;
                            }
                            case "boolean": {
                                // Any text other than "true", ignoring case, yields false.
                                boolean val = Boolean.parseBoolean(obj_val.toString().trim());
                                f.setBoolean(this, val);
                                break;
                            }
                            case "java.util.Date": {
                                Date d = parseDate(obj_val, _sdf);
                                f.set(this, d);
                                break;
                            }
                            case "java.lang.String":
                            default: {
                                f.set(this, obj_val.toString().trim());
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                } catch (ParseException | NullPointerException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Gets the whole object again; keys already placed in non-public declared fields are
            // missed by getField there and are stored a second time as optionals.
            loadOptionals(jobj);
        }
    }

    protected void loadOptionals(JSONObject jobj) {
        Class c = this.getClass();
        for (Object key : jobj.keySet()) {
            String name = key.toString();
            try {
                // getField finds only public fields, inherited ones included; finding one means
                // the key is skipped.
                c.getField(name);
                // do nothing -- have a place for it already
            } catch (NoSuchFieldException e) {
                Object val = jobj.get(key);
                if (val != null) {
                    // Each object element becomes a child; elements that are not objects are
                    // printed and not stored.
                    if (val instanceof JSONArray) {
                        JSONArray children = (JSONArray) val;
                        for (Object child: children) {
                            if (child instanceof JSONObject) {
                                // Children are always plain JsonLoadable, whatever subclass this
                                // is.
                                JsonLoadable jl = new JsonLoadable(child);
                                addChild(jl);
                                // Both sides of the parent/child link are set, as the mappedBy
                                // mapping needs the child to name its parent.
                                jl.setParentObj(this);
                            } else {
                                System.out.println("JsonLoadable.loadOptionals() Needs to handle [" + key + ": " + child + "]");
                            }
                        }
                    } else {
                        // try date first, then number, and fall back to string
                        try {
                            Date d = parseDate(val, _sdf);
                            loadOptionalDate(name, d);
                        } catch (ParseException e1) {
                            try {
                                // Example: 3.5 fails the date parse and is stored as the number
                                // 3.5; "abc" fails both and is stored as a string. A JSON boolean
                                // or nested object ends up as its string text.
                                Double d = Double.parseDouble(val.toString().trim());
                                loadOptionalNumber(name, d);
                            } catch (NumberFormatException e2) {
                                loadOptionalString(name, val.toString().trim());
                            }
                        }
                    }
                }
            }
        }
    }

    protected Date parseDate(Object dobj, SimpleDateFormat f) throws ParseException {
        // Every "T" in the text is replaced, not only a date-time separator. DateFormat.parse
        // throws ParseException only when the start of the text cannot be parsed, and text after a
        // parsed date is ignored.
        String dstr = dobj.toString().replace("T", " ");
        Date d = f.parse(dstr);
        return d;
    }

    @Override
    public String getStringByName(String name) {
        // Own public fields and optionals are checked first; then children in set order, each
        // searched depth-first, and the first non-null value wins.
        String retstr = super.getStringByName(name);
        if ((retstr == null) && (childJsons != null)) {
            for (JsonLoadable jl : childJsons) {
                retstr = jl.getStringByName(name);
                if (retstr != null)
                    break;
            }
        }
        return retstr;
    }

    @Override
    public String toString() {
        String objStr = "";

        Class c = this.getClass();
        // For a subclass this yields the subclass's fields; those this class cannot read throw
        // IllegalAccessException and are skipped.
        Field[] fieldArray = c.getDeclaredFields(); // only get those nearest this particular class
        for (Field f : fieldArray) {
            String n = f.getName();
            if (!n.contains("parentObj")) { // prevent endless loops
                try {
                    Object obj = f.get(this);
                    if (n.contains("childJsons") && (obj != null)) {
                        // Children go to standard output, not into the returned string.
                        System.out.println("child: " + obj.toString());
                    } else if (obj != null) {
                        objStr += n + ": " + obj.toString() + "\n";
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }

        // Appends the optional strings held by the base class.
        objStr += super.toString();

        return objStr;
    }

    public void addChild(JsonLoadable child) {
        if (childJsons == null) {
            // Duplicates by guid are dropped, since the set relies on OptionalContent.equals.
            childJsons = new HashSet<>();
        }
        childJsons.add(child);
    }

    public void setParentObj(JsonLoadable parent) {
        this.parentObj = parent;
    }

    /*

            Testing code

     */

    public static void main(String [] args) {
        String fileName = "testFiles/flags.json";
        StringBuilder sb = new StringBuilder();

        File file = new File(fileName);
        Charset charset = Charset.forName("US-ASCII");

        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), charset)) {
            String line = null;
            // Lines are joined without separators, which JSON tolerates because newlines outside
            // strings are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException x) {
            System.err.format("IOException: %s%n", x);
        }

        Object obj = JSONValue.parse(sb.toString());
        // The file must hold a top-level JSON array; each element becomes one object and every
        // "url" found is printed.
        JSONArray jsonArray = (JSONArray) obj;
        ArrayList<JsonLoadable> jlList = new ArrayList<>();
        for (Object jsonElement : jsonArray) {
            JsonLoadable jl = new JsonLoadable(jsonElement);
            jlList.add(jl);
        }

        for (JsonLoadable jlObj: jlList) {
             String s = jlObj.getStringByName("url");
             if (s != null) {
                 System.out.println(s);
             }
         }
    }


}
