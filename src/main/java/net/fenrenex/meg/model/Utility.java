/*
 * Reads single values for a subject and property from a Jena model, returning the object as a
 * literal string, a mapped domain object, a resource string or the Resource itself. Each helper
 * looks only at the first object the model lists, so with several values which one wins depends on
 * the model's iteration order. Each returns null when no statement exists or when the first object
 * is of the wrong kind, and the other model classes treat that null as an absent field.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.Literal;
import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.Property;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.Resource;

import java.util.HashMap;

public class Utility {
	/**
	 * Returns the literal's toString; a resource object yields null.
	 */
	public static String getLiteralObjectOfProperty( com.hp.hpl.mesa.rdf.jena.model.Model model, Resource subject, Property property ) throws RDFException {
		NodeIterator nodeIt = model.listObjectsOfProperty( subject, property );
		if( nodeIt.hasNext() ) {
			RDFNode node = nodeIt.next();
			if( node instanceof Literal )
				return node.toString();
			else
				return null; //Should raise exception here?
		} else {
			return null;
		}
	}

	/**
	 * Null also results when the resource is not yet a key in resourceToObject, so referenced
	 * objects must be mapped before this is called.
	 */
	public static Object getObjectOfProperty( com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource subject, Property property ) throws RDFException {
		NodeIterator nodeIt = model.listObjectsOfProperty( subject, property );
		if( nodeIt.hasNext() ) {
			RDFNode node = nodeIt.next();
			if( node instanceof Resource )
				return resourceToObject.get( node );
			else
				return null; //Should raise exception here?
		} else {
			return null;
		}
	}

	//Overloaded to return string
	public static String getObjectOfProperty( com.hp.hpl.mesa.rdf.jena.model.Model model, Resource subject, Property property ) throws RDFException {
		// Returns the resource's string form rather than looking it up in a map.
		NodeIterator nodeIt = model.listObjectsOfProperty( subject, property );
		if( nodeIt.hasNext() ) {
			RDFNode node = nodeIt.next();
			if( node instanceof Resource )
				return node.toString();
			else
				return null; //Should raise exception here?
		} else {
			return null;
		}
	}

	//Returns the object itself as a resource
	public static Resource getResObjectOfProperty( com.hp.hpl.mesa.rdf.jena.model.Model model, Resource subject, Property property ) throws RDFException {
		// Hands back the Resource unconverted, leaving the caller free to follow further
		// properties from it.
		NodeIterator nodeIt = model.listObjectsOfProperty( subject, property );
		if( nodeIt.hasNext() ) {
			RDFNode node = nodeIt.next();
			if( node instanceof Resource )
				return (Resource) node;
			else
				return null; //Should raise exception here?
		} else {
			return null;
		}
	}


}
