package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The feature promo's image (an image view in place of an image-pipeline view). */
class FeatureImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setActualImageResource(resId: Int) = setImageResource(resId)
}
