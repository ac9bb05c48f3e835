/*
 * MegWindow shows every item view through this and calls it from Change and Revert.
 */
package net.fenrenex.meg.view;

/**
 * A view of one model item: changeItem writes its fields to the item, revertItem reloads them.
 */
public interface ModelView {
    public void changeItem();

    public void revertItem();
}
