/*
 * Presents a list of ModelItem objects as a Swing tree and acts as the tree's own TreeModel. The
 * list itself is the hidden root, its elements are the top-level nodes, and each item's children()
 * list supplies the deeper nodes. Items receive this browser through addToTreeBrowser, and
 * itemChanged, itemAdded and itemRemoved pass their events on to the listeners the JTree
 * registered. setModel swaps in a new root list and forces the tree to reload. Drag gestures go to
 * subclass methods; dropping is enabled only on request, and the drop callbacks do nothing here.
 */
package net.fenrenex.meg.view;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.fenrenex.meg.model.ModelItem;

/**
 * Subclasses must supply the drag source callbacks, while the drop target callbacks are empty and
 * may be overridden.
 */
public abstract class TreeBrowser extends JPanel implements TreeModel, DragGestureListener, DragSourceListener, DropTargetListener {
    JTree browserTree;
    /**
     * Stays null while the constructor registers items, which is why itemAdded checks for null.
     */
    ArrayList treeModelListeners;
    ArrayList modelItems;
    
    DragSource dragSource;
    
    /**
     * Both borders have 4-pixel insets, so toggling the highlight changes the frame without
     * shifting the contents.
     */
    static final Border highlightBorder = BorderFactory.createLineBorder(SystemColor.controlHighlight, 4),
       normalBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    
    
