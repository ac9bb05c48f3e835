package net.fenrenex.meg.model;

import com.hp.hpl.mesa.rdf.jena.model.NodeIterator;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDFS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TermUsage extends ModelItem {
	String identifier;
	String name;
	String definition;
	String comment;
	String obligation;
	String maxOccurance;
	ArrayList encodingSchemes;
	ApplicationProfile applicationProfile;
	Element element;

	static int number = 1;

	public TermUsage(ApplicationProfile applicationProfile ) {
		encodingSchemes = new ArrayList();
		// The profile must be non-null: its agency() is read here, and setApplicationProfile then
		// registers this usage with it.
		identifier = createAutoIdentifier( applicationProfile.agency(), "elementUsage" );
		setApplicationProfile(applicationProfile);
	}

	public TermUsage(ApplicationProfile applicationProfile, Element element,
					 String name, String definition,ArrayList encodingSchemes ) {
		// ArrayList.clone is a shallow copy, so adding or removing schemes here leaves the
		// caller's list unchanged, though both hold the same EncodingScheme objects.
		this.encodingSchemes = (ArrayList) encodingSchemes.clone();
		this.name = name;
		this.element = element;
		this.definition = definition;
		identifier = createAutoIdentifier( applicationProfile.agency(), "elementUsage" );
		setApplicationProfile(applicationProfile);
	}

	public TermUsage(com.hp.hpl.mesa.rdf.jena.model.Model model, HashMap resourceToObject, Resource thisObject) throws RDFException {
		this.encodingSchemes = new ArrayList();

		identifier = thisObject.toString();

		// Null when REG.uses is absent, its object is not a resource, or that resource has not
		// been mapped to an object yet.
		element = (Element) Utility.getObjectOfProperty( model, resourceToObject, thisObject, REG.uses );
		name = Utility.getLiteralObjectOfProperty( model, thisObject, RDFS.label );
		definition = Utility.getLiteralObjectOfProperty( model, thisObject, RDFS.comment );
		comment = Utility.getLiteralObjectOfProperty( model, thisObject, REG.useComment );
		obligation = Utility.getLiteralObjectOfProperty( model, thisObject, REG.obligation );
		maxOccurance = Utility.getLiteralObjectOfProperty( model, thisObject, REG.maximumOccurrence );
		// A usage with no REG.isUsageIn link stays unregistered and its agency() is null.
		applicationProfile = (ApplicationProfile) Utility.getObjectOfProperty( model, resourceToObject, thisObject, REG.isUsageIn );

		//If object is not a recognised REG elementUsage then ignore it
		if( applicationProfile != null )
			applicationProfile.addTermUsage( this );

		encodingSchemes = new ArrayList();
		// Each REG.associatedEncodingScheme object is looked up in the map; resources with no
		// mapped scheme are dropped silently.
		NodeIterator nodeIt = model.listObjectsOfProperty( thisObject, REG.associatedEncodingScheme );
		while( nodeIt.hasNext() ) {
			EncodingScheme scheme = (EncodingScheme) resourceToObject.get( nodeIt.next() );
			if( scheme != null ) {
				encodingSchemes.add( scheme );
			}
		}

		hasChanged();
	}

	/**
	 * Derived from the profile rather than stored, so it follows any later setApplicationProfile.
	 */
	public Agency agency() {
		if( applicationProfile != null )
			return applicationProfile.agency();
		else
			return null;
	}

	public void setIdentifier(String identifier) {
		checkChanged( this.identifier, identifier );
		this.identifier = identifier;
	}

	public String identifier() {
		return identifier;
	}

	public void setName(String name) {
		checkChanged( this.name, name );
		this.name = name;
	}

	public String name() {
		return name;
	}

	public void setDefinition(String definition) {
		checkChanged( this.definition, definition );
		this.definition = definition;
	}

	public String definition() {
		return this.definition;
	}

	public void setComment(String comment) {
		checkChanged( this.comment, comment );
		this.comment = comment;
	}

	public String comment() {
		return this.comment;
	}

	public void setObligation(String obligation) {
		checkChanged( this.obligation, obligation );
		this.obligation = obligation;
	}

	public String obligation() {
		return this.obligation;
	}

	public void setMaxOccurance(String max) {
		checkChanged( this.maxOccurance, max );
		this.maxOccurance = max;
	}

	public String maxOccurance() {
		return this.maxOccurance;
	}

	public void setElement(Element element){
		checkChanged( this.element, element );
		this.element = element;
	}

	public Element element() {
		return element;
	}

	public void setApplicationProfile(ApplicationProfile applicationProfile) {
		checkChanged( this.applicationProfile, applicationProfile );
		// Setting the current profile again does nothing after checkChanged; otherwise the usage
		// leaves the old profile before joining the new one, which must be non-null because
		// addTermUsage is called on it.
		if( applicationProfile == this.applicationProfile ) return;
		if( this.applicationProfile != null ) this.applicationProfile.removeTermUsage(this);
		this.applicationProfile = applicationProfile;
		this.applicationProfile.addTermUsage( this );
	}

	public ApplicationProfile applicationProfile() {
		return this.applicationProfile;
	}

	/**
	 * Only detaches from the profile; the fields, including applicationProfile itself, keep their
	 * values.
	 */
	public void remove() {
		if( applicationProfile != null ) applicationProfile.removeTermUsage(this);
	}

	public void addEncodingScheme( EncodingScheme encodingScheme ) {
		encodingSchemes.add( encodingScheme );
		hasChanged();
		// Only adding reports the scheme through childAdded; removeEncodingScheme and removeChild
		// just call hasChanged.
		childAdded(encodingScheme);
	}

	public void removeEncodingScheme( EncodingScheme encodingScheme ) {
		encodingSchemes.remove( encodingScheme );
		hasChanged();
	}

	/**
	 * Returns the live list, so changes made through it skip hasChanged.
	 */
	public ArrayList encodingSchemes() {
		return encodingSchemes;
	}

	public ArrayList children() {
		return encodingSchemes;
	}

	public void removeChild( ModelItem item ) {
		encodingSchemes.remove( item );
		hasChanged();
	}

	public void setEncodingSchemes( ArrayList encodingSchemes ) {
		// Stores the caller's list itself, unlike the second constructor which clones it.
		this.encodingSchemes = encodingSchemes;
		hasChanged();
	}

	public String toString() {
		// A blank name such as "   " trims to "" and shows as "<untitled>".
		if( name != null && !name.trim().equals("") )
			return name;
		else
			return "<untitled>";
	}

	public void serialise( com.hp.hpl.mesa.rdf.jena.model.Model model, boolean toFile ) throws RDFException {
		Resource thisObject = model.createResource(identifier, REG.ElementUsage );

		if( element != null )
			model.add( thisObject, REG.uses, model.createResource(element.identifier()) );

		// A referenced Element is written inline only when writing to a file and its agency
		// differs from this usage's agency.
		if( element != null && !agency().equals( element.agency() ) && toFile ) element.serialise( model, toFile );

		// Null fields add no triple, so loading the model back yields null for them again.
		if( name != null )
			model.add( thisObject, RDFS.label, name );
		if( definition != null )
			model.add( thisObject, RDFS.comment, definition );
		if( comment != null )
			model.add( thisObject, REG.useComment, comment );
		if( obligation != null )
			model.add( thisObject, REG.obligation, obligation );
		if( maxOccurance != null )
			model.add( thisObject, REG.maximumOccurrence, maxOccurance );

		Iterator iterator = encodingSchemes.iterator();
		while( iterator.hasNext() ) {
			EncodingScheme es = (EncodingScheme) iterator.next();
			model.add( thisObject, REG.associatedEncodingScheme, model.createResource( es.identifier() ) );
			// Same rule as for the element: a scheme from another agency is written inline only
			// when toFile is true.
			if( !agency().equals( es.agency() ) && toFile ) es.serialise( model, toFile );
		}

		// The loading constructor reads this link to re-register the usage with its profile.
		if( applicationProfile != null )
			model.add( thisObject, REG.isUsageIn, model.createResource( applicationProfile.identifier() ) );
	}
}
