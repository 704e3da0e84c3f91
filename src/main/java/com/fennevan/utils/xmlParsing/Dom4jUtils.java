/*
 * Parses XML from a file or a string into a dom4j Document kept in the doc field, then searches
 * that element tree. The instance methods run the static searches from the root of doc, so create
 * must be called first; until then doc is null and getRoot, selectNode and the others throw
 * NullPointerException. Elements are matched either by their plain name or by a dotted path of
 * names from the document root, built by getFullyQualifiedName. All searches go depth first,
 * visiting children in document order.
 */
package com.fennevan.utils.xmlParsing;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jUtils {
	private Document doc = null;

    // reader with external entities and DTD loading switched off
    private static SAXReader createReader() throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// SAXException is wrapped so callers only have to handle DocumentException.
			throw new DocumentException(e.getMessage(), e);
		}
		return reader;
	}
	
    public Document create(File file) throws DocumentException {
		SAXReader reader = createReader();
		// Each call replaces the held document, so later searches run against the most recent
		// parse.
		this.doc = reader.read(file);
		
		return this.doc;
	}
	
    public Document create (String xmlString) throws DocumentException {
		SAXReader reader = createReader();
		this.doc = reader.read(new StringReader(xmlString));
		
		return this.doc;
	}

    public Element getRoot() {
		return this.doc.getRootElement();
	}
	
    public Document getDocument() {
		return this.doc;
	}

    /**
     * Returns the text of the first element with this name, found depth first, or null when there
     * is none.
     */
    private String findString (String elementName) {
		Element e = selectNode(elementName);
		if (e != null) {
			return selectNode(elementName).getText();
		} else {
			return null;
		}
	}

    public static String getFullName(Element e) {
		return Dom4jUtils.getFullyQualifiedName(e);
	}

    public Element findNodeByFullName(String fullname) {
		return Dom4jUtils.findNodeByFullName(getRoot(), fullname);
	}

    /**
     * Checks root first, then each child subtree in order, and returns the first match. The name
     * is built from root's real ancestors, so even a subtree search needs the full path from the
     * document root: for <a><b><c/></b></a>, c matches "a.b.c" but not "b.c".
     */
    public static Element findNodeByFullName (Element root, String fullname) {
		String name = Dom4jUtils.getFullName(root);
		
		if (name.equals(fullname)) {
			return root;
		} else {
			int size = root.nodeCount();
			
			for (int i = 0; i < size; i++) {
				Node node = root.node(i);
				
				if (node instanceof Element) { // recurse into nested structure
					Element e = (Element) node;
					e = Dom4jUtils.findNodeByFullName(e, fullname);
					
					if (e != null) return e;
				}
			}
			
			return null;
		}
	}

    public List<Element> findNodesByFullName(String fullname) {
		List<Element> list = new ArrayList<Element>();
		Dom4jUtils.findNodesByFullName(getRoot(), fullname, list);
		
		return list;
	}

    /**
     * Appends every match, in document order, to the caller's list; that list is not cleared
     * first.
     */
    public static void findNodesByFullName (Element root, String fullname, List<Element> list) {
		String name = Dom4jUtils.getFullName(root);
		
		if (name.equals(fullname)) {
			list.add(root);
		} 
		
			int size = root.nodeCount();
			
			for (int i = 0; i < size; i++) {
				Node node = root.node(i);
				
				if (node instanceof Element) { // recurse into nested structure
					Element e = (Element) node;
					Dom4jUtils.findNodesByFullName(e, fullname, list);
				}
			}
		}

    public List<Element> selectNodes(String elementName) {
        List<Element> list = new ArrayList<Element>();
		Dom4jUtils.selectNodes(this.doc.getRootElement(), elementName, list);
		
		return list;
	}

    /**
     * Only descendants are tested, never root itself. This differs from selectNode, which can
     * return root.
     */
    public static void selectNodes (Element root, String elementName, List<Element> list) {
			int size = root.nodeCount();
			
			for (int i = 0; i < size; i++) {
				Node node = root.node(i);
				
				if (node instanceof Element) { 
					Element e = (Element) node;
					
					if (e.getName().equals(elementName)) {
						list.add(e);
					}
					
					Dom4jUtils.selectNodes(e, elementName, list); // nested structure
				}
			}
		}

    /**
     * Prefixes the name of each ancestor up to the document root: c inside b inside a gives
     * "a.b.c".
     */
    protected static String getFullyQualifiedName(Element e) {
		String qname = e.getName();
		Element p = e.getParent();
		
		while (p != null) {
			qname = p.getName() + "." + qname;
			p = p.getParent();
		}
		
		return qname;
	}

    public static Element selectNode(Element root, String elementName) {
		if (root.getName().equals(elementName)) {
			return root;
		} else {
			int size = root.nodeCount();
			
			for (int i = 0; i < size; i++) {
				Node node = root.node(i);
				
				if (node instanceof Element) { 
					Element e = (Element) node;
					e = selectNode(e, elementName);
					
					if (e != null) return e;
				}
			}
			
			return null;
		}
	}

    public static void removeChildren(Element root) {
		// Goes from the last node to the first so that removing a node does not shift the indexes
		// still to be visited. Text and other nodes that are not elements stay in place.
		for (int i = root.nodeCount(); i > 0; i--) {
			Node node = root.node(i-1);
			
			if (node instanceof Element) { 
				Element e = (Element) node;
				root.remove(e);
			}
		}
	}

    public Element selectNode(String elementName) {
		return selectNode(this.doc.getRootElement(), elementName);
	}

    /**
     * Tests e itself before its ancestors, walking up until a name matches or the root's null
     * parent ends the search with null.
     */
    public static Element findParentByName(String name, Element e) {
        if (e.getName().equals(name)) return e;
        Element parent = e.getParent();
        if (parent == null) return null;
        return findParentByName(name, parent);
    }
}