    public TreeBrowser(String title, ArrayList modelItems, boolean doDrops) {
        this.modelItems = modelItems;
        // This runs before treeModelListeners is created; addToTreeBrowser only registers the
        // items, and the JTree made below reads them.
        Iterator i = modelItems.iterator();
        while (i.hasNext())
            ((ModelItem)i.next()).addToTreeBrowser(this, new TreePath(getRoot()));
        treeModelListeners = new ArrayList();
        setLayout(new BorderLayout());
        add(new JLabel(title), BorderLayout.NORTH);
        // The JTree queries this object as its model at once, so modelItems must already be set
        // here.
        browserTree = new JTree(this);
        // The root is the bare list, so it is hidden and the top-level items get expand handles
        // instead.
        browserTree.setRootVisible(false);
        browserTree.setShowsRootHandles(true);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // With all three icons nulled, nodes are drawn as text only.
        renderer.setLeafIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);
        browserTree.setCellRenderer(renderer);
        JScrollPane scrollPane = new JScrollPane(browserTree);
        add(scrollPane);
        setBorder(normalBorder);
        dragSource = DragSource.getDefaultDragSource();
        // Any copy-or-move drag started on the tree reaches the subclass's dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(browserTree, DnDConstants.ACTION_COPY_OR_MOVE, this);
        if (doDrops)
            browserTree.setDropTarget(new DropTarget(browserTree, this));
    }
    
    
    public void setEnabled(boolean enabled) {
        // Only the tree is switched; super is not called, so the panel and its title label keep
        // their own enabled state.
        browserTree.setEnabled(enabled);
    }
    
    
    public void setModel(ArrayList modelItems) {
        this.modelItems = modelItems;
        Iterator treeModelListenerItr = treeModelListeners.iterator();
        while (treeModelListenerItr.hasNext())
            ((TreeModelListener)treeModelListenerItr.next()).treeNodesChanged(new TreeModelEvent(this, new TreePath(getRoot())));
        Iterator i = modelItems.iterator();
        while (i.hasNext())
            ((ModelItem)i.next()).addToTreeBrowser(this, new TreePath(getRoot()));
        // Clearing the model and then resetting it makes the JTree drop its cached nodes and
        // reread everything from the new root list.
        browserTree.setModel(null);
        browserTree.setModel(this);
    }
    
    
    public void addTreeSelectionListener(TreeSelectionListener l) {
        browserTree.addTreeSelectionListener(l);
    }
    
    
    public void setHighlight(boolean willHighlight) {
        if (willHighlight) setBorder(highlightBorder);
        else setBorder(normalBorder);
    }
    
    
    public Object selectedItem() {
        TreePath path = browserTree.getSelectionPath();
        // Null means nothing is selected.
        if (path == null) return null;
        else return path.getLastPathComponent();
    }
    
    
    public TreePath selectedPath() {
        return browserTree.getSelectionPath();
    }
    
    
    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.add(l);
    }
    
    
    public Object getChild(Object item, int index) {
        if (item == getRoot())
            return modelItems.get(index);
        else {
            // An item with no children list, or an index past its end, yields null instead of an
            // exception.
            if (((ModelItem)item).children() == null)
                return null;
            try {
                return ((ModelItem)item).children().get(index);
            } catch (IndexOutOfBoundsException ex) { return null; }
        }
    }
    
    
    public int getChildCount(Object item) {
        if (item == getRoot())
            return modelItems.size();
        else if (((ModelItem)item).children() == null)
            return 0;
        else
            return ((ModelItem)item).children().size();
    }
    
    
    public int getIndexOfChild(Object parent, Object child) {
        // indexOf gives -1 for an absent child, which is the value TreeModel expects for an
        // unknown child.
        if (parent == getRoot()) return modelItems.indexOf(child);
        else return ((ModelItem)parent).children().indexOf(child);
    }
    
    
    public Object getRoot() {
        return modelItems;
    }
    
    
    public boolean isLeaf(Object item) {
        if (item == getRoot()) return modelItems.isEmpty();
        else if (item instanceof ArrayList) return ((ArrayList)item).isEmpty();
        else {
            if (((ModelItem)item).children() == null) return true;
            else return ((ModelItem)item).children().isEmpty();
        }
    }

    
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.remove(l);
    }
    
    
    /**
     * Tree edits are ignored; the tree is never made editable here.
     */
    public void valueForPathChanged(TreePath path, Object newValue) { }


    
    /**
     * Items keep their places under the roots this browser showed before setModel; signals under
     * those roots are not for the tree.
     */
    public void itemChanged(TreeModelEvent e) {
        // The comparison is by identity, so a path starting at an earlier root list is dropped
        // even if its contents are equal.
        if (e.getTreePath().getPathComponent(0) != getRoot()) return;
        Iterator i = treeModelListeners.iterator();
        while (i.hasNext()) {
            ((TreeModelListener)i.next()).treeNodesChanged(e);
        }
    }
    
    
    public void itemAdded(TreeModelEvent e) {
        // Calls made during the constructor, before the listener list exists, return here and do
        // nothing.
        if (treeModelListeners == null || e.getTreePath().getPathComponent(0) != getRoot()) return;

         Iterator i = treeModelListeners.iterator();
        while (i.hasNext()) {
            ((TreeModelListener)i.next()).treeStructureChanged(e);
        }
        // The event must carry at least one child; the first one becomes the selection, so a newly
        // added item shows up selected.
        TreePath path = e.getTreePath().pathByAddingChild(e.getChildren()[0]);
        browserTree.setSelectionPath(path);
    }
    
    
    public void itemRemoved(TreeModelEvent e) {
        // Unlike the add and change handlers, removals are forwarded without checking the event's
        // root.
        Iterator i = treeModelListeners.iterator();
        while (i.hasNext()) {
            ((TreeModelListener)i.next()).treeStructureChanged(e);
        }
    }


    /**
     * Subclasses decide what a drag carries and how it starts.
     */
    public abstract void dragGestureRecognized(DragGestureEvent dge);

    
    public abstract void dragDropEnd(DragSourceDropEvent e);

    
    public abstract void dragExit(DragSourceEvent e);

    
    public abstract void dropActionChanged(DragSourceDragEvent e);

    
    public abstract void dragOver(DragSourceDragEvent e);

    
    public abstract void dragEnter(DragSourceDragEvent e);

    
    /**
     * These handlers only receive events when the constructor was given doDrops.
     */
    public void dragEnter(DropTargetDragEvent e) { }

    
    public void dragExit(DropTargetEvent e) { }

    
    public void drop(DropTargetDropEvent e) { }

    
    public void dragOver(DropTargetDragEvent e) { }

    
    public void dropActionChanged(DropTargetDragEvent e) { }

}
