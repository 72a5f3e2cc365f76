/*
 * Empty marker interface; it declares no methods, constants or supertypes.
 */
package com.youku.vr.lite.ui.adapter.items;

public interface ItemMarker {

}
