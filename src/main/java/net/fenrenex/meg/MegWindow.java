/*
 * Builds the editing window for one document and routes selections and commands between its three
 * tree browsers, the item views and the model. A selection in any browser, or focus moving into
 * one, goes through showSelected, which makes that browser current in the document and shows the
 * matching view card; the item commands then act on the current browser's selection and the shown
 * view. Buttons and menu items reach their commands by method name through TargetSelectorAction,
 * so the public command methods here and in MegDocument must keep their names and their
 * EventObject parameter. The constructor requires the document to have a model and attaches itself
 * to the document at its end.
 */
package net.fenrenex.meg;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import net.fenrenex.application.TargetSelectorAction;
import net.fenrenex.meg.model.ApplicationProfile;
import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.ElementSet;
import net.fenrenex.meg.model.EncodingScheme;
import net.fenrenex.meg.model.Model;
import net.fenrenex.meg.model.ModelItem;
import net.fenrenex.meg.model.TermUsage;
import net.fenrenex.meg.model.Value;
import net.fenrenex.meg.view.ApplicationProfileView;
import net.fenrenex.meg.view.ApplicationProfilesBrowser;
import net.fenrenex.meg.view.ElementSetView;
import net.fenrenex.meg.view.ElementSetsBrowser;
import net.fenrenex.meg.view.ElementView;
import net.fenrenex.meg.view.EncodingSchemeView;
import net.fenrenex.meg.view.EncodingSchemesBrowser;
import net.fenrenex.meg.view.ModelView;
import net.fenrenex.meg.view.TermUsageView;
import net.fenrenex.meg.view.TreeBrowser;
import net.fenrenex.meg.view.ValueView;

/**
 * The main window of a document: the three browsers side by side (1 application profiles, 2
 * element sets, 3 encoding schemes), below them the view of the selected item with Change and
 * Revert, and the document's and the item commands in the menu bar.
 */
public class MegWindow extends JFrame implements TreeSelectionListener {
    MegDocument document;

    ApplicationProfilesBrowser profilesBrowser;
    ElementSetsBrowser elementSetsBrowser;
    EncodingSchemesBrowser encodingSchemesBrowser;
    /**
     * Ordered to match the document's one-based current browser number, which indexes it as
     * currentBrowser() - 1.
     */
    TreeBrowser[] browsers;

    CardLayout viewCards;
    JPanel viewPanel;
    ApplicationProfileView profileView;
    TermUsageView termUsageView;
    ElementSetView elementSetView;
    ElementView elementView;
    EncodingSchemeView encodingSchemeView;
    ValueView valueView;
    /**
     * Null while the empty card shows; changeItem and revertItem then do nothing.
     */
    ModelView currentView;

    public MegWindow(MegDocument document) {
        super("Registry Editor");
        this.document = document;
        Model model = document.model();

        profilesBrowser = new ApplicationProfilesBrowser(model.applicationProfiles());
        elementSetsBrowser = new ElementSetsBrowser(model.elementSets());
        encodingSchemesBrowser = new EncodingSchemesBrowser(model.encodingSchemes());
        browsers = new TreeBrowser[] {profilesBrowser, elementSetsBrowser, encodingSchemesBrowser};
        JPanel browserPanel = new JPanel(new GridLayout(1, 3));
        for (int i = 0; i < browsers.length; i++) {
            browsers[i].addTreeSelectionListener(this);
            browserPanel.add(browsers[i]);
        }

        // One card a view; the empty card shows while nothing is selected.
        viewCards = new CardLayout();
        // Each view's card is keyed by its class name, the same key showView uses to bring it up.
        viewPanel = new JPanel(viewCards);
        viewPanel.add(new JPanel(), "none");
        profileView = new ApplicationProfileView();
        termUsageView = new TermUsageView();
        elementSetView = new ElementSetView();
        elementView = new ElementView();
        encodingSchemeView = new EncodingSchemeView();
        valueView = new ValueView();
        ModelView[] views = {profileView, termUsageView, elementSetView, elementView, encodingSchemeView, valueView};
        // The cast requires every view to be a Swing component as well as a ModelView.
        for (int i = 0; i < views.length; i++)
            viewPanel.add((Component) views[i], views[i].getClass().getName());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton revertButton = new JButton("Revert");
        // The button names a public method of this window taking an EventObject; a renamed method
        // only prints an exception when pressed.
        revertButton.addActionListener(new TargetSelectorAction(this, "revertItem"));
        buttonPanel.add(revertButton);
        JButton changeButton = new JButton("Change");
        changeButton.addActionListener(new TargetSelectorAction(this, "changeItem"));
        buttonPanel.add(changeButton);

        JPanel itemPanel = new JPanel(new BorderLayout());
        itemPanel.add(new JScrollPane(viewPanel));
        itemPanel.add(buttonPanel, BorderLayout.SOUTH);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, browserPanel, itemPanel);
        // The browsers get the top 260 pixels, the item view and its buttons the rest.
        splitPane.setDividerLocation(260);
        getContentPane().add(splitPane);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        // File commands run on the document, the item commands further down on this window.
        addMenuItem(fileMenu, "New", document, "newDocument");
        addMenuItem(fileMenu, "Open...", document, "open");
        addMenuItem(fileMenu, "Save", document, "save");
        addMenuItem(fileMenu, "Save As...", document, "saveAs");
        fileMenu.addSeparator();
        addMenuItem(fileMenu, "Submit...", document, "submit");
        addMenuItem(fileMenu, "Search...", document, "search");
        fileMenu.addSeparator();
        addMenuItem(fileMenu, "Quit", document, "quit");
        menuBar.add(fileMenu);
        JMenu itemMenu = new JMenu("Items");
        addMenuItem(itemMenu, "New Application Profile", this, "newApplicationProfile");
        addMenuItem(itemMenu, "New Element Set", this, "newElementSet");
        addMenuItem(itemMenu, "New Element", this, "newElement");
        addMenuItem(itemMenu, "New Encoding Scheme", this, "newEncodingScheme");
        addMenuItem(itemMenu, "New Value", this, "newValue");
        addMenuItem(itemMenu, "New Element Usage", this, "newElementUsage");
        itemMenu.addSeparator();
        addMenuItem(itemMenu, "Remove", this, "removeItem");
        menuBar.add(itemMenu);
        setJMenuBar(menuBar);

