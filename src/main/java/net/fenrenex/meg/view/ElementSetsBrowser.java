/*
 * Makes the element sets tree a drag source for its items and a drop target for encoding schemes.
 * dropTarget both accepts a drag while it passes over and picks the element at the drop, so the
 * highlight and the result agree; an accepted drop calls addEncodingScheme on that element.
 */
package net.fenrenex.meg.view;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import net.fenrenex.meg.model.Element;
import net.fenrenex.meg.model.EncodingScheme;

/**
 * Browses element sets and their elements. Elements and schemes can be dragged from here, and an
 * encoding scheme dropped onto an element is associated with it.
 */
public class ElementSetsBrowser extends TreeBrowser {

    public ElementSetsBrowser(ArrayList elementSets) {
        super("Element Sets", elementSets, true);
    }

    /**
     * Only an element or an encoding scheme can be dragged, as itself.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        Object item = selectedItem();
        if (item instanceof Transferable)
            dge.startDrag(DragSource.DefaultCopyDrop, (Transferable) item, this);
    }

    /**
     * Nothing is done here when a drag started in this tree ends or changes.
     */
    public void dragDropEnd(DragSourceDropEvent e) { }

    public void dragExit(DragSourceEvent e) { }

    public void dropActionChanged(DragSourceDragEvent e) { }

    public void dragOver(DragSourceDragEvent e) { }

    public void dragEnter(DragSourceDragEvent e) { }

    /**
     * The element under the point, if what is dragged is an encoding scheme; else null.
     */
    Element dropTarget(Point p, Transferable t) {
        TreePath path = browserTree.getPathForLocation(p.x, p.y);
        // Only an element row qualifies, so a scheme over a set row or over empty space is
        // refused.
        if (path != null && path.getLastPathComponent() instanceof Element
                && t.isDataFlavorSupported(EncodingScheme.EncodingSchemeFlavour))
            return (Element) path.getLastPathComponent();
        return null;
    }

    public void dragEnter(DropTargetDragEvent e) {
        // Judged as a move, so the first entry accepts or rejects just as later moves do.
        dragOver(e);
    }

    public void dragOver(DropTargetDragEvent e) {
        boolean accepted = dropTarget(e.getLocation(), e.getTransferable()) != null;
        if (accepted) e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        else e.rejectDrag();
        // Highlighted only while the drag would be accepted, and cleared on exit and at the drop.
        setHighlight(accepted);
    }

    public void dragExit(DropTargetEvent e) {
        setHighlight(false);
    }

    public void drop(DropTargetDropEvent e) {
        setHighlight(false);
        Transferable t = e.getTransferable();
        // Judged again at the drop point, since the pointer may have moved after the last
        // dragOver.
        Element element = dropTarget(e.getLocation(), t);
        if (element == null) {
            e.rejectDrop();
            return;
        }
        // Accepted before getTransferData is called; an unsupported flavour or a failure in the
        // model call ends in dropComplete(false).
        e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        try {
            element.addEncodingScheme((EncodingScheme) t.getTransferData(EncodingScheme.EncodingSchemeFlavour));
            e.dropComplete(true);
        } catch (Exception ex) {
            e.dropComplete(false);
        }
    }
}
