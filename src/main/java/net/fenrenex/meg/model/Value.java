/*
 * Models one coded value, with an optional label and description, belonging to an EncodingScheme.
 * The link to the scheme is kept in step through addValue and removeValue on the scheme. In RDF
 * the value is typed both as REG.Value and as its scheme's resource; serialise writes both types,
 * and the loading constructor recovers the scheme by taking the type that is not REG.Value and
 * looking it up in resourceToObject.
 */
package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.RDFNode;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDFS;

import java.util.HashMap;

public class Value extends ModelItem{
	String identifier;
	String value;
	String label;
	String description;
	EncodingScheme encodingScheme;

	public Value( EncodingScheme encodingScheme ) {
		// The scheme must be non-null, since its agency is read here and setEncodingScheme
		// registers the value with it.
		identifier = createAutoIdentifier( encodingScheme.agency(), "value" );
		setEncodingScheme( encodingScheme );
	}

	public Value( com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource thisObject) throws RDFException{
		identifier = thisObject.toString();

		value = Utility.getLiteralObjectOfProperty( model, thisObject, RDF.value );
		label = Utility.getLiteralObjectOfProperty( model, thisObject, RDFS.label );
		description = Utility.getLiteralObjectOfProperty( model, thisObject, RDFS.comment );

		// The first rdf:type that is a resource other than REG.Value is taken as the scheme; for
		// types {REG.Value, S} the result is S.
		NodeIterator nodeIt = model.listObjectsOfProperty(thisObject,RDF.type);
		Resource encSchemeRes = null;
		while(nodeIt.hasNext()){
			RDFNode node = nodeIt.next();
			if(node instanceof Resource && !node.equals(REG.Value)){
				encSchemeRes = (Resource) node;
				break;
			}
		}
		// If that type has no mapped object the value keeps a null scheme and is not registered
		// anywhere.
		if(encSchemeRes!=null)
			encodingScheme = (EncodingScheme) resourceToObject.get(encSchemeRes);
		if(encodingScheme!=null)
			encodingScheme.addValue(this);
		
		hasChanged();
	}

	/**
	 * The scheme's agency, through which changes and removals reach the model.
	 */
	public Agency agency() {
		if( encodingScheme != null )
			return encodingScheme.agency();
		else
			return null;
	}

	public void setIdentifier( String identifier ) {
		checkChanged( this.identifier, identifier );
		this.identifier = identifier;
	}

	public String identifier(){
		return identifier;
	}

	public void setValue( String value ) {
		checkChanged( this.value, value );
		this.value = value;
	}

	public String value(){
		return value;
	}

	public void setLabel( String label ) {
		checkChanged( this.label, label );
		this.label = label;
	}

	public String label(){
		return label;
	}

	public void setDescription( String description ) {
		checkChanged( this.description, description );
		this.description = description;
	}

	public String description(){
		return description;
	}

	public void setEncodingScheme(EncodingScheme encodingScheme){
		checkChanged( this.encodingScheme, encodingScheme );
		// Re-setting the same scheme is a no-op; otherwise the value leaves the old scheme before
		// joining the new one, which must be non-null.
		if( this.encodingScheme == encodingScheme ) return;
		if( this.encodingScheme != null ) this.encodingScheme.removeValue(this);
		this.encodingScheme = encodingScheme;
		this.encodingScheme.addValue(this);
	}

	/**
	 * Expects a scheme to be set, and calls hasChanged after detaching, unlike TermUsage.remove.
	 */
	public void remove() {
		encodingScheme.removeValue(this);
		hasChanged();
	}

	public String toString() {
		// Display uses the coded value, not the label, falling back to "<untitled>" when it is
		// blank.
		if( value != null && !value.trim().equals("") )
			return value;
		else
			return "<untitled>";
	}

	public void serialise( com.hp.hpl.mesa.rdf.jena.model.Model model, boolean toFile ) throws RDFException {
		Resource thisObject = model.createResource(identifier, REG.Value );

		if(value != null)
			model.add(thisObject, RDF.value, value );
		if(label != null)
			model.add(thisObject, RDFS.label, label);
		if(description != null)
			model.add(thisObject, RDFS.comment, description);
		if(encodingScheme!=null)
			model.add(thisObject,RDF.type,model.createResource(encodingScheme.identifier()));
	}
}
