/*
 * Tests the editor's commands as a user reaches them. Each test builds a document with one of the
 * two helpers, calls the window's command methods with a null event, and checks the model, the
 * change flag and the window title. Dialog replies are set with Dialogs.answer before the command
 * that asks, and Dialogs.message is read afterwards to see what was shown. Other test classes
 * reuse these helpers to get a document with its window attached.
 */
package net.fenrenex.meg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.Model;
import net.fenrenex.meg.model.TermUsage;
import net.fenrenex.meg.model.Value;
import net.fenrenex.meg.view.TreeBrowser;

/**
 * The editor's commands, through the document and its main window as the program joins them.
 */
public class EditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * New documents get this agency identifier, and the tests check that created items'
     * identifiers begin with it.
     */
    static final String AGENCY = "http://agency.example/reg#ag";

    /**
     * The reply set before newDocument becomes the model's agency identifier, as the first test
     * asserts. The MegWindow is not kept in a variable here; tests reach it only through
     * document.window().
     */
    static MegDocument newDocument() {
        MegDocument document = new MegDocument();
        Dialogs.answer(AGENCY, "OK");
        document.newDocument(null);
        new MegWindow(document);
        return document;
    }

    /**
     * Opens the example by a relative path, so the tests must run with the project root as the
     * working directory.
     */
    static MegDocument openExample() {
        MegDocument document = new MegDocument();
        document.open(new File("example/registry.rdf"));
        new MegWindow(document);
        return document;
    }

    /**
     * Selects the item, by its path below the browser's root, as a click in the browser does.
     */
    static void select(TreeBrowser browser, Object[] path) {
        // The browser's root must lead the path. Setting the tree's selection fires its selection
        // listeners as a click would, which is how the window comes to report a current browser.
        TreePath treePath = new TreePath(browser.getRoot());
        for (int i = 0; i < path.length; i++)
            treePath = treePath.pathByAddingChild(path[i]);
        ((JTree) Dialogs.find(browser, JTree.class, null)).setSelectionPath(treePath);
    }

    /**
     * Returns the first JTextField found in the view, which the tests treat as the name field.
     */
    static JTextField firstField(java.awt.Container view) {
        return (JTextField) Dialogs.find(view, JTextField.class, null);
    }

    @Test
    public void aNewDocumentsItemsGetIdentifiersUnderItsAgency() {
        MegDocument document = newDocument();
        Model model = document.model();
        assertEquals(AGENCY, model.agency().identifier());
        // A fresh document counts as unchanged until an item is created.
        assertFalse(document.hasChanged());

        MegWindow window = document.window();
        // Each command makes one item. Afterwards the usage is found under the only profile and
        // the value under the only scheme.
        window.newApplicationProfile(null);
        window.newElementUsage(null);
        window.newEncodingScheme(null);
        window.newValue(null);
        ApplicationProfile profile = (ApplicationProfile) model.applicationProfiles().get(0);
        EncodingScheme scheme = (EncodingScheme) model.encodingSchemes().get(0);
        // Each identifier is the agency identifier, a hyphen, the kind name and a hyphen, followed
        // by a part the test does not pin down.
        assertTrue(profile.identifier().startsWith(AGENCY + "-applicationProfile-"));
        assertTrue(((TermUsage) profile.termUsages().get(0)).identifier().startsWith(AGENCY + "-elementUsage-"));
        assertTrue(scheme.identifier().startsWith(AGENCY + "-encodingScheme-"));
        assertTrue(((Value) scheme.values().get(0)).identifier().startsWith(AGENCY + "-value-"));
        assertTrue(document.hasChanged());
        assertTrue(window.getTitle().endsWith("Untitled (unsaved changes)"));

        // Cancel keeps the document.
        Dialogs.answer(null, "Cancel");
        document.newDocument(null);
        assertSame(model, document.model());
    }

    @Test
    public void aCreatedElementSetWithAnElementSavesAndLoadsAgain() throws Exception {
        MegDocument document = newDocument();
        MegWindow window = document.window();

        // New Element with no element set selected only says so.
        Dialogs.answer(null, "OK");
        // With no set selected, New Element only reports the problem; the test checks the
        // message's opening words.
        window.newElement(null);
        assertTrue(Dialogs.message.startsWith("Select an element set"));

        window.newElementSet(null);
        ElementSet set = (ElementSet) document.model().elementSets().get(0);
        set.setName("Core Elements");
        window.newElement(null);
        ((Element) set.elements().get(0)).setName("Title");

        // Saving clears the change flag, and the title then shows the file name without the
        // unsaved marker.
        File file = folder.newFile("new.rdf");
        document.save(file);
        assertFalse(document.hasChanged());
        assertEquals("Registry Editor - new.rdf", window.getTitle());

        // A second document reads the file on its own. The loaded element's agency is that model's
        // own agency object, checked by identity.
        MegDocument again = new MegDocument();
        again.open(file);
        ElementSet loaded = (ElementSet) again.model().elementSets().get(0);
        assertEquals(set.identifier(), loaded.identifier());
        assertEquals("Core Elements", loaded.name());
        Element element = (Element) loaded.elements().get(0);
        assertEquals("Title", element.name());
        assertSame(again.model().agency(), element.agency());
    }

    @Test
    public void changeAndRevertGoThroughTheSelectedItemsView() {
        MegDocument document = openExample();
        MegWindow window = document.window();
        ElementSet set = (ElementSet) document.model().elementSets().get(0);
        Element element = (Element) set.elements().get(0);
        select(window.elementSetsBrowser, new Object[] {set, element});
        // Selecting in the element sets browser makes it current; the test expects that browser's
        // number to be 2.
        assertEquals(2, document.currentBrowser());

        JTextField name = firstField(window.elementView);
        name.setText("Heading");
        // Change copies the field text into the model and marks the document changed, as the
        // title's unsaved marker shows.
        window.changeItem(null);
        assertEquals("Heading", element.name());
        assertTrue(window.getTitle().endsWith("registry.rdf (unsaved changes)"));

        name.setText("Something else");
        // Revert discards the unsaved text and shows the model's value again, leaving the model
        // untouched.
        window.revertItem(null);
        assertEquals("Heading", name.getText());
        assertEquals("Heading", element.name());

        // Unsaved changes: quitting asks first, and No keeps the editor.
        Dialogs.answer(null, "No");
        document.quit(null);
        // With unsaved changes, quitting shows a warning before doing anything; answering No
        // returns to the test.
        assertTrue(Dialogs.message.startsWith("There are unsaved changes"));
    }

    @Test
    public void anEncodingSchemeIsEditableInTheSchemesBrowserOnly() {
        MegDocument document = openExample();
        MegWindow window = document.window();
        EncodingScheme scheme = (EncodingScheme) document.model().encodingSchemes().get(0);
        ElementSet set = (ElementSet) document.model().elementSets().get(0);
        Element element = (Element) set.elements().get(0);
        // Only an element that has a scheme can show one below it. If the example's first element
        // has none, the second is used.
        if (element.encodingSchemes().isEmpty()) element = (Element) set.elements().get(1);

        select(window.elementSetsBrowser, new Object[] {set, element});
        select(window.elementSetsBrowser, new Object[] {set, element, scheme});
        // Shown under an element, the scheme's fields are read-only. In the schemes browser,
        // numbered 3, the same view becomes editable.
        assertFalse(firstField(window.encodingSchemeView).isEditable());
        select(window.encodingSchemesBrowser, new Object[] {scheme});
        assertEquals(3, document.currentBrowser());
        assertTrue(firstField(window.encodingSchemeView).isEditable());
    }

    @Test
    public void removeTakesTheItemFromItsParentAndRecordsItForRemoval() {
        MegDocument document = openExample();
        MegWindow window = document.window();
        EncodingScheme scheme = (EncodingScheme) document.model().encodingSchemes().get(0);
        Value value = (Value) scheme.values().get(0);
        select(window.encodingSchemesBrowser, new Object[] {scheme, value});
        // Remove takes the value out of the scheme's list, and the browser then shows one child
        // instead of two. The value is also recorded in itemsToRemove, which a later submit
        // empties, as SubmissionTest shows.
        window.removeItem(null);
        assertFalse(scheme.values().contains(value));
        assertEquals(1, window.encodingSchemesBrowser.getChildCount(scheme));
        assertTrue(document.model().itemsToRemove().contains(value));
        assertTrue(document.hasChanged());
    }

    @Test
    public void renamingAnExpandedElementSetBelowItsElementCountKeepsTheName() {
        MegDocument document = newDocument();
        MegWindow window = document.window();
        // Three sets are made and an element is then added. The third set's name must hold after
        // setName.
        window.newElementSet(null);
        window.newElementSet(null);
        window.newElementSet(null);
        window.newElement(null);
        ElementSet third = (ElementSet) document.model().elementSets().get(2);
        third.setName("Third");
        assertEquals("Third", third.name());
    }

    @Test
    public void openingAFileThatIsNotRdfOrHasNoAgencyKeepsTheDocument() throws Exception {
        MegDocument document = openExample();
        Model model = document.model();
        File text = folder.newFile("notes.txt");
        FileWriter out = new FileWriter(text);
        out.write("not RDF at all");
        out.close();
        // Each failed open shows one message, answered OK, whose text names the file.
        Dialogs.answer(null, "OK");
        document.open(text);
        assertTrue(Dialogs.message.startsWith("notes.txt is not an RDF/XML file"));

        File noAgency = folder.newFile("noagency.rdf");
        out = new FileWriter(noAgency);
        // A well-formed RDF document with no content, so parsing succeeds but no agency is found.
        out.write("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"/>");
        out.close();
        Dialogs.answer(null, "OK");
        document.open(noAgency);
        assertEquals("noagency.rdf describes no agency.", Dialogs.message);

        // Both failures leave the model object and the window title as they were.
        assertSame(model, document.model());
        assertEquals("Registry Editor - registry.rdf", document.window().getTitle());
    }
}
