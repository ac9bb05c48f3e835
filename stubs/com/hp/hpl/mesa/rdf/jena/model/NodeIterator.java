/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.model;

import java.util.Iterator;

public class NodeIterator {
    Iterator nodes;

    public NodeIterator(Iterator nodes) {
        this.nodes = nodes;
    }

    public boolean hasNext() {
        return nodes.hasNext();
    }

    public RDFNode next() {
        return (RDFNode) nodes.next();
    }
}
