/*
 * Handles a drop in the alert reorder list by moving the dragged item within the fragment's
 * adapter.
 */
package com.pelnozo.wearmaillib.fragment;

import com.commonsware.cwac.tlv.TouchListView;

class AlertDropListener implements TouchListView.DropListener {
   final AlertOrderFragment fragment;

   AlertDropListener(AlertOrderFragment orderFragment) {
      fragment = orderFragment;
  }

   @Override
   public void drop(int from, int to) {
      AlertOrderFragment.AlertItem item = (AlertOrderFragment.AlertItem) fragment.adapter.getItem(from);
      // The item is removed, then inserted at the target index. For example, [A,B,C] from 0 to 2
      // becomes [B,C], then [B,C,A].
      fragment.adapter.remove(item);
      fragment.adapter.insert(item, to);
   }
}
