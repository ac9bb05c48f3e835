/*
 * Makes the encoding schemes tree a drag source only: it starts a copy drag with the selected item
 * when that item can transfer itself, and overrides no drop handling.
 */
package net.fenrenex.meg.view;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.util.ArrayList;

/**
 * Browses encoding schemes and their values. Schemes can be dragged from here; nothing is dropped
 * here.
 */
public class EncodingSchemesBrowser extends TreeBrowser {

    public EncodingSchemesBrowser(ArrayList encodingSchemes) {
        super("Encoding Schemes", encodingSchemes, false);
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
     * The source callbacks do nothing, so this tree is left unchanged when a scheme from it is
     * dropped elsewhere.
     */
    public void dragDropEnd(DragSourceDropEvent e) { }

    public void dragExit(DragSourceEvent e) { }

    public void dropActionChanged(DragSourceDragEvent e) { }

    public void dragOver(DragSourceDragEvent e) { }

    public void dragEnter(DragSourceDragEvent e) { }
}
