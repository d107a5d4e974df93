package com.dialog;

/**
 * Callback interface for AlertView when an item in it's list is clicked
 */
public interface OnItemClickListener {

      /**
       * Called when an item in the AlertView list is clicked
       *
       * @param o the AlertView that the item is located in
       * @param position the position of the item in the list
       */
      void onItemClick(Object o,int position);
}
