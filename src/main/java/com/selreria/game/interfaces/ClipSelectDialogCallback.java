/*
 * Callback with one argument-free method, fired on item click.
 */
package com.selreria.game.interfaces;

public interface ClipSelectDialogCallback{

    void onItemClick();
}
