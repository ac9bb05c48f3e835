/*
 * Builds a search window whose two tree browsers, one for element sets and one for encoding
 * schemes, show the local lists at first and only the hits after each search. A search reads the
 * term and check boxes and scans the local lists. It can then send a query to the registry address
 * held by SubmissionDialog, parse the returned RDF with Jena and decode it into model objects
 * appended to the same hit lists. Selecting a node in either tree fills the text area with that
 * node's details.
 */
package net.fenrenex.meg;

import com.hp.hpl.mesa.rdf.jena.mem.ModelMem;
import com.hp.hpl.mesa.rdf.jena.model.Model;
import com.hp.hpl.mesa.rdf.jena.model.RDFException;
import com.hp.hpl.mesa.rdf.jena.model.ResIterator;
import com.hp.hpl.mesa.rdf.jena.model.Resource;
import com.hp.hpl.mesa.rdf.jena.vocabulary.RDF;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.fenrenex.application.TargetSelectorAction;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.REG;
import net.fenrenex.meg.model.Value;
import net.fenrenex.meg.view.ElementSetsBrowser;
import net.fenrenex.meg.view.EncodingSchemesBrowser;

/**
 * SearchMegWindow lets the user search the local element sets and encoding
 * schemes and, optionally, an online registry server, and browse the hits.
 */
public class SearchMegWindow extends JFrame implements TreeSelectionListener {


    JTextArea infoArea;                 // Info about selected item in tree

    JTextField searchTerm;              // Word for which to search
    JCheckBox searchOnlineButton;       // Check box whether to search online
    JCheckBox searchElementsButton;     // ... whether to search element sets or encoding schemes
    JCheckBox searchSchemesButton;

    // The model, either in-memory or edited
    ArrayList elementSets = new ArrayList();
    /**
     * Both lists are handed to the browsers when the window is built and are the lists the local
     * search walks; a search never changes them, it only replaces what the browsers show.
     */
    ArrayList encodingSchemes = new ArrayList();

    /**
     * Created fresh by each search that passes the input checks, filled by the local and online
     * searches, then given to the browsers, so earlier results never carry over.
     */
    ArrayList elementSetsHits;
    ArrayList encodingSchemesHits;

    // the browsing panes
    public EncodingSchemesBrowser encSchemesBrowser;
    public ElementSetsBrowser elementSetsBrowser;

  /**
   * Construct the window, including building all the sub-components.
   */

