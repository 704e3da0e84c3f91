/*
 * Stores a JsonLoadable built from parsed JSON through the JPA persistence unit "test", then reads
 * it back by guid with a second EntityManager and checks that a string, a number, a date and a
 * value nested in an array all come back under their names.
 */
package com.fennevan.utils.persistentObjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

public class PersistenceTest {

    @Test
    public void jsonLoadableRoundTripsThroughJpa() {
        JsonLoadable jl = new JsonLoadable(JSONValue.parse("{\"title\": \"flag\", \"count\": 3,"
                + " \"made\": \"2020-01-02 03:04:05\", \"kids\": [{\"url\": \"http://x/y\"}]}"));
        // The unit name "test" must match a persistence unit defined in the JPA configuration on
        // the test classpath.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("test");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(jl);
        em.getTransaction().commit();
        em.close();

        // A fresh manager is needed so the entity is loaded from the database, not returned from
        // the first manager's context.
        em = emf.createEntityManager();
        JsonLoadable read = em.createQuery("select j from json_loadable j where j.guid = :guid", JsonLoadable.class)
                .setParameter("guid", jl.guid).getSingleResult();
        assertEquals("flag", read.getStringByName("title"));
        // The JSON integer 3 is expected back as the double 3.0.
        assertEquals(3.0, read.getDoubleByName("count"));
        // read back as a java.sql.Timestamp, which prints the same instant in JDBC form
        assertTrue(read.getStringByName("made").startsWith("2020-01-02 03:04:05"));
        // "url" sits inside the "kids" array, yet is looked up by bare name from the top-level
        // object.
        assertEquals("http://x/y", read.getStringByName("url"));
        em.close();
        emf.close();
    }
}
