package com.drameza.quavevan.livemap

import com.github.alexjlockwood.kyrie.KyrieDrawable
import timber.log.Timber

/**
 * Listener for a marker's transition drawable (TransitionMarkerView). It only logs the start and
 * end of each transition.
 */
class KyrieListener : KyrieDrawable.Listener {
    override fun onAnimationStart(drawable: KyrieDrawable) = Timber.d("marker transition start")
    override fun onAnimationUpdate(drawable: KyrieDrawable) {}
    override fun onAnimationPause(drawable: KyrieDrawable) {}
    override fun onAnimationResume(drawable: KyrieDrawable) {}
    override fun onAnimationCancel(drawable: KyrieDrawable) {}
    override fun onAnimationEnd(drawable: KyrieDrawable) = Timber.d("marker transition end")
}