        // A click on an item that is already selected selects nothing new, but still makes its
        // browser the current one. Focus coming back to the current browser, as when this window
        // is activated again after a drag from the search window, keeps the view and its drop.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner",
                new PropertyChangeListener() {
                    // Focus moving to a component outside every browser also reaches showSelected,
                    // which finds no browser and returns. For example, with element sets current
                    // and a view shown, focus into the profiles tree shows the profile selected
                    // there, while focus back into the element sets tree leaves the view and any
                    // unsaved edits in it alone.
                    public void propertyChange(PropertyChangeEvent e) {
                        Object owner = e.getNewValue();
                        if (owner instanceof Component && (currentView == null || SwingUtilities.getAncestorOfClass(
                                TreeBrowser.class, (Component) owner) != browsers[document.currentBrowser() - 1]))
                            showSelected((Component) owner);
                    }
                });

        // Closing asks first while there are unsaved changes.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // quit either exits the program or returns, leaving the window open.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                MegWindow.this.document.quit(e);
            }
        });
        setSize(1150, 850);
        // Attached only now, so the title set through setHasChanged goes to a fully built window.
        document.window = this;
        // Re-applies the current flag just to set the title, which the document skipped while it
        // had no window.
        document.setHasChanged(document.hasChanged());
    }

    void addMenuItem(JMenu menu, String label, Object target, String method) {
        // The target must have a public method of this name taking an EventObject, since
        // TargetSelectorAction looks it up on each action.
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(new TargetSelectorAction(target, method));
        menu.add(item);
    }

    public MegDocument document() {
        return document;
    }

    /**
     * Shows a new model in the browsers, with no item selected.
     */
    public void setModel(Model model) {
        profilesBrowser.setModel(model.applicationProfiles());
        elementSetsBrowser.setModel(model.elementSets());
        encodingSchemesBrowser.setModel(model.encodingSchemes());
        // No item of the new model is selected, so the old view is dropped and the item commands
        // wait for a new selection.
        showView(null);
    }

    public void valueChanged(TreeSelectionEvent e) {
        // The event's source is a component within a browser; showSelected finds that browser from
        // it.
        showSelected((Component) e.getSource());
    }

    /**
     * The browser of this window that holds the component becomes the current one, before the
     * view of its selected item is set.
     */
    void showSelected(Component component) {
        // getAncestorOfClass looks among the component's ancestors; a browser not in this window's
        // array gives index -1 and, like an empty selection, returns before anything changes.
        TreeBrowser browser = (TreeBrowser) SwingUtilities.getAncestorOfClass(TreeBrowser.class, component);
        int index = Arrays.asList(browsers).indexOf(browser);
        Object item = index < 0 ? null : browser.selectedItem();
        if (item == null) return;
        // Only the browser that gave the selection is highlighted; the other two are cleared.
        for (int i = 0; i < browsers.length; i++)
            browsers[i].setHighlight(i == index);
        // Stored one-based, so index 1 for the element sets browser is kept as 2.
        document.setCurrentBrowser(index + 1);
        // An item of none of these types leaves the previous view and its item showing, although
        // its browser has become current.
        if (item instanceof ApplicationProfile) {
            profileView.setItem((ApplicationProfile) item);
            showView(profileView);
        } else if (item instanceof TermUsage) {
            termUsageView.setItem((TermUsage) item);
            showView(termUsageView);
        } else if (item instanceof ElementSet) {
            elementSetView.setItem((ElementSet) item);
            showView(elementSetView);
        } else if (item instanceof Element) {
            elementView.setItem((Element) item);
            showView(elementView);
        } else if (item instanceof EncodingScheme) {
            encodingSchemeView.setItem((EncodingScheme) item);
            showView(encodingSchemeView);
        } else if (item instanceof Value) {
            valueView.setItem((Value) item);
            showView(valueView);
        }
    }

    void showView(ModelView view) {
        currentView = view;
        // A null view brings up the empty card named none.
        viewCards.show(viewPanel, view == null ? "none" : view.getClass().getName());
    }


    // Commands

    /**
     * The item tells the browsers of a change before it stores the new value; told again after,
     * they size its label to the new text.
     */
    public void changeItem(EventObject e) {
        // Nothing is shown since the start, the last model change or a removal, so there is no
        // item to write.
        if (currentView == null) return;
        currentView.changeItem();
        ((ModelItem) browsers[document.currentBrowser() - 1].selectedItem()).signalTreeChanged();
    }

    public void revertItem(EventObject e) {
        if (currentView != null) currentView.revertItem();
    }

    /**
     * A new top-level item joins the model's list and its browser, which selects it.
     */
    void addTopItem(ModelItem item, ArrayList list, TreeBrowser browser) {
        // The item joins the model list before the browser is told, then modelChanged marks the
        // document as having unsaved changes.
        list.add(item);
        item.addToTreeBrowser(browser, new TreePath(browser.getRoot()));
        item.signalTreeAdded(0);
        document.model().modelChanged();
    }

    public void newApplicationProfile(EventObject e) {
        Model model = document.model();
        // New top-level items are made for the model's agency, which gives them their identifiers.
        addTopItem(new ApplicationProfile(model.agency()), model.applicationProfiles(), profilesBrowser);
    }

    public void newElementSet(EventObject e) {
        Model model = document.model();
        addTopItem(new ElementSet(model.agency()), model.elementSets(), elementSetsBrowser);
    }

    public void newEncodingScheme(EventObject e) {
        Model model = document.model();
        addTopItem(new EncodingScheme(model.agency()), model.encodingSchemes(), encodingSchemesBrowser);
    }

    /**
     * The item selected in the browser if it is of the type; else says what to select, and null.
     */
    Object selectedParent(TreeBrowser browser, Class type, String what) {
        Object selected = browser.selectedItem();
        // isInstance is false for null, so an empty selection also gets the prompt; for example
        // newElement with an element selected rather than its set tells the user to select an
        // element set.
        if (type.isInstance(selected)) return selected;
        tell("Select " + what + " first.");
        return null;
    }

    /**
     * Items made in a selected parent join it through their constructors, which tells the
     * browsers.
     */
    public void newElement(EventObject e) {
        Object set = selectedParent(elementSetsBrowser, ElementSet.class, "an element set in the Element Sets browser");
        if (set == null) return;
        new Element((ElementSet) set);
        // Flags the document as changed once the new element has joined its set.
        document.model().modelChanged();
    }

    public void newValue(EventObject e) {
        Object scheme = selectedParent(encodingSchemesBrowser, EncodingScheme.class, "an encoding scheme in the Encoding Schemes browser");
        if (scheme == null) return;
        new Value((EncodingScheme) scheme);
        document.model().modelChanged();
    }

    public void newElementUsage(EventObject e) {
        Object profile = selectedParent(profilesBrowser, ApplicationProfile.class, "an application profile in the Application Profiles browser");
        if (profile != null) new TermUsage((ApplicationProfile) profile);
    }

    /**
     * Removes the item selected in the current browser.
     */
    public void removeItem(EventObject e) {
        // The current browser is the one last selected in, which may differ from the one holding
        // focus.
        TreeBrowser browser = browsers[document.currentBrowser() - 1];
        Object selected = browser.selectedItem();
        if (!(selected instanceof ModelItem)) {
            tell("Select the item to remove first.");
            return;
        }
        ((ModelItem) selected).removeItem(browser);
        document.model().modelChanged();
        // The shown view may belong to the removed item, so the empty card is shown and the item
        // commands wait for a new selection.
        showView(null);
    }

    void tell(String message) {
        // A plain information dialog over this window; being modal, it blocks until dismissed.
        JOptionPane.showMessageDialog(this, message);
    }
}
