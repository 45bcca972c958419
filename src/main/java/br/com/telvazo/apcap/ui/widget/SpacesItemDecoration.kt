package br.com.telvazo.apcap.ui.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves horizontalSpace pixels between columns and verticalSpace pixels between rows; half of
 * each goes on every side of an item.
 */
class SpacesItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalSpace / 2
        outRect.right = horizontalSpace - horizontalSpace / 2
        outRect.top = verticalSpace / 2
        outRect.bottom = verticalSpace - verticalSpace / 2
    }
}
