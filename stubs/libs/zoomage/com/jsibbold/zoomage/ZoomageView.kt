// A small working replacement of ZoomageView (com.jsibbold.zoomage), written from this app's
// calls: the image view that the image dialog loads its picture into.
package com.jsibbold.zoomage

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class ZoomageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
