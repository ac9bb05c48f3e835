/*
 * Stand-in for the RDF library of the code's day (com.hp.hpl.mesa.rdf.jena), which no registry
 * serves. Only the members the editor calls; the real work is handed on to Apache Jena.
 */
package com.hp.hpl.mesa.rdf.jena.model;

/**
 * A literal; toString() is its text.
 */
public class Literal implements RDFNode {
    /**
     * Text only: unlike the library's literals, no language tag is kept.
     */
    String text;

    public Literal(String text) {
        this.text = text;
    }

    public boolean equals(Object o) {
        return o instanceof Literal && text.equals(((Literal) o).text);
    }

    public int hashCode() {
        return text.hashCode();
    }

    public String toString() {
        return text;
    }
}
