/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.model;

import java.util.Iterator;

public class ResIterator {
    Iterator resources;

    public ResIterator(Iterator resources) {
        this.resources = resources;
    }

    public boolean hasNext() {
        return resources.hasNext();
    }

    public Resource next() {
        return (Resource) resources.next();
    }
}
