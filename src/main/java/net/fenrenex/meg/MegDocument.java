/*
 * Holds the state of one open registry document and carries out its File menu commands. Every
 * change of model goes through setModel, which refreshes the window's browsers and the search
 * window and clears the unsaved flag; setHasChanged keeps the window title in step with that flag.
 * The window and the search window are attached after the document is made: MegWindow sets window
 * itself, and search makes the search window on first use, so both may be null and every use
 * checks. main builds the document, gets a model from a file or from newDocument, and only then
 * makes the window, which reads the model.
 */
package net.fenrenex.meg;

import com.hp.hpl.mesa.rdf.jena.model.RDFException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.EventObject;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.fenrenex.meg.model.Model;

/**
 * One registry document: the model of one agency, the file it is kept in, whether it has unsaved
 * changes, and the browser last selected in (1 profiles, 2 element sets, 3 encoding schemes).
 */
public class MegDocument {
    /**
     * Null only until main has opened or made one; MegWindow and the commands take it as present.
     */
    Model model;
    /**
     * Null for a document that has never been saved or opened, which sends Save through Save As.
     */
    File file;
    boolean hasChanged;
    /**
     * Kept one-based; MegWindow subtracts one to index its browsers array and stores index + 1.
     */
    int currentBrowser = 1;
    MegWindow window;
    SearchMegWindow searchWindow;

    public Model model() {
        return model;
    }

    public MegWindow window() {
        return window;
    }

    public int currentBrowser() {
        return currentBrowser;
    }

    public void setCurrentBrowser(int currentBrowser) {
        this.currentBrowser = currentBrowser;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    /**
     * Called through Model.modelChanged; the window title shows the flag.
     */
    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
        // Before the window exists only the flag is kept; MegWindow's constructor calls this again
        // to set the first title. For example, a changed document kept in agency.rdf is titled
        // Registry Editor - agency.rdf (unsaved changes).
        if (window != null)
            window.setTitle("Registry Editor - " + (file == null ? "Untitled" : file.getName())
                    + (hasChanged ? " (unsaved changes)" : ""));
    }

    /**
     * The model replaces the current one in the browsers and the search window, unchanged.
     */
    void setModel(Model model, File file) {
        this.model = model;
        this.file = file;
        // The browsers get the new model before the search window does, and the flag is cleared
        // last so the title shows the new file's name.
        if (window != null) window.setModel(model);
        joinSearchWindow();
        setHasChanged(false);
    }

    void joinSearchWindow() {
        // The search window gets the lists the model returns; before its first use there is
        // nothing to refresh.
        if (searchWindow != null) {
            searchWindow.elementSets = model.elementSets();
            searchWindow.encodingSchemes = model.encodingSchemes();
        }
    }


    // Commands

    /**
     * Asks for the new agency's identifier, under which new items get theirs. Cancel keeps the
     * current document.
     */
    public void newDocument(EventObject e) {
        String identifier = JOptionPane.showInputDialog(window,
                "Identifier (URI) of the agency, such as http://agency.example/reg#ag:",
                "New Document", JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null and a blank answer is treated alike, so the current document stays;
        // the identifier is kept trimmed.
        if (identifier == null || identifier.trim().equals("")) return;
        Model newModel = new Model(this);
        newModel.agency().setIdentifier(identifier.trim());
        // setModel clears the flag afterwards, so the new document starts with no unsaved changes
        // even though its agency identifier was just set.
        setModel(newModel, null);
    }

    public void open(EventObject e) {
        // The chooser starts at the current file, and cancelling it does nothing.
        JFileChooser chooser = new JFileChooser(file);
        if (chooser.showOpenDialog(window) == JFileChooser.APPROVE_OPTION)
            open(chooser.getSelectedFile());
    }

    /**
     * A file that is not RDF/XML, or has no agency, is reported and the document stays as it was.
     */
    public void open(File newFile) {
        try {
            Reader in = new InputStreamReader(new FileInputStream(newFile), "UTF-8");
            Model newModel;
            // The reader is closed whether or not parsing fails, and setModel runs only once a
            // model has been fully built, so any failure leaves the previous model in place.
            try {
                newModel = new Model(this, in);
            } finally {
                in.close();
            }
            setModel(newModel, newFile);
        } catch (RDFException ex) {
            showError(newFile.getName() + " is not an RDF/XML file:\n" + ex.getMessage());
        } catch (IndexOutOfBoundsException ex) {
            showError(newFile.getName() + " describes no agency.");
        } catch (Exception ex) {
            showError("Cannot open " + newFile.getName() + ":\n" + ex);
        }
    }

    public void save(EventObject e) {
        if (file == null) saveAs(e);
        else save(file);
    }

    public void saveAs(EventObject e) {
        JFileChooser chooser = new JFileChooser(file);
        if (chooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION)
            save(chooser.getSelectedFile());
    }

    public void save(File newFile) {
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8");
            try {
                model.serialise(out, null);
            } finally {
                out.close();
            }
            // The file name and the flag change only after the whole model was written and closed;
            // a failed save keeps the old name and the unsaved flag.
            file = newFile;
            setHasChanged(false);
        } catch (Exception ex) {
            showError("Cannot save " + newFile.getName() + ":\n" + ex);
        }
    }

    public void submit(EventObject e) {
        // A new dialog is made for every submission and given the current model.
        new SubmissionDialog(this).submitModel(model);
    }

    /**
     * The one search window of this document is made on the first call and shown again later.
     */
    public void search(EventObject e) {
        if (searchWindow == null) searchWindow = new SearchMegWindow();
        // Joined on every call, so a window made for an earlier model sees the current model's
        // lists.
        joinSearchWindow();
        searchWindow.setVisible(true);
        searchWindow.toFront();
    }

    /**
     * With unsaved changes, asks first.
     */
    public void quit(EventObject e) {
        // Closing the confirmation dialog counts as No, because anything but YES returns and the
        // document stays open.
        if (hasChanged && JOptionPane.showConfirmDialog(window,
                "There are unsaved changes. Quit without saving them?", "Quit",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        System.exit(0);
    }

    void showError(String message) {
        JOptionPane.showMessageDialog(window, message, "Registry Editor", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Opens the file named by the argument, else a new document.
     */
    public static void main(String[] args) {
        MegDocument document = new MegDocument();
        // A file that cannot be opened leaves model null, which falls through to the New Document
        // prompt; cancelling that too ends the program before any window is shown.
        if (args.length > 0) document.open(new File(args[0]));
        if (document.model == null) document.newDocument(null);
        if (document.model == null) System.exit(0);
        // The window comes last because its constructor reads the model, and it attaches itself to
        // the document.
        new MegWindow(document).setVisible(true);
    }
}
