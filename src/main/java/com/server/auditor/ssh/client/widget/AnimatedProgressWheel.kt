package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import com.pnikosis.materialishprogress.ProgressWheel

/** A progress wheel that can also fill its bar from empty, animated. */
class AnimatedProgressWheel(context: Context, attrs: AttributeSet?) : ProgressWheel(context, attrs) {

    fun animateProgress() {
        setInstantProgress(0f)
        progress = 1f
    }
}
