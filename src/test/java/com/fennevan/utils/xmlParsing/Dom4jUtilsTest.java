/*
 * Parses a small XML string with Dom4jUtils and checks its lookups. Dotted full-name paths from
 * the root, first and all matches by bare element name, and upward searches by name are each
 * covered. It also checks that removing child elements keeps an element's own text. Another case
 * reads a file whose DOCTYPE declares an external entity, and the entity's target content must not
 * appear in the parsed document.
 */
package com.fennevan.utils.xmlParsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Dom4jUtilsTest {

    /**
     * Three c elements sit at different places: two under a.b with text 1 and 2, and one under a.d
     * after the text and an empty e.
     */
    private static final String XML = "<a><b><c>1</c><c>2</c></b><d>text<e/><c>3</c></d></a>";

    @TempDir
    Path dir;

    @Test
    public void findsNodesByFullNameAndByName() throws Exception {
        Dom4jUtils d4j = new Dom4jUtils();
        d4j.create(XML);
        Element root = d4j.getRoot();

        Element c = d4j.findNodeByFullName("a.b.c");
        assertEquals("1", c.getText());
        assertEquals("a.b.c", Dom4jUtils.getFullName(c));
        assertEquals(2, d4j.findNodesByFullName("a.b.c").size());
        // No c is a direct child of a, so this path has no match.
        assertNull(d4j.findNodeByFullName("a.c"));

        // The first c in document order is the one with text 1.
        assertEquals("1", d4j.selectNode("c").getText());
        assertSame(root, Dom4jUtils.selectNode(root, "a"));
        assertEquals(3, d4j.selectNodes("c").size());
        List<Element> list = new ArrayList<>();
        // This yields nothing even though the root is named a, whereas the single selectNode call
        // above returns the root itself.
        Dom4jUtils.selectNodes(root, "a", list);
        assertTrue(list.isEmpty());

        assertSame(root, Dom4jUtils.findParentByName("a", c));
        // The search starts at the element itself, and it returns null when no ancestor has the
        // name.
        assertSame(c, Dom4jUtils.findParentByName("c", c));
        assertNull(Dom4jUtils.findParentByName("d", c));
    }

    @Test
    public void removeChildrenKeepsText() throws Exception {
        Dom4jUtils d4j = new Dom4jUtils();
        d4j.create(XML);
        Element d = d4j.selectNode("d");
        Dom4jUtils.removeChildren(d);
        assertTrue(d.elements().isEmpty());
        // After e and the last c are removed, d's text is its own "text" node alone.
        assertEquals("text", d.getText());
    }

    @Test
    public void readsFilesWithoutLoadingExternalEntities() throws Exception {
        Path secret = Files.writeString(dir.resolve("secret.txt"), "SECRET");
        // The DOCTYPE declares an entity that points at the secret file, and b refers to that
        // entity.
        Path file = Files.writeString(dir.resolve("doc.xml"), "<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ENTITY ext SYSTEM \""
                + secret.toUri() + "\">]>\n<a><b>&ext;</b></a>");
        Dom4jUtils d4j = new Dom4jUtils();
        d4j.create(file.toFile());
        assertEquals("a.b", Dom4jUtils.getFullName(d4j.findNodeByFullName("a.b")));
        assertFalse(d4j.getDocument().asXML().contains("SECRET"));
    }
}