  public SearchMegWindow() {

    super("Search Registry");
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));


    JTabbedPane browseTabbedPane = new JTabbedPane();

    encSchemesBrowser = new EncodingSchemesBrowser(encodingSchemes);
    // The window listens on both trees, so a selection in either tab goes through valueChanged.
    encSchemesBrowser.addTreeSelectionListener(this);
    elementSetsBrowser = new ElementSetsBrowser(elementSets);
    elementSetsBrowser.addTreeSelectionListener(this);
    

    browseTabbedPane.add("Element Sets", new JScrollPane(elementSetsBrowser));
    browseTabbedPane.add("Encoding Schemes", new JScrollPane(encSchemesBrowser));
    getContentPane().add(browseTabbedPane);


    // A text pane for displaying information about the selected item
    infoArea = new JTextArea(6, 40);
    infoArea.setLineWrap(true);

    getContentPane().add(new JScrollPane(infoArea));
    JPanel searchPanel = new JPanel();
    searchPanel.add(new JLabel("Search for:"));
    searchTerm = new JTextField(30);
    searchPanel.add(searchTerm);
    getContentPane().add(searchPanel);

    searchOnlineButton = new JCheckBox("Search online", true);
    getContentPane().add(searchOnlineButton);

    searchElementsButton = new JCheckBox("Include elements", true);
    getContentPane().add(searchElementsButton);

    searchSchemesButton = new JCheckBox("Include encoding schemes", true);
    getContentPane().add(searchSchemesButton);

    JButton searchButton = new JButton("Search");
    // performSearch is named by a string here, so the compiler will not catch a rename of that
    // method.
    searchButton.addActionListener(new TargetSelectorAction(this, "performSearch"));
    getContentPane().add(searchButton);

    // Making Search the default button lets Enter in the search field start a search.
    getRootPane().setDefaultButton(searchButton);

    // With this setting the window's close control does nothing and the frame stays open.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    pack();
    show();
  }





    /**
     *  search the model and display results.
     *  @param e An EventObject
     */
    public void performSearch(EventObject e) {

    String textToFind = searchTerm.getText().trim();

    // An empty or all-space term, or both include boxes cleared, returns before anything changes,
    // so the trees keep the previous results.
    if (textToFind.equals("")) return;
    if (!(searchElementsButton.isSelected() || searchSchemesButton.isSelected())) return;

    // The term is lower-cased once here, and that form goes to both the local matches and the
    // online query, e.g. "  Title " becomes "title".
    textToFind = textToFind.toLowerCase();

    elementSetsHits = new ArrayList();
    encodingSchemesHits = new ArrayList();

    if (searchElementsButton.isSelected()) findElementSets(textToFind, elementSetsHits);
    if (searchSchemesButton.isSelected()) findSchemes(textToFind, encodingSchemesHits);

    if (searchOnlineButton.isSelected()) {
        // Online hits are appended after the local ones in the same lists, and the include flags
        // are passed on so the server searches the same kinds.
        searchServer(SubmissionDialog.endPoint, textToFind, searchElementsButton.isSelected(), searchSchemesButton.isSelected(), elementSetsHits, encodingSchemesHits);
    }

    elementSetsBrowser.setModel(elementSetsHits);
    encSchemesBrowser.setModel(encodingSchemesHits);

        // The info text is cleared because the selection it described belonged to the trees just
        // replaced.
        infoArea.setText("");
    return;


    }


    public void findElementSets(String textToFind, ArrayList results) {


        Iterator i = elementSets.iterator();
        while (i.hasNext()) {
            ElementSet e = (ElementSet) i.next();
            // Only a non-null result of matches is added, so sets whose call gives null contribute
            // nothing.
            ElementSet hits = e.matches(textToFind);
            if (hits != null) {
                results.add(hits);
            }
        }

    return;
    }


    public void findSchemes(String textToFind, ArrayList results) {

    Iterator i = encodingSchemes.iterator();
    while (i.hasNext()) {
        EncodingScheme e = (EncodingScheme) i.next();
        // Here the matching scheme itself is added, whereas for element sets the object returned
        // by matches is added.
        if (e.matches(textToFind)) results.add(e);
    }

    return;
    }

  public void valueChanged(TreeSelectionEvent e) {

    // A null selection clears the text; a node that is not an Element, EncodingScheme or
    // ElementSet falls through every branch and leaves the previous text in place.
    Object selected = e.getPath().getLastPathComponent();
    if (selected == null) {
      infoArea.setText("");
      return;
    } else if (selected instanceof Element) {
      String info = "";
      info += "Element: " + selected.toString() + "\n\n";
      info += "Definition: " + ((Element) selected).definition() + "\n\n";
      info += "Comment: " + ((Element) selected).comment();
      infoArea.setText(info);
      return;
    } else if (selected instanceof EncodingScheme) {
      String info = "";
      info += "Encoding Scheme: " + selected.toString() + "\n\n";
      info += "Description: " + ((EncodingScheme) selected).description();
      infoArea.setText(info);
      return;
    } else if (selected instanceof ElementSet) {
      String info = "";
      info += "Element Set: " + selected.toString() + "\n\n";
      info += "Description: " + ((ElementSet) selected).description();
      infoArea.setText(info);
      return;
    }


  }


    /**
     *  Search an online registry server.
     */


    public void searchServer(String server, String searchTerm, boolean includeElements, boolean includeSchemes, ArrayList elementSetResults, ArrayList encodingSchemeResults) {

    /*
    *  searchtype  (element|encodingscheme|all)
    *  query
    */

    try {

        // With term "title" and both kinds included this builds
        // "?command=search&searchtype=all&query=title", which is appended directly to the server
        // address, so that address must carry no query string of its own.
        String arguments = new String("?command=search");

        if (includeElements && includeSchemes) {
            arguments = arguments + "&searchtype=all";
        } else if (includeElements) {
            arguments = arguments + "&searchtype=element";
        } else if (includeSchemes) {
            arguments = arguments + "&searchtype=encodingscheme";
        } else {
            // With neither kind included no request is made and the result lists are left as they
            // are.
            return;
        }

        // The single-argument URLEncoder.encode uses the platform default charset.
        arguments = arguments + "&query=" + URLEncoder.encode(searchTerm);

        URL url = new URL(server+arguments);

        String result = new String();
        URLConnection searchConnection = url.openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(searchConnection.getInputStream()));
        String s;
        // The whole response is gathered line by line into one string, each line ending in a
        // newline, before any parsing starts.
        while ((s = in.readLine()) != null) {
           result = result + s + "\n";
        }
        in.close();

        // make a Jena Model from the returned triples
        Model model = new ModelMem();
        Reader reader = new StringReader(result);
        model.read(reader, "");
        decodeModelAndAdd(model, elementSetResults, encodingSchemeResults);

    } catch (Exception e) {
        // Any failure, network or parse, is only printed; local hits stay, and so does anything
        // decoded into the lists before the failure.
        System.err.println("Search online error: " + e);
        return;
    }

    
    }


    /**
     * Converts from Jena model to model structures in object model.
     */
        public void decodeModelAndAdd(Model memModel, ArrayList elementSetArray, ArrayList encodingSchemeArray) throws RDFException {

            // Keyed by Jena Resource and passed to every constructor while it is still filling, so
            // each object is built when the map holds only the kinds decoded in earlier loops;
            // reordering the loops changes what the map holds for each constructor.
            HashMap uriToObject = new HashMap();

            // decode the encoding schemes
            ResIterator resIt = memModel.listSubjectsWithProperty(RDF.type, REG.EncodingScheme);
            while(resIt.hasNext())
            {
                Resource encSchemeRes = resIt.next();
                EncodingScheme encSchemeObj = new EncodingScheme(memModel, uriToObject, encSchemeRes);
                uriToObject.put(encSchemeRes, encSchemeObj);
                // Only schemes and element sets go into the result lists; values and elements are
                // kept only in the map.
                encodingSchemeArray.add(encSchemeObj);
            }

            // decode the values of the encoding schemes
            resIt = memModel.listSubjectsWithProperty(RDF.type, REG.Value);
            while(resIt.hasNext())
            {
                Resource valueRes = resIt.next();
                Value valueObj = new Value(memModel, uriToObject, valueRes);
                uriToObject.put(valueRes, valueObj);
            }


            // decode the element sets
            ElementSet elementSetObj;
            resIt = memModel.listSubjectsWithProperty(RDF.type, REG.ElementSet);
            while(resIt.hasNext())
            {
                Resource elementSetRes = resIt.next();
                elementSetObj = new ElementSet(memModel, uriToObject, elementSetRes);
                uriToObject.put(elementSetRes, elementSetObj);
                elementSetArray.add(elementSetObj);
            }

            // decode the elements
            resIt = memModel.listSubjectsWithProperty(RDF.type, RDF.Property);
            // Elements are taken to be every subject typed rdf:Property in the returned triples.
            while(resIt.hasNext())
            {
                Resource elementRes = resIt.next();
                Element propertyObj = new Element(memModel, uriToObject, elementRes);
                uriToObject.put(elementRes, propertyObj);
            }

    }


}
